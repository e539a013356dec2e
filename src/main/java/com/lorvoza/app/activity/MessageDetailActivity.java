/*
 * Hosts one MessageDetailFragment in the container view and gives it the launching intent's extras
 * as arguments. A fresh start adds a new fragment. After recreation the fragment manager has
 * already restored the old one, so it is only looked up, which keeps a second copy from being
 * stacked on top.
 */
package com.lorvoza.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.lorvoza.app.R;
import com.lorvoza.app.fragment.MessageDetailFragment;

public class MessageDetailActivity extends BaseActivity {

    MessageDetailFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment();
        } else {
            fragment = (MessageDetailFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.container);
        }

    }

    private void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = new MessageDetailFragment();
        Bundle bundle = getIntent().getExtras();
        fragment.setArguments(bundle);

        transaction.add(R.id.container, fragment);
        // commitAllowingStateLoss does not throw if state has already been saved, but the add may
        // then be missing after a restore.
        transaction.commitAllowingStateLoss();
    }
}
