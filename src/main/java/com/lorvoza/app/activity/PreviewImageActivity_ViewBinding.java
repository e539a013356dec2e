/*
 * Assigns the activity's pager and download-button fields from the given root view and clears them
 * on unbind, following Butterknife's Unbinder contract.
 */
package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;

public class PreviewImageActivity_ViewBinding implements Unbinder {
  private PreviewImageActivity target;

  @UiThread
  public PreviewImageActivity_ViewBinding(PreviewImageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or holds another view type, and names
    // the field in the message.
    target.imageViewPager = Utils.findRequiredViewAsType(source, R.id.viewPagerImage, "field 'imageViewPager'", ViewPager.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'download'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewImageActivity target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewPager = null;
    target.download = null;
  }
}
