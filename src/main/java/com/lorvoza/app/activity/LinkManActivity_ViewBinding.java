/*
 * Binds the bottom_text view into LinkManActivity.bottomView and clears it on unbind; because the
 * first unbind drops the target reference, a second one throws.
 */
package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;

public class LinkManActivity_ViewBinding implements Unbinder {
  private LinkManActivity target;

  @UiThread
  public LinkManActivity_ViewBinding(LinkManActivity target, View source) {
    this.target = target;

    // Throws if bottom_text is missing from source or is not a TextView.
    target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottom_text, "field 'bottomView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinkManActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomView = null;
  }
}
