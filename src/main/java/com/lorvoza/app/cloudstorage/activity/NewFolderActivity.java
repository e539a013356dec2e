/*
 * Hosts a single new-folder fragment in the shared container layout. Both `onCreate` and
 * `onNewIntent` swap in a newly created fragment, so it reads the extras of the latest intent.
 */
package com.lorvoza.app.cloudstorage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.BaseActivity;
import com.lorvoza.app.cloudstorage.fragment.NewFolderFragment;

/**
 * Description:浏览文件时点击新建文件夹
 *
 */
public class NewFolderActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so `getIntent()` returns its extras, then replaces the fragment.
        setIntent(intent);

        showNewFolderFragment();
    }
    /**
     * The extras of `bundle` are copied onto the intent that opens this page.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, NewFolderActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showNewFolderFragment();
    }

    private void showNewFolderFragment() {
        NewFolderFragment chooseUploadFileFragment = new NewFolderFragment();
        // Replacing rather than adding means the container never holds two of these fragments,
        // even when the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, chooseUploadFileFragment).commitAllowingStateLoss();
    }

}
