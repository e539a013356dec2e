/*
 * Binds the activity's seven view fields to the views with matching ids in the source view, after
 * the parent binding has set its own fields, and sets them back to null on unbind. ButterKnife's
 * findRequiredViewAsType throws, naming the field, when a view is missing or has the wrong type.
 */
package com.lorvoza.app.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.TitleBarView;

public class AddressListForChooseForBelleActivity_ViewBinding extends TransmitBaseActivity_ViewBinding {
  private AddressListForChooseForBelleActivity target;

  @UiThread
  public AddressListForChooseForBelleActivity_ViewBinding(
      AddressListForChooseForBelleActivity target, View source) {
    // The parent binds the inherited fields first.
    super(target, source);

    this.target = target;

    target.mllNoData = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'mllNoData'", LinearLayout.class);
    target.mllNoNet = Utils.findRequiredViewAsType(source, R.id.ll_nonet, "field 'mllNoNet'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_linkman, "field 'mListView'", ListView.class);
    target.mSwipRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_ly, "field 'mSwipRefreshLayout'", SwipeRefreshLayout.class);
    target.mllSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mllSearch'", LinearLayout.class);
    target.mBtnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_clickload, "field 'mBtnRefresh'", Button.class);
    target.mTitleBarView = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBarView'", TitleBarView.class);
  }

  @Override
  public void unbind() {
    AddressListForChooseForBelleActivity target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mllNoData = null;
    target.mllNoNet = null;
    target.mListView = null;
    target.mSwipRefreshLayout = null;
    target.mllSearch = null;
    target.mBtnRefresh = null;
    target.mTitleBarView = null;

    // The parent clears its fields only after this class's fields are cleared.
    super.unbind();
  }
}
