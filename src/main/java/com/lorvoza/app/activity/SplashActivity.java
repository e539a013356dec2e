/*
 * Splash flow: initPresenter fires the update and switch requests together. The switch reply alone
 * decides navigation, whatever its result code, and finishes the splash. The update reply may open
 * UpdateActivity when an update is needed.
 */
package com.lorvoza.app.activity;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.SwitchShowBean;
import com.lorvoza.app.entity.UploadBean;
import com.lorvoza.app.model.SplashModel;
import com.lorvoza.app.presenter.SplashPrensenter;

import unnamed.AppPrefs;
import unnamed.SplashUploadContract;
import unnamed.StringUtils;

/**
 * Launcher: checks for an update and the tab-bar switch, then opens the main screen when a token
 * is stored, else the login screen.
 */
public class SplashActivity extends BaseActivity<SplashPrensenter, SplashModel> implements SplashUploadContract.View2 {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean enableSliding() {
        return false;
    }

    @Override
    protected void initPresenter() {
        mPresenter.setVM(this, mModel);
        mPresenter.getUploadBeanRequest();
        mPresenter.getSwitchShowBeanRequest();
    }

    /**
     * The splash reply is not used on this screen.
     */
    @Override
    public void returnSplashBean(BaseBean splashBean) {
    }

    @Override
    public void returnSwitchShowBean(BaseBean switchShowBean) {
        // show_tabbar is written only on a 200 reply that has a tabbar object; otherwise the
        // stored value stays.
        if (switchShowBean.getResultCode() == 200 && ((SwitchShowBean) switchShowBean).getResult().getTabbar() != null) {
            AppPrefs.putPref("show_tabbar", ((SwitchShowBean) switchShowBean).getResult().getTabbar().getShow());
        }
        // Any stored token goes to the main screen; an empty or absent one goes to login.
        if (StringUtils.isEmpty(String.valueOf(AppPrefs.getPref("token", "")))) {
            LoginActivity.start(this);
        } else {
            MainActivity.start(this, null);
        }
        finish();
    }

    @Override
    public void returnUploadBean(BaseBean uploadBean) {
        if (uploadBean.getResultCode() == 200) {
            UploadBean bean = (UploadBean) uploadBean;
            // Opening the update screen needs both a need_update flag and a non-empty URL.
            if (bean.getResult().isNeed_update() && !StringUtils.isEmpty(bean.getResult().getUpdate_url())) {
                UpdateActivity.start(this, bean);
            }
        }
    }
}
