/*
 * Shows uploads in two swipeable lists, unfinished and finished, backed by UploadListAdapter
 * instances set to tab type 2 and tab type 1. It also restarts uploads whose token must be
 * renewed. A local broadcast carrying an UploadUtil is stored in refreshUploadTask, and its file
 * details go to the presenter. showRefreshTokenResult then reads that same field, writes the new
 * token and key into the item, persists it as JSON, and starts an UploadUtil registered with the
 * shared uploadCallback. Started tasks are tracked so onDestroyView can unregister that callback
 * and the receiver registered in onViewCreated.
 */
package com.lorvoza.app.cloudstorage.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.entity.RefrushUploadTokenBean;
import com.lorvoza.app.cloudstorage.entity.UploadFileItem;
import com.lorvoza.app.cloudstorage.model.FileUploadModel;
import com.lorvoza.app.cloudstorage.presenter.FileUploadPresenter;
import com.lorvoza.app.cloudstorage.upload.UploadUtil;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.fragment.BaseFragment;
import com.lorvoza.app.widget.MyLayoutManager;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import unnamed.AppPrefs;
import unnamed.ColorDividerDecoration;
import unnamed.DensityUtil;
import unnamed.FileUploadListener;
import unnamed.JsonUtils;
import unnamed.RefreshTokenContract;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import unnamed.ToastUtil;
import unnamed.UploadListAdapter;
import unnamed.UploadManager2;

/**
 * Implements RefreshTokenContract.RefreshTokenView; initData hands this view and the model to the
 * presenter.
 */
@SuppressWarnings("unchecked")
public class FileUploadListFragment extends BaseFragment<FileUploadPresenter, FileUploadModel> implements
        RefreshTokenContract.RefreshTokenView {

    /**
     * Set in onViewCreated; the null check in onDestroyView covers a teardown that happens before
     * it was set.
     */
    private LocalBroadcastManager localBroadcastManager;
    private Context context;

    private TextView uncompletedCountText;
    private TextView completedCountText;
    private RelativeLayout bottomOperateLayout;

    private SwipeMenuRecyclerView uncompletedRecycler;
    private SwipeMenuRecyclerView completedRecycler;

    private UploadListAdapter uncompletedAdapter;
    private UploadListAdapter completedAdapter;
    /**
     * This is a single slot holding the last task received by broadcast. If a second refresh
     * broadcast arrives before the first result, the result is applied to the newer task.
     */
    private UploadUtil refreshUploadTask;
    private UploadUtil uploadTask;
    /**
     * Each task started after a token refresh is kept here so its callback can be unregistered.
     * The list is cleared in onDestroyView.
     */
    private final List<UploadUtil> uploadTasks = new ArrayList<>();
    /**
     * Built in onAttach from the activity; one instance is registered on every restarted task.
     */
    private FileUploadListener uploadCallback;

    /**
     * Same delete menu as the download list: a 100dp item at the full row height, shared by both
     * recyclers.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                    // 各种文字和图标属性设置。
                    .setText("删除")
                    .setTextSize(16)
                    .setTextColor(getResources().getColor(R.color.white))
                    .setBackgroundColor(getResources().getColor(R.color.color_ff3a3a))
                    .setWidth(DensityUtil.dpToPx(context, 100)) // 设置菜单宽度。
                    .setHeight(-1);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * Swipe delete on a finished upload runs without a dialog. The item is deselected, removed
     * through its own remove(), and the list is re-set to tab type 1 before counts refresh.
     */
    private SwipeMenuItemClickListener completedItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();

            int posX = menuBridge.getAdapterPosition();
            // Both getItem calls use the same position before the list is rebuilt, so they address
            // the same row.
            completedAdapter.deselectItem(completedAdapter.getItem(posX));
            completedAdapter.getItem(posX).remove();
            completedAdapter.setTabType(1);
            refreshCounts();
        }
    };

    private BroadcastReceiver tokenRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an action is ignored, and the switch handles only the token
            // refresh action.
            if (intent.getAction() == null) {
                return;
            }

            switch (intent.getAction()) {
                case "action_refrush_upload_token":
                    LogUtil.i("jdoe", "刷新token");
                    // The extra must be a serialized UploadUtil. If it or its uploadFileItem is
                    // missing, nothing is sent to the presenter.
                    refreshUploadTask = (UploadUtil) intent.getSerializableExtra("extra_upload_task");
                    if (refreshUploadTask != null && refreshUploadTask.uploadFileItem != null) {
                        UploadFileItem uploadFileItem = refreshUploadTask.uploadFileItem;
                        // Sends the item's space type, space id, pwd, file name, total size and
                        // current file key for a new token.
                        presenter.onGetRefreshUploadToken(uploadFileItem.space_type, uploadFileItem.space_id, uploadFileItem.pwd, uploadFileItem.uploadFileName,
                                uploadFileItem.totalSize, uploadFileItem.uploadFileKey);
                    }
                    break;
            }
        }
    };

    /**
     * Same as the finished-row delete, but it re-sets tab type 2 on the unfinished list.
     */
    private SwipeMenuItemClickListener uncompletedItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();

            int posX = menuBridge.getAdapterPosition();
            uncompletedAdapter.deselectItem(uncompletedAdapter.getItem(posX));
            uncompletedAdapter.getItem(posX).remove();
            uncompletedAdapter.setTabType(2);
            refreshCounts();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // getActivity() is used during attach, so one callback bound to this activity serves all
        // restarted tasks.
        uploadCallback = new FileUploadListener(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_transfer_list;
    }

    @Override
    protected void initViews() {
        uncompletedCountText = ((TextView) rootView.findViewById(R.id.tv_uncompleted_count));
        completedCountText = ((TextView) rootView.findViewById(R.id.tv_has_completed_count));
        uncompletedRecycler = ((SwipeMenuRecyclerView) rootView.findViewById(R.id.recyclerView_uncompleted));
        completedRecycler = ((SwipeMenuRecyclerView) rootView.findViewById(R.id.recyclerView_has_completed));
        bottomOperateLayout = ((RelativeLayout) rootView.findViewById(R.id.rl_bottom_operate));
        // Hidden until setMultiSelectMode(true) shows it.
        bottomOperateLayout.setVisibility(View.GONE);

        setupRecyclerView(completedRecycler, completedItemClickListener);
        setupRecyclerView(uncompletedRecycler, uncompletedItemClickListener);

        bottomOperateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing selected shows a toast. Otherwise both lists delete their selections at
                // once with no dialog, counts refresh, and multi-select is closed by broadcast.
                if (completedAdapter.getSelectedCount() + uncompletedAdapter.getSelectedCount() == 0) {
                    ToastUtil.show(getString(R.string.please_select_one));
                } else {
                    uncompletedAdapter.deleteSelected();
                    completedAdapter.deleteSelected();
                    refreshCounts();
                    sendCancelMultiSelectBroadcast();
                }
            }
        });
    }


    /**
     * The listener parameter receives whichever list's listener is passed, despite its name.
     */
    private void setupRecyclerView(SwipeMenuRecyclerView recyclerView, SwipeMenuItemClickListener completedItemClickListener) {

        recyclerView.setLayoutManager(new MyLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ColorDividerDecoration(getResources().getColor(R.color.color_dddddd)));
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);

        recyclerView.setSwipeMenuItemClickListener(completedItemClickListener);
        recyclerView.setNestedScrollingEnabled(false);

        // 解决动画导致的闪烁
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The receiver registered here is unregistered in onDestroyView, keeping the pair tied to
        // the view's lifetime.
        localBroadcastManager = LocalBroadcastManager.getInstance(context);

        IntentFilter tokenIntentFilter = new IntentFilter();
        tokenIntentFilter.addAction("action_refrush_upload_token");
        localBroadcastManager.registerReceiver(tokenRefreshReceiver, tokenIntentFilter);

        // The adapters must exist before refreshCounts reads their item counts.
        initAdapters();
        refreshCounts();
    }

    private void initAdapters() {
        completedAdapter = new UploadListAdapter(context);
        // The tab type is set before the adapter is attached to its recycler.
        completedAdapter.setTabType(1);

        completedRecycler.setAdapter(completedAdapter);

        uncompletedAdapter = new UploadListAdapter(context);
        uncompletedAdapter.setTabType(2);
        uncompletedRecycler.setAdapter(uncompletedAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Adapter listeners are released here, apart from the receiver and task callbacks released
        // in onDestroyView.
        uncompletedAdapter.unregisterListeners();
        completedAdapter.unregisterListeners();
    }

    @Override
    protected void initData() {
        // The token receiver and showRefreshTokenResult both rely on the presenter that is bound
        // here.
        presenter.setVM(this, model);
    }

    /**
     * Applies the same select-all flag to both lists.
     */
    public void setSelectAll(boolean flag) {
        uncompletedAdapter.setSelectAll(flag);
        completedAdapter.setSelectAll(flag);
    }

    public void setMultiSelectMode(boolean isMultiSelect) {
        uncompletedAdapter.setEditMode(isMultiSelect);
        completedAdapter.setEditMode(isMultiSelect);
        // The bottom action bar is visible only while multi-select is on.
        bottomOperateLayout.setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates the finished header, then the unfinished one, then sends the selection broadcast.
     */
    public void refreshCounts() {
        updateCompletedCount();
        updateUncompletedCount();

        sendSelectCountChangeBroadcast();
    }

    private void sendSelectCountChangeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_file_transfer_list_select_count_change");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendCancelMultiSelectBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_file_transfer_list_cancle_multi_select_view");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The header text is the label plus the count in parentheses; for example, 2 uploads give the
     * label plus "(2)".
     */
    private void updateUncompletedCount() {
        StringBuilder countTextBuilder = new StringBuilder(getString(R.string.file_uploading));
        countTextBuilder.append("(").append(uncompletedAdapter.getItemCount()).append(")");
        uncompletedCountText.setText(countTextBuilder.toString());
    }

    private void updateCompletedCount() {
        StringBuilder countTextBuilder = new StringBuilder(getString(R.string.file_upload_has_completed));
        countTextBuilder.append("(").append(completedAdapter.getItemCount()).append(")");
        completedCountText.setText(countTextBuilder.toString());
    }

    public int getSelectedCount() {
        return uncompletedAdapter.getSelectedCount() + completedAdapter.getSelectedCount();
    }

    /**
     * This is true only when each list has every item selected, so two empty lists give true (0 ==
     * 0 twice).
     */
    public boolean isAllSelected() {
        return uncompletedAdapter.getSelectedCount() == uncompletedAdapter.getItemCount() && completedAdapter.getSelectedCount() == completedAdapter
                .getItemCount();
    }


    /**
     * Re-applies tab types 2 and 1, the same call the swipe deletes use to rebuild a list, then
     * refreshes the counts.
     */
    public void refreshListAfterUpload() {
        LogUtil.i("jdoe", "下载完成，更新列表.................................................");
        uncompletedAdapter.setTabType(2);
        completedAdapter.setTabType(1);
        refreshCounts();
    }

    @Override
    public void showRefreshTokenResult(BaseBean refreshTokenBeanBase) {
        // Code 200 restarts the upload, 400 shows the server's error message, and 600 shows the
        // net_error string. Any other code does nothing.
        switch (refreshTokenBeanBase.getResultCode()) {
            case 200:
                //刷新带token的upload
                RefrushUploadTokenBean refrushUploadTokenBean = (RefrushUploadTokenBean) refreshTokenBeanBase;
                if (refrushUploadTokenBean.getResult() != null) {
                    String refreshKey = refrushUploadTokenBean.getResult().getKey();
                    String refreshToken = refrushUploadTokenBean.getResult().getUpload_token();
                    // If either the key or the token is empty, the item is left unchanged and no
                    // upload starts.
                    if (refreshKey != null && refreshToken != null && !TextUtils.isEmpty(refreshKey) && !TextUtils.isEmpty(refreshToken)) {
                        // This reads the task stored by the last broadcast, which is set only when
                        // it and its item were non-null.
                        UploadFileItem uploadFileItem = refreshUploadTask.uploadFileItem;
                        uploadFileItem.uploadToken = refreshToken;
                        uploadFileItem.uploadFileKey = refreshKey;
                        //重新保存新的带token、key的信息
                        AppPrefs.persistFileUploadKey(uploadFileItem.recorderName, JsonUtils.toJsonUnescaped(uploadFileItem));
                        //重新取出信息，创建上传对象
                        uploadTask = UploadManager2.getInstance().getOrCreateUploadUtil(uploadFileItem).register(uploadCallback);
                        // The registered task is tracked before start so teardown can remove
                        // uploadCallback from it.
                        uploadTasks.add(uploadTask);
                        uploadTask.start();
                    }
                }
                break;
            case 400:
                ToastUtil.show(refreshTokenBeanBase.getErrorMsg());
                break;
            case 600:
                ToastUtil.showResource(R.string.net_error);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each tracked task drops the shared callback, null entries are skipped, and the list is
        // cleared so a recreated view starts with none.
        if (localBroadcastManager != null) localBroadcastManager.unregisterReceiver(tokenRefreshReceiver);
        for (UploadUtil task : uploadTasks) {
            if (task != null && uploadCallback != null) task.unRegister(uploadCallback);
        }
        uploadTasks.clear();
    }

}
