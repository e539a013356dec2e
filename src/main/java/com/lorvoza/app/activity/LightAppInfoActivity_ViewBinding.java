/*
 * Looks up each of the activity's thirteen bound views by id in the given root view and assigns it
 * to the matching field, then sets every one of those fields back to null on unbind.
 */
package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.CircleImageView;
import com.lorvoza.app.widget.TitleBarView;

public class LightAppInfoActivity_ViewBinding implements Unbinder {
  private LightAppInfoActivity target;

  @UiThread
  public LightAppInfoActivity_ViewBinding(LightAppInfoActivity target, View source) {
    this.target = target;

    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBarView'", TitleBarView.class);
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", CircleImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.tv_creator = Utils.findRequiredViewAsType(source, R.id.tv_creator, "field 'tv_creator'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_summary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tv_summary'", TextView.class);
    target.tv_update_info_text = Utils.findRequiredViewAsType(source, R.id.tv_update_info_text, "field 'tv_update_info_text'", TextView.class);
    target.tv_update_info = Utils.findRequiredViewAsType(source, R.id.tv_update_info, "field 'tv_update_info'", TextView.class);
    target.tv_trial = Utils.findRequiredViewAsType(source, R.id.tv_trial, "field 'tv_trial'", TextView.class);
    target.ll_bottom_with_recommend = Utils.findRequiredViewAsType(source, R.id.ll_bottom_with_recommend, "field 'll_bottom_with_recommend'", LinearLayout.class);
    target.tv_recommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tv_recommend'", TextView.class);
    target.tv_open = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tv_open'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LightAppInfoActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of doing nothing. Afterwards
    // the activity's view fields are null, so any later use of them fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarView = null;
    target.iv_icon = null;
    target.tv_name = null;
    target.tv_version = null;
    target.tv_creator = null;
    target.tv_time = null;
    target.tv_summary = null;
    target.tv_update_info_text = null;
    target.tv_update_info = null;
    target.tv_trial = null;
    target.ll_bottom_with_recommend = null;
    target.tv_recommend = null;
    target.tv_open = null;
  }
}
