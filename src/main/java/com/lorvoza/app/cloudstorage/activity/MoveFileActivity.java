/*
 * Hosts a single move-file fragment in the shared container layout. Both a fresh start and a new
 * intent place a newly created fragment, so it always starts from the latest extras.
 */
package com.lorvoza.app.cloudstorage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.BaseActivity;
import com.lorvoza.app.cloudstorage.fragment.MoveFileFragment;

/**
 * 移动文件时进入的页面
 */
public class MoveFileActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initPresenter() {

    }
    @Override
    protected void onNewIntent(Intent intent) {
        // `setIntent` makes `getIntent()` return the new extras before a fresh fragment replaces
        // the old one.
        super.onNewIntent(intent);
        setIntent(intent);
        showMoveFileFragment();
    }

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MoveFileActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMoveFileFragment();
    }

    //展示移动文件页面
    private void showMoveFileFragment() {
        MoveFileFragment chooseUploadFileFragment = new MoveFileFragment();
        // `replace` drops whatever fragment the container held. `commitAllowingStateLoss` lets the
        // commit go ahead even after state was saved, but then the change may be lost if the
        // activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, chooseUploadFileFragment).commitAllowingStateLoss();
    }

}
