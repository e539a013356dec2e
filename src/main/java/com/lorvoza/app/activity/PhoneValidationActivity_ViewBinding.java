/*
 * Binds the six views of the phone validation screen onto fields of PhoneValidationActivity and
 * later releases them. The constructor looks up each view by resource id inside the source view
 * and casts it to the field's type. unbind then nulls every field, so the activity no longer holds
 * the views. Each binding can be cleared only once.
 */
package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;

public class PhoneValidationActivity_ViewBinding implements Unbinder {
  private PhoneValidationActivity target;

  @UiThread
  public PhoneValidationActivity_ViewBinding(PhoneValidationActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing from the layout
    // or the view has another type.
    target.inputPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_input_phonenumber, "field 'inputPhoneNumber'", EditText.class);
    target.inputIdentifyCode = Utils.findRequiredViewAsType(source, R.id.et_input_identifycode, "field 'inputIdentifyCode'", EditText.class);
    target.cleanPhoneNumber = Utils.findRequiredViewAsType(source, R.id.ib_phone_validation_phonenum_clean, "field 'cleanPhoneNumber'", ImageButton.class);
    target.cleanIdentifyCode = Utils.findRequiredViewAsType(source, R.id.ib_phone_validation_indentifycode_clean, "field 'cleanIdentifyCode'", ImageButton.class);
    target.btGetIdentifyCode = Utils.findRequiredViewAsType(source, R.id.btn_phone_validation_getidentifycode, "field 'btGetIdentifyCode'", TextView.class);
    target.btOk = Utils.findRequiredViewAsType(source, R.id.bt_phone_validation_ok_commit, "field 'btOk'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneValidationActivity target = this.target;
    // A second unbind finds target already null and throws, so it never silently clears an
    // activity twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputPhoneNumber = null;
    target.inputIdentifyCode = null;
    target.cleanPhoneNumber = null;
    target.cleanIdentifyCode = null;
    target.btGetIdentifyCode = null;
    target.btOk = null;
  }
}
