/*
 * Hosts a single file-browsing fragment in the shared container layout. The caller's bundle
 * reaches the page only as the starting intent's extras.
 */
package com.lorvoza.app.cloudstorage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.BaseActivity;
import com.lorvoza.app.cloudstorage.fragment.UserFileFragment;

/**
 * 网盘文件浏览页面
 */
public class UserFileActivity extends BaseActivity{


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showUserFileFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initPresenter() {

    }

    /**
     * The caller supplies the bundle; `CloudDiskHomePageActivity`, for example, passes the space
     * type, the space id and the "/" path.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, UserFileActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void showUserFileFragment() {

        UserFileFragment userFileFragment = new UserFileFragment();

        // Each `onCreate` places a new fragment, replacing any restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, userFileFragment).commitAllowingStateLoss();
    }

}
