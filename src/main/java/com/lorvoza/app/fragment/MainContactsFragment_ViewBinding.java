/*
 * Binds the same six view ids as the contacts screen, including the list, refresh layout, search
 * bar and reload button, to the fields of MainContactsFragment, and clears them in unbind.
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

public class MainContactsFragment_ViewBinding implements Unbinder {
  private MainContactsFragment target;

  @UiThread
  public MainContactsFragment_ViewBinding(MainContactsFragment target, View source) {
    this.target = target;

    // Every lookup throws if the id is missing from source or the view is of a different type.
    // This means the layout must contain all six views before the fragment can use any of them.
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
    MainContactsFragment target = this.target;
    // Unbinding twice throws, since target is set to null on the first call.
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
