/*
 * Shows the file transfer assistant layout, with no presenter and no setup beyond the base
 * activity.
 */
package com.lorvoza.app.cloudstorage.activity;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.BaseActivity;

/**
 * 文件传输助手的主页面入口
 */
public class FileTransferAssistantActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_transfer_assistant;
    }

    @Override
    protected void initPresenter() {

    }
}
