/*
 * Validates the old, new and confirm password fields, then sends both passwords to the presenter's
 * confirm call, each encrypted with CipherUtils' default key. The checks run in order and stop at
 * the first failure with a toast: old empty, old not matching a locally stored password, new
 * empty, confirm empty, new and confirm differing. returnConfirm handles the reply. Code 200 with
 * data 1 closes all activities, clears login data and the IM session, and opens login. Any other
 * data shows a failure toast, and non-200 codes show the server's error message if there is one.
 */
package com.lorvoza.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ConfirmBean;
import com.lorvoza.app.entity.LoginForNativeData;
import com.lorvoza.app.model.SettingsPwdModel;
import com.lorvoza.app.presenter.SettingsPwdPresenter;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import unnamed.ActivityStackManager;
import unnamed.CipherUtils;
import unnamed.ConfirmContract;
import unnamed.AppPrefs;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * Describe:密码修改界面
 */
public class SettingsPwdActivity extends BaseActivity<SettingsPwdPresenter, SettingsPwdModel> implements ConfirmContract.View2 {
	/**
	 * These four fields are set by SettingsPwdActivity_ViewBinding, which looks each view up by id
	 * and sets it back to null on unbind.
	 */
	@BindView(R.id.et_old)
	EditText etOldPwd;
	@BindView(R.id.et_new)
	EditText etNewPwd;
	@BindView(R.id.et_confirm)
	EditText etConfirmPwd;
	@BindView(R.id.btn_confirm)
	TextView tvConfirm;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_settings_pwd;
	}

	@Override
	protected void initPresenter() {
		mPresenter.setVM(this, mModel);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
		titleBarView.setTitleBarText(getString(R.string.setting_pwd));
		titleBarView.setBackIcon(R.drawable.back);
		titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
			@Override
			public void backListener(View v) {
				finish();
			}

			@Override
			public void menuListener(View v) {

			}

			@Override
			public void menu2Listener(View v) {

			}
		});

		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every field is trimmed, so input of only spaces counts as blank and leading or
				// trailing spaces are never sent.
				String strOldPwd = etOldPwd.getText().toString().trim();
				if (StringUtils.isBlank(strOldPwd)) {
					ToastUtil.showResource(R.string.pwd_old_notnull);
					return;
				}

				// The password is kept locally only after a password login on some channels; with
				// none stored the backend checks the old password.
				String strPwd = String.valueOf(AppPrefs.getPref(AppPrefs.pwdKey, (Object) ""));
				// Example: stored "abc" and typed "abd" stops here; an empty stored value skips
				// this check entirely.
				if (!StringUtils.isEmpty(strPwd) && !strPwd.equals(etOldPwd.getText().toString().trim())) {
					ToastUtil.showResource(R.string.pwd_old_error);
					return;
				}

				String strNew = etNewPwd.getText().toString().trim();
				if (StringUtils.isBlank(strNew)) {
					ToastUtil.showResource(R.string.pwd_new_notnull);
					return;
				}

				String strConfirm = etConfirmPwd.getText().toString().trim();
				if (StringUtils.isBlank(strConfirm)) {
					ToastUtil.showResource(R.string.pwd_confirm_notnull);
					return;
				}

				// Compared after trimming, so "pw1 " and "pw1" count as the same.
				if (!etNewPwd.getText().toString().trim().equals(etConfirmPwd.getText().toString().trim())) {
					ToastUtil.showResource(R.string.pwd_confirm_new_differ);
					return;
				}


				// Both fields are read and trimmed again, and each is encrypted on its own before
				// the call.
				mPresenter.confirm(CipherUtils.encryptWithDefaultKey(etOldPwd.getText().toString().trim()), CipherUtils.encryptWithDefaultKey(etNewPwd.getText().toString().trim()));
			}
		});
	}

	@Override
	public void returnConfirm(BaseBean data) {
		// Non-200 codes show the server message only when it is non-empty; otherwise nothing is
		// shown.
		switch (data.getResultCode()) {
			case 200:
				ConfirmBean confirmBean = (ConfirmBean) data;
				if (null == confirmBean) {
					ToastUtil.show(getString(R.string.no_reason_error));
					return;
				}

				ConfirmBean.ResultBean result = confirmBean.getResult();
				if (null == result) {
					ToastUtil.show(getString(R.string.no_reason_error));
					return;
				}

				int resultInt = result.getData();
				// Only data 1 counts as success; any other value, 0 included, shows the failure
				// toast and leaves the user logged in.
				if (1 == resultInt) {
					//清除历史用户登录信息
					ActivityStackManager.getInstance().finishAll();
					AppPrefs.saveLoginData((LoginForNativeData) null);

					//退出登录
					NIMClient.getService(AuthService.class).logout();

					startActivity(new Intent(this, LoginActivity.class));

					ToastUtil.showResource(R.string.pwd_modify_success);
				} else {
					ToastUtil.show(getString(R.string.pwd_modify_fail));
				}

				break;
			default:
				if (!StringUtils.isEmpty(data.getErrorMsg())) {
					ToastUtil.show(data.getErrorMsg());
				}
				break;
		}
	}
}
