/*
 * Fills ContractsFragment's five view fields from the layout by id and clears them in unbind. The
 * ids and types match the ContractsFragmentForBelle binding, so both fragments need a layout with
 * letterview, tv_char, lv_man, ll_search and ll_nodata.
 */
package com.lorvoza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.LetterView;

public class ContractsFragment_ViewBinding implements Unbinder {
  private ContractsFragment target;

  /**
   * Must run on the main thread, like every view lookup; a missing id or a wrong type throws
   * IllegalStateException.
   */
  @UiThread
  public ContractsFragment_ViewBinding(ContractsFragment target, View source) {
    this.target = target;

    target.mLetterView = Utils.findRequiredViewAsType(source, R.id.letterview, "field 'mLetterView'", LetterView.class);
    target.mTvChar = Utils.findRequiredViewAsType(source, R.id.tv_char, "field 'mTvChar'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_man, "field 'mListView'", ListView.class);
    target.mllSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mllSearch'", LinearLayout.class);
    target.mllNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'mllNodata'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContractsFragment target = this.target;
    // A second unbind call throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLetterView = null;
    target.mTvChar = null;
    target.mListView = null;
    target.mllSearch = null;
    target.mllNodata = null;
  }
}
