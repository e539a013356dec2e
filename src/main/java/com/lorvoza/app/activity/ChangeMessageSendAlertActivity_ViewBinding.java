/*
 * Connects ChangeMessageSendAlertActivity's view fields to its layout in Butter Knife style: the
 * constructor finds each id in the source view and assigns it, and unbind clears them again. Ids
 * and field names must match the activity's @BindView annotations.
 */
package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;

public class ChangeMessageSendAlertActivity_ViewBinding implements Unbinder {
  private ChangeMessageSendAlertActivity target;

  @UiThread
  public ChangeMessageSendAlertActivity_ViewBinding(ChangeMessageSendAlertActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted field name goes into that error.
    target.mClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'mClose'", TextView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
    target.mMute = Utils.findRequiredViewAsType(source, R.id.mute, "field 'mMute'", ImageView.class);
    target.mTransfer = Utils.findRequiredViewAsType(source, R.id.transfer, "field 'mTransfer'", ImageView.class);
    target.mImageState = Utils.findRequiredViewAsType(source, R.id.image_state, "field 'mImageState'", ImageView.class);
    target.mExit = Utils.findRequiredViewAsType(source, R.id.exit_mac, "field 'mExit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeMessageSendAlertActivity target = this.target;
    // The target is nulled first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding its views after unbinding.
    target.mClose = null;
    target.mTvState = null;
    target.mMute = null;
    target.mTransfer = null;
    target.mImageState = null;
    target.mExit = null;
  }
}
