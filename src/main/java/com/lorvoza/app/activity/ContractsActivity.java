package com.lorvoza.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.lorvoza.app.R;
import com.lorvoza.app.fragment.ContractsFragment;
import com.lorvoza.app.fragment.ContractsFragmentForBelle;

import unnamed.AppConfig;

public class ContractsActivity extends BaseActivity {

    public static final String CONTRACTSDATA = "contracts_data";
    public static final String CONTRACTSDATAMain="contracts_data_main";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contracts;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFragment();
    }

    /**
     * Shows one of two contracts fragments depending on the channel. The launching intent's extras
     * are passed through as its arguments.
     */
    private void loadFragment() {
        Bundle extras = getIntent().getExtras();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (AppConfig.isAlternateContractsChannel()){
            ContractsFragmentForBelle contractsFragment = new ContractsFragmentForBelle();
            contractsFragment.setArguments(extras);
            // Allowing state loss lets the replace go through even after state has been saved. The
            // cost is that the new fragment may be missing after a restore.
            transaction.replace(R.id.container, contractsFragment).commitAllowingStateLoss();
        } else {
            ContractsFragment contractsFragment = new ContractsFragment();
            contractsFragment.setArguments(extras);
            transaction.replace(R.id.container, contractsFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() is not updated by onNewIntent unless setIntent is called, so the new intent
        // is stored here before the fragment is reloaded with its extras.
        setIntent(intent);
        loadFragment();
    }
}
