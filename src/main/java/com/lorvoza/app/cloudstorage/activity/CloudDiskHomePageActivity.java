/*
 * Acts only as a redirect: it opens the user's private file space at the root folder in
 * `UserFileActivity`, then leaves itself.
 */
package com.lorvoza.app.cloudstorage.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.BaseActivity;

import java.io.File;

import unnamed.AppPrefs;

/**
 * 点击CloudDiskHomePageActivity时跳入用户个人网盘主页，实际上需要携带相应的参数然后跳入UserFileActivity
 */
public class CloudDiskHomePageActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_disk_home_page;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The space id is the stored `user_id`, or -1 when none is stored. The path
        // `File.separator` is "/", which points the file page at the root folder.
        Bundle bundle = new Bundle();
        bundle.putString("extra_space_type", "PRIVATE");
        bundle.putString("extra_space_id", String.valueOf(AppPrefs.getPref("user_id", Integer.valueOf(-1))));
        bundle.putString("extra_pwd", File.separator);
        UserFileActivity.start(this, bundle);


        // finish掉当前页面
        this.onBackPressed();
    }
}
