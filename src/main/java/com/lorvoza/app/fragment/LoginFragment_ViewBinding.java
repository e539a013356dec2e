/*
 * Connects LoginFragment's nineteen fields to views in its layout and releases them in unbind. The
 * constructor resolves each id in the source view, so the layout must hold every listed id; a
 * missing one throws IllegalStateException naming the field. Eighteen lookups are type-checked,
 * while viewLine is taken as a plain View.
 */
package com.lorvoza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.InputMethodRelativeLayout;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; the check in unbind relies on that.
   */
  private LoginFragment target;

  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    // Field names differ from ids in places: loginLogo comes from R.id.imageView and version from
    // R.id.tv_version, so a change to either layout id must be made here as well.
    target.loginLogo = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'loginLogo'", ImageView.class);
    target.mTvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'mTvArea'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'mUserName'", EditText.class);
    target.mClearUserName = Utils.findRequiredViewAsType(source, R.id.ib_clear_username, "field 'mClearUserName'", ImageButton.class);
    target.mIdentifyCode = Utils.findRequiredViewAsType(source, R.id.et_identifycode, "field 'mIdentifyCode'", EditText.class);
    target.mClearIdentifyCode = Utils.findRequiredViewAsType(source, R.id.ib_clear_identifycode, "field 'mClearIdentifyCode'", ImageButton.class);
    // mGetCode and mLogin are bound as TextView, so the layout views must be TextView or a
    // subclass such as Button.
    target.mGetCode = Utils.findRequiredViewAsType(source, R.id.btn_getidentifycode, "field 'mGetCode'", TextView.class);
    target.ll_dentifycode = Utils.findRequiredViewAsType(source, R.id.ll_dentifycode, "field 'll_dentifycode'", LinearLayout.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.ib_clear_pwd = Utils.findRequiredViewAsType(source, R.id.ib_clear_pwd, "field 'ib_clear_pwd'", ImageButton.class);
    target.ib_enablepwd = Utils.findRequiredViewAsType(source, R.id.ib_enablepwd, "field 'ib_enablepwd'", ImageButton.class);
    target.ll_password = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'll_password'", LinearLayout.class);
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mLogin'", TextView.class);
    target.tv_change = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tv_change'", TextView.class);
    target.mTvForgetPwd = Utils.findRequiredViewAsType(source, R.id.tv_forget_pwd, "field 'mTvForgetPwd'", TextView.class);
    target.tv_change_belle = Utils.findRequiredViewAsType(source, R.id.tv_change_belle, "field 'tv_change_belle'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'version'", TextView.class);
    // parentView must be the app's InputMethodRelativeLayout and not just any RelativeLayout,
    // since the type is checked.
    target.parentView = Utils.findRequiredViewAsType(source, R.id.view_parent, "field 'parentView'", InputMethodRelativeLayout.class);
    // findRequiredView checks only that the view is present, so any View type is accepted for
    // viewLine.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind throws instead of running again.
    this.target = null;

    // Every field set in the constructor is nulled here, so a field added there must be added here
    // too.
    target.loginLogo = null;
    target.mTvArea = null;
    target.mUserName = null;
    target.mClearUserName = null;
    target.mIdentifyCode = null;
    target.mClearIdentifyCode = null;
    target.mGetCode = null;
    target.ll_dentifycode = null;
    target.et_password = null;
    target.ib_clear_pwd = null;
    target.ib_enablepwd = null;
    target.ll_password = null;
    target.mLogin = null;
    target.tv_change = null;
    target.mTvForgetPwd = null;
    target.tv_change_belle = null;
    target.version = null;
    target.parentView = null;
    target.viewLine = null;
  }
}
