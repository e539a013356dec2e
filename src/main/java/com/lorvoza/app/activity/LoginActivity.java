/*
 * Hosts the login screen as a LoginFragment in R.id.container. onCreate reuses the fragment that
 * the fragment manager restored after recreation, and only creates and attaches a new one when
 * none exists. Activity results and new intents are routed to that same fragment.
 */
package com.lorvoza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.R;
import com.lorvoza.app.fragment.LoginFragment;

import unnamed.InputMethodUtils;

public class LoginActivity extends BaseActivity {

    private LoginFragment loginFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected boolean enableSliding() {
        return false;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().setWebviewFirstLoad(true);
        if (savedInstanceState != null) {
            // After recreation the manager has already restored the fragment, so creating and
            // adding another one here would place a second copy in the container.
            loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
            showLoginFragment();
        }
    }

    private void showLoginFragment() {
        // commitAllowingStateLoss lets the replace run even after the state has been saved, as can
        // happen from onNewIntent; if the activity is then restored, this change can be lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, loginFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so LoginFragment handles results delivered to this activity; onCreate always
        // sets loginFragment before any result can arrive.
        loginFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showLoginFragment();
    }

    @Override
    protected void onDestroy() {
        InputMethodUtils.clearInputMethodViews(this);
        super.onDestroy();
    }
}
