/*
 * Thin host activity: its title bar's back arrow acts like the system back key, it places
 * AboutLightAppFragment in its container on first creation, and it reacts to child results by
 * forwarding the recommend card.
 */
package com.lorvoza.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lorvoza.app.R;
import com.lorvoza.app.fragment.AboutLightAppFragment;
import com.lorvoza.app.widget.TitleBarView;

import unnamed.MessageForwarder;

/**
 * Hosts AboutLightAppFragment under a title bar. The launching intent's extras become the
 * fragment's arguments. The recommend card picked in TransmitActivity comes back here and is
 * forwarded to every chosen contact or team.
 */
public class AboutLightAppActivity extends BaseActivity {

    private TitleBarView titleBarView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_lightapp;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarText(getString(R.string.about_light_app));
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                onBackPressed();
            }

            @Override
            public void menuListener(View v) {
            }

            @Override
            public void menu2Listener(View v) {
            }
        });
        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on a fresh start; adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            AboutLightAppFragment fragment = new AboutLightAppFragment();
            Bundle arguments = getIntent().getExtras();
            // An intent without extras still gives the fragment a non-null, empty arguments
            // bundle.
            fragment.setArguments(arguments != null ? arguments : new Bundle());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_about_lightapp, fragment);
            // State loss is allowed, so the commit does not throw if the activity's state has
            // already been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No request code is checked, so any child activity that returns RESULT_OK triggers the
        // forward with the fixed label.
        if (resultCode == RESULT_OK) {
            MessageForwarder.forwardMessage("推荐");
        }
    }
}
