/*
 * Binds fifteen views of MainMainFragment by id in its constructor and sets those same fields back
 * to null in unbind. The fields are assigned directly from this class, so they cannot be private.
 * The views cover the no-data, no-network and loading panels, a feedback area, two refresh
 * layouts, an expandable list, a frame, a divider, a scroll view and three text views.
 */
package com.lorvoza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.FullExpandableListView;

public class MainMainFragment_ViewBinding implements Unbinder {
  private MainMainFragment target;

  @UiThread
  public MainMainFragment_ViewBinding(MainMainFragment target, View source) {
    this.target = target;

    // Each required lookup throws when the id is absent from source or the view is not of the
    // given type, so a layout missing any of these fifteen views fails at construction.
    target.mNoDataView = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'mNoDataView'", LinearLayout.class);
    target.mNoNetView = Utils.findRequiredViewAsType(source, R.id.ll_nonet, "field 'mNoNetView'", LinearLayout.class);
    target.mllLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mllLoading'", LinearLayout.class);
    target.feedbackInpage = Utils.findRequiredViewAsType(source, R.id.feedback_inpage, "field 'feedbackInpage'", LinearLayout.class);
    target.feedEmail = Utils.findRequiredViewAsType(source, R.id.feedemail_inpage, "field 'feedEmail'", TextView.class);
    target.mBtnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_clickload, "field 'mBtnRefresh'", Button.class);
    // Two separate refresh layouts are bound here: swipe_ly to mSwipRefreshLayout and
    // swipe_ly_nodata to mSwipRefreshLayoutNodata.
    target.mSwipRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_ly, "field 'mSwipRefreshLayout'", SwipeRefreshLayout.class);
    target.mSwipRefreshLayoutNodata = Utils.findRequiredViewAsType(source, R.id.swipe_ly_nodata, "field 'mSwipRefreshLayoutNodata'", SwipeRefreshLayout.class);
    target.elv_work_bench = Utils.findRequiredViewAsType(source, R.id.elv_work_bench, "field 'elv_work_bench'", FullExpandableListView.class);
    target.dashborad = Utils.findRequiredViewAsType(source, R.id.dashboard, "field 'dashborad'", FrameLayout.class);
    // divider_line is bound with findRequiredView, so it keeps the plain View type and no type
    // check is made.
    target.divider_line = Utils.findRequiredView(source, R.id.divider_line, "field 'divider_line'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // mainTv1 to mainTv3 map to the ids main_tva, main_tvb and main_tvc, in that order.
    target.mainTv1 = Utils.findRequiredViewAsType(source, R.id.main_tva, "field 'mainTv1'", TextView.class);
    target.mainTv2 = Utils.findRequiredViewAsType(source, R.id.main_tvb, "field 'mainTv2'", TextView.class);
    target.mainTv3 = Utils.findRequiredViewAsType(source, R.id.main_tvc, "field 'mainTv3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMainFragment target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoDataView = null;
    target.mNoNetView = null;
    target.mllLoading = null;
    target.feedbackInpage = null;
    target.feedEmail = null;
    target.mBtnRefresh = null;
    target.mSwipRefreshLayout = null;
    target.mSwipRefreshLayoutNodata = null;
    target.elv_work_bench = null;
    target.dashborad = null;
    target.divider_line = null;
    target.scrollView = null;
    target.mainTv1 = null;
    target.mainTv2 = null;
    target.mainTv3 = null;
  }
}
