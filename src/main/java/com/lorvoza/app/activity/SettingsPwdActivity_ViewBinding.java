/*
 * Binds the four password-screen views to SettingsPwdActivity's fields by id. The constructor
 * fills the fields from the source view, and unbind sets them to null again, once only.
 */
package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;

public class SettingsPwdActivity_ViewBinding implements Unbinder {
	private SettingsPwdActivity target;

	@UiThread
	public SettingsPwdActivity_ViewBinding(SettingsPwdActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws when the id is absent or the view is not of the given
		// class; the string names the field in that error.
		target.etOldPwd = Utils.findRequiredViewAsType(source, R.id.et_old, "field 'etOldPwd'", EditText.class);
		target.etNewPwd = Utils.findRequiredViewAsType(source, R.id.et_new, "field 'etNewPwd'", EditText.class);
		target.etConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_confirm, "field 'etConfirmPwd'", EditText.class);
		target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'tvConfirm'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SettingsPwdActivity target = this.target;
		// A second unbind throws, because the first call sets target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.etOldPwd = null;
		target.etNewPwd = null;
		target.etConfirmPwd = null;
		target.tvConfirm = null;
	}
}
