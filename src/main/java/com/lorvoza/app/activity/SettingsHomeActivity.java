/*
 * Builds the settings screen: a title bar whose back button closes the screen, rows that open the
 * extended settings, password and about screens, an update-check row, and a logout button.
 * AppConfig flags decide at creation whether the password row and the about and update rows are
 * shown, together with their dividers. Logout goes through a confirm dialog. On confirmation a
 * LOGOUT statistic is saved locally, then the stored token is passed to the presenter's exit call,
 * whose answer arrives in returnExitState. A 200 answer with a result closes all activities,
 * clears saved login data and the IM session, and opens the login screen.
 */
package com.lorvoza.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.R;
import com.lorvoza.app.db.StatisticsConstants;
import com.lorvoza.app.db.StatisticsDBHelper;
import com.lorvoza.app.db.StatisticsData;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ExitBean;
import com.lorvoza.app.entity.LoginForNativeData;
import com.lorvoza.app.model.SettingsHomeModel;
import com.lorvoza.app.presenter.SettingsHomePresenter;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.tencent.bugly.beta.Beta;

import unnamed.AppConfig;
import unnamed.ActivityStackManager;
import unnamed.DialogListener;
import unnamed.DialogUtils;
import unnamed.ExitContract;
import unnamed.AppPrefs;
import unnamed.ToastUtil;

/**
 * Describe:设置主界面
 */
public class SettingsHomeActivity extends BaseActivity<SettingsHomePresenter, SettingsHomeModel> implements ExitContract.View2 {

	/**
	 * Of these fields, loginMode and deviceInfo are copied into every logout statistic record.
	 */
	protected String mobile = "";
	protected String nickname = "";
	protected String loginMode = "0";//用于统计
	protected String deviceInfo = "";//用于统计
	protected String networkState = "unknow";
	protected String avatarUrl = "";
	protected String remark = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_settings_home;
	}

	@Override
	protected void initPresenter() {
		// Connects the presenter to this activity as its view and to the model, so the exit result
		// can come back through returnExitState.
		mPresenter.setVM(this, mModel);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
		titleBarView.setTitleBarText(getString(R.string.setting));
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

		findViewById(R.id.layout_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(SettingsExActivity.class);
			}
		});

		View divierline = findViewById(R.id.divierline);
		View layout_pwd = findViewById(R.id.layout_pwd);
		// The password row and its divider follow the same flag, so no lone divider is left when
		// the row is hidden.
		if (AppConfig.isPwdSettingVisible()) {
			divierline.setVisibility(View.VISIBLE);
			layout_pwd.setVisibility(View.VISIBLE);
		} else {
			divierline.setVisibility(View.GONE);
			layout_pwd.setVisibility(View.GONE);
		}
		layout_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(SettingsPwdActivity.class);
			}
		});

		LinearLayout layout_about = (LinearLayout) findViewById(R.id.layout_about);
		View devierline2 = findViewById(R.id.divierline2);
		View devierline3 = findViewById(R.id.divierline3);
		View layout_checkupdate = findViewById(R.id.layout_check_update);
		layout_checkupdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the update check to the Bugly upgrade module; this screen does nothing
				// with the result.
				Beta.checkUpgrade();
			}
		});

		// One flag drives the about row, the update row and both dividers together.
		if (AppConfig.isAboutVisible()) {
			layout_about.setVisibility(View.VISIBLE);
			devierline2.setVisibility(View.VISIBLE);
			devierline3.setVisibility(View.VISIBLE);
			layout_checkupdate.setVisibility(View.VISIBLE);
		} else {
			devierline2.setVisibility(View.GONE);
			layout_about.setVisibility(View.GONE);
			devierline3.setVisibility(View.GONE);
			layout_checkupdate.setVisibility(View.GONE);
		}
		layout_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AboutActivity.class);
			}
		});

		findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The LOGOUT statistic is written once, when the logout is confirmed.
				DialogUtils.showConfirmDialog(SettingsHomeActivity.this, getString(R.string.exit_permission), new DialogListener() {
					@Override
					public void OnLeftButtonClicked() {
					}

					@Override
					public void OnRightButtonClicked() {
						// The statistic is saved before the exit request, so it is recorded even
						// if that request later fails.
						recordLogoutStatistics();

						// The token is read with an empty-string default, so a missing token is
						// sent as "" and not as null.
						String token = String.valueOf(AppPrefs.getPref("token", (Object) ""));
						mPresenter.exit(token);
					}
				});
			}
		});
	}

	/**
	 * Saves one LOGOUT row built from the stored email (empty string if absent) and user id (-1 if
	 * absent); start and end time are the same millisecond value, taken once.
	 */
	void recordLogoutStatistics() {
		String endTime = String.valueOf(System.currentTimeMillis());
		StatisticsData statistic = new StatisticsData(String.valueOf(AppPrefs.getPref("email", (Object) "")),
				loginMode, deviceInfo, StatisticsConstants.LOGOUT,
				endTime, endTime, String.valueOf(AppPrefs.getPref("user_id", Integer.valueOf(-1))));
		StatisticsDBHelper.getInstance().save(statistic);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void returnExitState(BaseBean data) {
		// Only result code 200 is handled; any other code leaves the screen as it is and shows no
		// message.
		switch (data.getResultCode()) {
			case 200:
				ExitBean exitBean = (ExitBean) data;
				if (null == exitBean) {
					ToastUtil.show(getString(R.string.no_reason_error));
					return;
				}
				// A 200 answer without a result is reported as an error, and no login state is
				// cleared.
				if (null == exitBean.getResult()) {
					ToastUtil.show(getString(R.string.no_reason_error));
					return;
				}

				//清除历史用户登录信息
				ActivityStackManager.getInstance().finishAll();
				AppPrefs.saveLoginData((LoginForNativeData) null);

				//退出登录
				NIMClient.getService(AuthService.class).logout();
				// Also clears the stored IM user token and marks the webview as needing its first
				// load again.
				Preferences.saveUserToken("");
				BaseApplication.getInstance().setWebviewFirstLoad(true);

				startActivity(new Intent(this, LoginActivity.class));

				break;
		}
	}
}
