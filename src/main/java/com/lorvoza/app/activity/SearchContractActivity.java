/*
 * Hosts a search screen by putting one of two fragments into R.id.container. It picks
 * SearchContractFragmentForBelle when AppConfig.isCustomEdition() is true and
 * SearchContractFragment otherwise. The same replace runs in onCreate and on every new intent, so
 * each delivery gets a new fragment instance.
 */
package com.lorvoza.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lorvoza.app.R;
import com.lorvoza.app.fragment.SearchContractFragment;
import com.lorvoza.app.fragment.SearchContractFragmentForBelle;

import unnamed.AppConfig;

public class SearchContractActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_contract;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment();
    }

    private void showFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if(AppConfig.isCustomEdition()) {
            // commitAllowingStateLoss lets the replace go through even after the state has been
            // saved, at the cost of the change being lost if that state is restored.
            ft.replace(R.id.container, new SearchContractFragmentForBelle()).commitAllowingStateLoss();
        } else {
            ft.replace(R.id.container, new SearchContractFragment()).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing again discards the previous fragment together with its state.
        showFragment();
    }
}
