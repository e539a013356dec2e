package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;
import com.lorvoza.app.utils.sortlistview.ClearEditText;
import com.lorvoza.app.utils.sortlistview.SideBar;

/**
 * Binds the activity's view fields to views under the given root. Every lookup is required, so a
 * missing id, or a view that is not the declared type such as the custom SideBar or ClearEditText,
 * throws at construction.
 */
public class ChooseMenuForDashBoardActivity_ViewBinding implements Unbinder {
  private ChooseMenuForDashBoardActivity target;

  @UiThread
  public ChooseMenuForDashBoardActivity_ViewBinding(ChooseMenuForDashBoardActivity target,
      View source) {
    this.target = target;

    target.sortRecyclerView = Utils.findRequiredViewAsType(source, R.id.country_lvcountry, "field 'sortRecyclerView'", RecyclerView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'sideBar'", SideBar.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
    target.tv_currentName = Utils.findRequiredViewAsType(source, R.id.storename, "field 'tv_currentName'", TextView.class);
    target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.clear_et, "field 'mClearEditText'", ClearEditText.class);
    target.ll_search_normal = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search_normal'", LinearLayout.class);
    target.rl_search_show_cancle = Utils.findRequiredViewAsType(source, R.id.rl_search_show_cancle, "field 'rl_search_show_cancle'", RelativeLayout.class);
    target.tv_cancle = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'tv_cancle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseMenuForDashBoardActivity target = this.target;
    // A second unbind throws instead of doing nothing. The target is dropped first so the binding
    // stops referencing the activity, and then each bound field is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sortRecyclerView = null;
    target.sideBar = null;
    target.dialog = null;
    target.tv_currentName = null;
    target.mClearEditText = null;
    target.ll_search_normal = null;
    target.rl_search_show_cancle = null;
    target.tv_cancle = null;
  }
}
