/*
 * Binds the six views of the contacts screen to the fields of MainContactsFragmentForBelle when
 * constructed, and sets those fields back to null in unbind.
 */
package com.lorvoza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;

public class MainContactsFragmentForBelle_ViewBinding implements Unbinder {
  private MainContactsFragmentForBelle target;

  @UiThread
  public MainContactsFragmentForBelle_ViewBinding(MainContactsFragmentForBelle target,
      View source) {
    this.target = target;

    // Each lookup searches source by id and throws if the view is missing or has another type. The
    // quoted field name is used only in that error message. The fields are assigned directly, so
    // they cannot be private.
    target.mllNoData = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'mllNoData'", LinearLayout.class);
    target.mllNoNet = Utils.findRequiredViewAsType(source, R.id.ll_nonet, "field 'mllNoNet'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_linkman, "field 'mListView'", ListView.class);
    target.mSwipRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_ly, "field 'mSwipRefreshLayout'", SwipeRefreshLayout.class);
    target.mllSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mllSearch'", LinearLayout.class);
    target.mBtnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_clickload, "field 'mBtnRefresh'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainContactsFragmentForBelle target = this.target;
    // A second call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mllNoData = null;
    target.mllNoNet = null;
    target.mListView = null;
    target.mSwipRefreshLayout = null;
    target.mllSearch = null;
    target.mBtnRefresh = null;
  }
}
