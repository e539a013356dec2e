/*
 * Looks up eight views by id in the given root view and stores each one in a field of the
 * AboutLightAppFragment target. unbind nulls those fields again. The constructor must run on the
 * UI thread after the layout is inflated. ButterKnife's Utils.findRequiredViewAsType throws if an
 * id is absent or the view has another type, and the quoted field string names the field in that
 * error. unbind drops its reference to the target before clearing the fields, so a second call
 * throws IllegalStateException instead of clearing twice.
 */
package com.lorvoza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.CircleImageView;

public class AboutLightAppFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null marks this binding as already cleared.
   */
  private AboutLightAppFragment target;

  @UiThread
  public AboutLightAppFragment_ViewBinding(AboutLightAppFragment target, View source) {
    this.target = target;

    // Each lookup fails at once, before any later field is set, if its view is missing from the
    // inflated layout.
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.iv_light_app_icon, "field 'circleImageView'", CircleImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.iv_clean_cache_arrow_right = Utils.findRequiredViewAsType(source, R.id.iv_clean_cache_arrow_right, "field 'iv_clean_cache_arrow_right'", ImageView.class);
    target.pb_clean_cache = Utils.findRequiredViewAsType(source, R.id.pb_clean_cache, "field 'pb_clean_cache'", ProgressBar.class);
    target.rl_clean_cache = Utils.findRequiredViewAsType(source, R.id.rl_light_app_clean_cache, "field 'rl_clean_cache'", RelativeLayout.class);
    target.tv_recommend = Utils.findRequiredViewAsType(source, R.id.tv_light_app_recommend, "field 'tv_recommend'", TextView.class);
    target.tv_uninstall = Utils.findRequiredViewAsType(source, R.id.tv_light_app_uninstall, "field 'tv_uninstall'", TextView.class);
    target.ll_uninstall = Utils.findRequiredViewAsType(source, R.id.ll_light_app_uninstall, "field 'll_uninstall'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutLightAppFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleImageView = null;
    target.container = null;
    target.iv_clean_cache_arrow_right = null;
    target.pb_clean_cache = null;
    target.rl_clean_cache = null;
    target.tv_recommend = null;
    target.tv_uninstall = null;
    target.ll_uninstall = null;
  }
}
