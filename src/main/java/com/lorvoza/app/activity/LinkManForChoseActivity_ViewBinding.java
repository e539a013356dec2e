/*
 * Binds the chooser screen's six views on top of the bindings made by
 * TransmitBaseActivity_ViewBinding. The constructor runs the parent binding first and then looks
 * up its own views by id. unbind clears its own fields before handing off to the parent's unbind,
 * so the two layers are released in the reverse order of binding. A second unbind throws.
 */
package com.lorvoza.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.LetterView;
import com.lorvoza.app.widget.TitleBarView;

public class LinkManForChoseActivity_ViewBinding extends TransmitBaseActivity_ViewBinding {
  private LinkManForChoseActivity target;

  @UiThread
  public LinkManForChoseActivity_ViewBinding(LinkManForChoseActivity target, View source) {
    super(target, source);
    this.target = target;

    target.mLetterView = Utils.findRequiredViewAsType(source, R.id.letterview, "field 'mLetterView'", LetterView.class);
    target.mTvChar = Utils.findRequiredViewAsType(source, R.id.tv_char, "field 'mTvChar'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_man, "field 'mListView'", ListView.class);
    target.mllSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mllSearch'", LinearLayout.class);
    target.mllNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'mllNodata'", LinearLayout.class);
    target.mTitleBarView = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBarView'", TitleBarView.class);
  }

  @Override
  public void unbind() {
    LinkManForChoseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLetterView = null;
    target.mTvChar = null;
    target.mListView = null;
    target.mllSearch = null;
    target.mllNodata = null;
    target.mTitleBarView = null;

    // Runs last, so the parent's cleanup follows this class's and happens only once the
    // double-unbind check has passed.
    super.unbind();
  }
}
