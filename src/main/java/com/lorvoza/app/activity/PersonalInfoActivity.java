/*
 * Hosts the user profile screen as a UserFragment placed in the container view. A local broadcast
 * with action "refresh_avatar", or a new intent delivered to the running activity, swaps in a
 * fresh fragment instance so it rebuilds from scratch. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.lorvoza.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.fragment.UserFragment;
import com.lorvoza.app.model.UserInfoModel;
import com.lorvoza.app.presenter.UserInfoPresenter;

import unnamed.AvatarContract;

public class PersonalInfoActivity extends BaseActivity<UserInfoPresenter, UserInfoModel> implements AvatarContract.View2 {
    private RefreshAvatarReceiver avatarReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered through LocalBroadcastManager, so only broadcasts sent within this app's
        // process reach it.
        avatarReceiver = new RefreshAvatarReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_avatar");
        LocalBroadcastManager.getInstance(this).registerReceiver(avatarReceiver, filter);
        loadUserFragment();
    }

    private void loadUserFragment() {
        UserFragment fragment = new UserFragment();
        // replace drops any previous fragment in the container. commitAllowingStateLoss lets a
        // refresh that arrives after the activity saved its state go through instead of throwing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadUserFragment();
    }

    /**
     * The presenter callbacks below are empty, so results delivered to them have no effect on this
     * screen.
     */
    @Override
    public void returnPersonInfo(BaseBeanForJsonString bean) {

    }

    @Override
    public void returnExitState(BaseBean bean) {

    }


    @Override
    public void returnSaveAvatarResult(BaseBean bean) {

    }

    @Override
    public void returnPostFileAvatarResult(BaseBean bean) {
    }

    class RefreshAvatarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("refresh_avatar")) {
                loadUserFragment();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy so no broadcast reaches a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(avatarReceiver);
        super.onDestroy();
    }
}
