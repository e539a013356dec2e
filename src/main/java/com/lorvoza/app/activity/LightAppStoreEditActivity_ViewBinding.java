/*
 * Binds the five views of the LightAppStoreEditActivity layout to the activity's fields, and
 * clears them again. The constructor looks up each id under the given source view and casts it to
 * the field's type. unbind nulls the same fields and drops the target, so it can succeed only once
 * per binding.
 */
package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.TitleBarView;

public class LightAppStoreEditActivity_ViewBinding implements Unbinder {
  private LightAppStoreEditActivity target;

  @UiThread
  public LightAppStoreEditActivity_ViewBinding(LightAppStoreEditActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the stated class;
    // the quoted field name serves only that error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBarView.class);
    target.elv_all_light_app = Utils.findRequiredViewAsType(source, R.id.elv_all_light_app, "field 'elv_all_light_app'", ExpandableListView.class);
    target.ll_my_lightapp = Utils.findRequiredViewAsType(source, R.id.ll_my_lightapp, "field 'll_my_lightapp'", LinearLayout.class);
    target.rl_my_none = Utils.findRequiredViewAsType(source, R.id.rl_my_none, "field 'rl_my_none'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_my_light_app, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LightAppStoreEditActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.elv_all_light_app = null;
    target.ll_my_lightapp = null;
    target.rl_my_none = null;
    target.mRecyclerView = null;
  }
}
