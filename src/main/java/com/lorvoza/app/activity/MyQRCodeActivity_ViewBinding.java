/*
 * Butter Knife view binding for MyQRCodeActivity. The constructor finds the avatar, the QR image
 * and three text views in the given root view and stores them in the activity's fields. unbind()
 * clears those fields again.
 */
package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.CircleImageView;

public class MyQRCodeActivity_ViewBinding implements Unbinder {
  private MyQRCodeActivity target;

  @UiThread
  public MyQRCodeActivity_ViewBinding(MyQRCodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout or the view is not of
    // the stated class, and names the field in the message.
    target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", CircleImageView.class);
    target.mQRCode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'mQRCode'", ImageView.class);
    target.mNameCn = Utils.findRequiredViewAsType(source, R.id.tv_name_cn, "field 'mNameCn'", TextView.class);
    target.mNameEn = Utils.findRequiredViewAsType(source, R.id.tv_name_en, "field 'mNameEn'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyQRCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind() fail at the check above.
    this.target = null;

    target.icon = null;
    target.mQRCode = null;
    target.mNameCn = null;
    target.mNameEn = null;
    target.mTitle = null;
  }
}
