/*
 * Hosts a single rename fragment in the shared container layout, passing its data only through the
 * starting intent's extras. There is no `onNewIntent` override, so the fragment is placed only in
 * `onCreate`.
 */
package com.lorvoza.app.cloudstorage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.BaseActivity;
import com.lorvoza.app.cloudstorage.fragment.RenameFolderFragment;

/**
 * Description:文件夹或文件重命名页面
 *
 */
public class RenameFolderActivity extends BaseActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initPresenter() {

    }

    /**
     * The extras of `bundle` are put on the intent that opens this page.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, RenameFolderActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showRenameFolderFragment();
    }

    //展示文件夹重命名页面
    private void showRenameFolderFragment() {
        RenameFolderFragment chooseUploadFileFragment = new RenameFolderFragment();
        // Each `onCreate` replaces the container's content with a new fragment.
        // `commitAllowingStateLoss` allows this even after state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, chooseUploadFileFragment).commitAllowingStateLoss();
    }
}
