/*
 * Binds the activity's six views (name, creator, summary, preview, add and title bar) by id from
 * the root view, and sets them back to null on unbind.
 */
package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.TitleBarView;

public class LightAppStoreAboutActivity_ViewBinding implements Unbinder {
  private LightAppStoreAboutActivity target;

  @UiThread
  public LightAppStoreAboutActivity_ViewBinding(LightAppStoreAboutActivity target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_creator = Utils.findRequiredViewAsType(source, R.id.tv_creator, "field 'tv_creator'", TextView.class);
    target.tv_summary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tv_summary'", TextView.class);
    target.tv_preview = Utils.findRequiredViewAsType(source, R.id.tv_light_app_preview, "field 'tv_preview'", TextView.class);
    target.tv_add = Utils.findRequiredViewAsType(source, R.id.tv_light_app_add, "field 'tv_add'", TextView.class);
    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBarView'", TitleBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LightAppStoreAboutActivity target = this.target;
    // Because target is set to null first, a second unbind throws IllegalStateException instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.tv_creator = null;
    target.tv_summary = null;
    target.tv_preview = null;
    target.tv_add = null;
    target.titleBarView = null;
  }
}
