/*
 * Hosts the recent-contacts fragment from the IM UI kit in a container. It rebuilds that fragment
 * from the current intent's extras both at creation and on each new intent delivered to an
 * existing instance.
 */
package com.lorvoza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorvoza.app.R;
import com.netease.nim.uikit.recent.RecentContactsFragment;

public class IMMessagesActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, IMMessagesActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showRecentContacts();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_immessages;
    }

    @Override
    protected void initPresenter() {
    }

    private void showRecentContacts() {
        Bundle bundle = getIntent().getExtras();
        RecentContactsFragment fragment = new RecentContactsFragment();

        // Without extras a fresh bundle is made, so the "flag" argument is always present.
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putBoolean("flag", true);
        fragment.setArguments(bundle);

        // replace swaps out any earlier fragment, so only one instance is shown.
        // commitAllowingStateLoss lets the commit go through even if it comes after state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() is not updated by onNewIntent unless setIntent is called, so the new intent
        // is stored here before the fragment is rebuilt with its extras.
        setIntent(intent);
        showRecentContacts();
    }
}
