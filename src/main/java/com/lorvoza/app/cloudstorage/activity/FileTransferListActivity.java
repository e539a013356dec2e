/*
 * Shows download and upload task lists as two fragments behind a pair of tabs. It swaps between a
 * normal title bar and a multi-select title bar. `downloadTabActive` decides which fragment
 * receives select, select-all and mode commands. `allSelected` mirrors the active fragment's state
 * for the "select all / none" button. Local broadcasts sent to this screen refresh a list, update
 * the selected count, or end multi-select mode. The receiver is registered in `onCreate` and
 * removed in `onDestroy`.
 */
package com.lorvoza.app.cloudstorage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.BaseActivity;
import com.lorvoza.app.cloudstorage.fragment.FileDownloadListFragment;
import com.lorvoza.app.cloudstorage.fragment.FileUploadListFragment;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.common.util.log.LogUtil;

/**
 * 文件传输列表页面
 */
public class FileTransferListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private LocalBroadcastManager broadcastManager;
    private RadioGroup tabGroup;
    private RadioButton downloadTab;
    private RadioButton uploadTab;
    /** 下载任务列表页面Fragment */
    private FileDownloadListFragment downloadFragment;
    /** 上传任务列表页面Fragment */
    private FileUploadListFragment uploadFragment;
    /**
     * 正常浏览状态下显示的标题栏
     */
    private TitleBarView normalTitleBar;

    /**
     * 当前是否处于下载任务列表页面
     */
    private boolean downloadTabActive = true;

    /**
     * 多选编辑模式下显示的标题栏
     */
    private TitleBarView multiSelectTitleBar;

    /**
     * 记录当前是否全选状态
     */
    private boolean allSelected = false;

    /**
     * 1、监听收到上传任务成功的通知
     * 2、监听收到已选item个数发生变化的通知
     * 3、监听收到下载完成的通知
     * 4、监听收到退出多选编辑状态的通知
     */
    private BroadcastReceiver transferReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored.
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "action_upload_file_success":
                        // 上传文件成功的通知
                        if (uploadFragment.isAdded()) {
                            uploadFragment.refreshListAfterUpload();
                        }
                        break;
                    case "action_file_transfer_list_select_count_change":
                        // 已选文件发生了变化，需要更新多选标题栏的显示
                        updateTitleBar();
                        break;
                    case "action_file_transfer_list_download_finish":
                        // 某一个文件下载完成的通知
                        downloadFragment.refreshListAfterDownload();
                        break;

                    case "action_file_transfer_list_cancle_multi_select_view":
                        // 退出多选编辑状态
                        setMultiSelectMode(false);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 更新多选标题栏上显示的已选文件数量或者"全选"、"全不选"按钮
     */
    private void updateTitleBar() {
        // Reads the count and the all-selected state from whichever fragment is showing. For
        // example, with 3 of 3 downloads chosen, the bar reads the selected text plus "(3)" and
        // offers "select none".
        int selectCount = 0;
        if(downloadTabActive){
            // 统计下载任务已选中的个数
            selectCount = downloadFragment.getSelectedCount();
            allSelected = downloadFragment.isAllSelected();
        }else{
            // 统计上传任务列表已选中的个数
            selectCount = uploadFragment.getSelectedCount();
            allSelected = uploadFragment.isAllSelected();
        }

        multiSelectTitleBar.setTitleBarText(formatSelectedCount(selectCount));
        multiSelectTitleBar.setMenuText2(allSelected ? getString(R.string.select_none) : getString(R.string.select_all));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_transfer;
    }

    @Override
    protected void initPresenter() {

    }

    /**
     * Opens the list with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FileTransferListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views must be found before listeners are attached. Listeners must be attached before
        // `initFragments` checks the download tab, because that check fires `onCheckedChanged`,
        // which adds the download fragment.
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
        initFragments();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_upload_file_success");
        filter.addAction("action_file_transfer_list_select_count_change");
        filter.addAction("action_file_transfer_list_download_finish");
        filter.addAction("action_file_transfer_list_cancle_multi_select_view");
        broadcastManager.registerReceiver(transferReceiver, filter);
    }

    private void initFragments() {
        downloadFragment = new FileDownloadListFragment();
        uploadFragment = new FileUploadListFragment();
        // Checking the tab runs `onCheckedChanged`, which shows the download list as the first
        // page.
        downloadTab.setChecked(true);
    }

    private void initViews() {
        tabGroup = findViewById(R.id.rg_transfer);
        downloadTab = findViewById(R.id.rb_download_list);
        uploadTab = findViewById(R.id.rb_upload_list);
        normalTitleBar = findViewById(R.id.titlebar_normal);
        multiSelectTitleBar = findViewById(R.id.titlebar_multi_select);

        // 正常浏览文件列表页面标题栏显示
        normalTitleBar.setTitleBarText(R.string.file_transfer_list);
        normalTitleBar.setBackIcon(R.drawable.back);
        normalTitleBar.setMenuVisible(View.GONE);
        // Menu 1 is hidden; menu 2 carries the "multi select" action.
        normalTitleBar.setMenuText2(getString(R.string.multi_select));

        // 多选编辑状态标题栏显示
        multiSelectTitleBar.setTitleBarText(formatSelectedCount(0));
        multiSelectTitleBar.setBackText(getString(R.string.cancel));
        multiSelectTitleBar.setMenuVisible(View.GONE);
        // The multi-select bar starts at a count of 0 and offers "select all".
        multiSelectTitleBar.setMenuText2(getString(R.string.select_all));
    }

    private void initListeners() {
        tabGroup.setOnCheckedChangeListener(this);

        // 标题栏菜单点击事件监听
        normalTitleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                FileTransferListActivity.this.onBackPressed();
            }

            @Override
            public void menuListener(View v) {

            }

            @Override
            public void menu2Listener(View v) {
                // Menu 2 on the normal bar switches to multi-select mode.
                setMultiSelectMode(true);
            }
        });

        multiSelectTitleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                // Back on the multi-select bar leaves multi-select mode rather than the page.
                setMultiSelectMode(false);
                LogUtil.i("devuser","点击了。。。");
            }

            @Override
            public void menuListener(View v) {

            }

            @Override
            public void menu2Listener(View v) {
                //全选、全不选
                toggleSelectAll(allSelected);
            }
        });

    }

    /**
     * 点击标题栏右按钮，全选、全不选
     *
     * @param allSelected 当前是否已全选
     */
    private void toggleSelectAll(boolean allSelected) {
        // For example, if `allSelected` is false, it becomes true, the active fragment selects
        // every item, and the button then reads "select none".
        this.allSelected = !allSelected;
        if (downloadTabActive) {
            downloadFragment.setSelectAll(this.allSelected);
        } else {
            uploadFragment.setSelectAll(this.allSelected);
        }

        multiSelectTitleBar.setMenuText2(this.allSelected ? getString(R.string.select_none) : getString(R.string.select_all));
    }

    /**
     * show出需要显示的Fragment
     *
     * @param needShow 需要显示出来的Fragment
     * @param needHide 需要隐藏的Fragment
     */
    private void switchFragment(Fragment needShow, Fragment needHide) {
        // A fragment is added only the first time it is shown. After that, hide and show keep the
        // same instance and its list state.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!needShow.isAdded()) {
            transaction.hide(needHide)
                    .add(R.id.container, needShow)
                    .show(needShow);
        } else {
            transaction.hide(needHide)
                    .show(needShow);
        }
        transaction.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == downloadTab.getId()) {
            // 隐藏上传列表页面
            switchFragment(downloadFragment, uploadFragment);
            // Set after the switch, so the reset below goes to the fragment now showing. The
            // `isAdded` check skips the reset while the fragment is not yet in the container.
            downloadTabActive = true;
            if (downloadFragment.isAdded()) {
                setMultiSelectMode(false);
            }

        } else if (checkedId == uploadTab.getId()) {
            // 隐藏下载列表页面
            switchFragment(uploadFragment, downloadFragment);
            downloadTabActive = false;
            if (uploadFragment.isAdded()) {
                setMultiSelectMode(false);
            }
        }
    }

    /**
     * 进入或退出多选编辑状态
     *
     * @param b 是否是多选编辑模式
     */
    private void setMultiSelectMode(boolean b) {

        if(!b){
            // 退出多选模式，将全选标示置为false
            allSelected = false;
        }

        // Both entering and leaving the mode reset the bar to a count of 0 and "select all". The
        // active fragment is expected to report later changes through the count broadcast.
        multiSelectTitleBar.setTitleBarText(formatSelectedCount(0));
        multiSelectTitleBar.setMenuText2(getString(R.string.select_all));
        normalTitleBar.setVisibility(b ? View.GONE : View.VISIBLE);
        multiSelectTitleBar.setVisibility(b ? View.VISIBLE : View.GONE);

        // 改变当前Fragment的编辑模式
        if (downloadTabActive) {
            downloadFragment.setMultiSelectMode(b);
        } else {
            uploadFragment.setMultiSelectMode(b);
        }
    }

    /**
     * 格式化显示已选文件的数量
     *
     * @param count 已选文件数量
     * @return 拼接好的已选文件数量
     */
    private String formatSelectedCount(int count) {
        // For example, a count of 5 gives the `has_selected` string followed by "(5)".
        StringBuilder builder = new StringBuilder(getString(R.string.has_selected));
        builder.append("(").append(count).append(")");
        return builder.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面销毁，取消接受文件列表变化的通知
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(transferReceiver);
        }
    }
}
