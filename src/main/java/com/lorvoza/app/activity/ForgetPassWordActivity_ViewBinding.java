/*
 * Binds the activity's annotated view fields in the ButterKnife style. The constructor looks up
 * each id in source and assigns the cast view to the matching field of the target. unbind nulls
 * every field and the target reference, so a second unbind throws.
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

public class ForgetPassWordActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
     */
    private ForgetPassWordActivity target;

    @UiThread
    public ForgetPassWordActivity_ViewBinding(ForgetPassWordActivity target, View source) {
        this.target = target;

        // Each id and type must match the field's @BindView in the activity; the quoted field name
        // is only used in the error raised when a required view is missing.
        target.mPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_forgetpwd_phonenum, "field 'mPhoneNum'", EditText.class);
        target.mIdentifyCode = Utils.findRequiredViewAsType(source, R.id.et_forgetpwd_input_identifycode, "field 'mIdentifyCode'", EditText.class);
        target.mNewPassword = Utils.findRequiredViewAsType(source, R.id.et_forgetpwd_input_newpassword, "field 'mNewPassword'", EditText.class);
        target.mGetIdentifyCode = Utils.findRequiredViewAsType(source, R.id.btn_forgetpwd_getidentifycode, "field 'mGetIdentifyCode'", TextView.class);
        target.mOk = Utils.findRequiredViewAsType(source, R.id.bt_forgetpwd_ok_commit, "field 'mOk'", Button.class);
        target.mCleanNewPassword = Utils.findRequiredViewAsType(source, R.id.ib_forgetpwd_newpassword_clean, "field 'mCleanNewPassword'", ImageButton.class);
        target.mCleanIdentifyCode = Utils.findRequiredViewAsType(source, R.id.ib_forgetpwd_identifycode_clean, "field 'mCleanIdentifyCode'", ImageButton.class);
        target.mSeePassword = Utils.findRequiredViewAsType(source, R.id.ib_see_password, "field 'mSeePassword'", ImageButton.class);
        target.mCleanPhoneNumber = Utils.findRequiredViewAsType(source, R.id.ib_forgetpwd_phonenum_clean, "field 'mCleanPhoneNumber'", ImageButton.class);
        target.mPasswordFormatTips = Utils.findRequiredViewAsType(source, R.id.tv_password_tips, "field 'mPasswordFormatTips'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgetPassWordActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields are nulled, so any later unbind call fails the
        // check above.
        this.target = null;

        // Dropping these references lets the views be released along with the layout.
        target.mPhoneNum = null;
        target.mIdentifyCode = null;
        target.mNewPassword = null;
        target.mGetIdentifyCode = null;
        target.mOk = null;
        target.mCleanNewPassword = null;
        target.mCleanIdentifyCode = null;
        target.mSeePassword = null;
        target.mCleanPhoneNumber = null;
        target.mPasswordFormatTips = null;
    }
}
