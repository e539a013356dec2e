/*
 * Binds five views of LightAppStoreActivity's layout to its fields by id, and each lookup reports
 * the quoted field name if its view is missing or of another type. unbind sets those fields to
 * null and drops the target, so a second call throws IllegalStateException.
 */
package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.FullExpandableListView;
import com.lorvoza.app.widget.TitleBarView;

public class LightAppStoreActivity_ViewBinding implements Unbinder {
  private LightAppStoreActivity target;

  @UiThread
  public LightAppStoreActivity_ViewBinding(LightAppStoreActivity target, View source) {
    this.target = target;

    target.rl_my_light_app_edit = Utils.findRequiredViewAsType(source, R.id.rl_my_light_app_edit, "field 'rl_my_light_app_edit'", RelativeLayout.class);
    target.gv_my_light_app = Utils.findRequiredViewAsType(source, R.id.gv_my_light_app, "field 'gv_my_light_app'", GridView.class);
    target.ll_edit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'll_edit'", LinearLayout.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBarView.class);
    target.elv_light_app = Utils.findRequiredViewAsType(source, R.id.elv_light_app, "field 'elv_light_app'", FullExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LightAppStoreActivity target = this.target;
    // The target field doubles as the bound marker: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_my_light_app_edit = null;
    target.gv_my_light_app = null;
    target.ll_edit = null;
    target.mTitleBar = null;
    target.elv_light_app = null;
  }
}
