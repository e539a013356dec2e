package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;

/**
 * Binds the activity's view fields to views under the given root. Every lookup is required, so a
 * missing id or a view of the wrong type throws at construction.
 */
public class ChangePhoneActivity_ViewBinding implements Unbinder {
  private ChangePhoneActivity target;

  @UiThread
  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target, View source) {
    this.target = target;

    target.mOldNumberBlock = Utils.findRequiredViewAsType(source, R.id.oldnumber_block, "field 'mOldNumberBlock'", LinearLayout.class);
    target.mOldNumber = Utils.findRequiredViewAsType(source, R.id.old_number, "field 'mOldNumber'", TextView.class);
    target.mInputNumber = Utils.findRequiredViewAsType(source, R.id.input_number, "field 'mInputNumber'", EditText.class);
    target.mInputCode = Utils.findRequiredViewAsType(source, R.id.input_code, "field 'mInputCode'", EditText.class);
    target.mSendCode = Utils.findRequiredViewAsType(source, R.id.btn_sendcode, "field 'mSendCode'", Button.class);
    target.mSure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'mSure'", Button.class);
    target.ibClearNumber = Utils.findRequiredViewAsType(source, R.id.ib_clear_number, "field 'ibClearNumber'", ImageButton.class);
    target.ibClearSecode = Utils.findRequiredViewAsType(source, R.id.ib_clear_secode, "field 'ibClearSecode'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePhoneActivity target = this.target;
    // A second unbind throws instead of doing nothing. The target reference is dropped before the
    // fields are nulled, so the binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOldNumberBlock = null;
    target.mOldNumber = null;
    target.mInputNumber = null;
    target.mInputCode = null;
    target.mSendCode = null;
    target.mSure = null;
    target.ibClearNumber = null;
    target.ibClearSecode = null;
  }
}
