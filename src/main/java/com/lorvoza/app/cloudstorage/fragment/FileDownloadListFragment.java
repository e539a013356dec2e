/*
 * Shows download tasks in two swipeable lists, unfinished and finished, each backed by its own
 * FileTransferAdapter, loaded with code 2 and code 1 respectively. A swipe delete deselects the
 * task, sets its selected flag, removes its saved download key from AppPrefs, reloads that list
 * and refreshes both count headers. In multi-select mode, the bottom bar calls
 * applyToSelected(true) on both adapters, with a confirmation dialog whenever a finished task is
 * among the selected ones. Every count refresh sends a local broadcast that the selection may have
 * changed, and a finished bulk action also broadcasts that multi-select should close.
 */
package com.lorvoza.app.cloudstorage.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.entity.FileListBean;
import com.lorvoza.app.fragment.BaseFragment;
import com.lorvoza.app.widget.MyLayoutManager;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import unnamed.AppPrefs;
import unnamed.ColorDividerDecoration;
import unnamed.DensityUtil;
import unnamed.DialogListener;
import unnamed.DialogUtils;
import unnamed.DownloadTask;
import unnamed.FileTransferAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import unnamed.ToastUtil;

/**
 * Outside code drives this fragment through setMultiSelectMode, setSelectAll, getSelectedCount,
 * isAllSelected and refreshListAfterDownload. All of these use the adapters, so they need the view
 * to have been created.
 */
public class FileDownloadListFragment extends BaseFragment {

    /**
     * Saved in onAttach and used for swipe menu items, dialogs and LocalBroadcastManager, so those
     * paths need the fragment attached.
     */
    private Context context;

    private TextView uncompletedCountText;
    private TextView completedCountText;
    private RelativeLayout bottomOperateLayout;

    private SwipeMenuRecyclerView uncompletedRecycler;
    private SwipeMenuRecyclerView completedRecycler;

    private FileTransferAdapter uncompletedAdapter;
    private FileTransferAdapter completedAdapter;

    /**
     * One creator is shared by both recyclers, and every row gets a single right-side delete item.
     * Its width is 100dp converted to pixels, and its height is -1, the MATCH_PARENT value, so it
     * fills the row height.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            //设置删除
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
     * Swipe delete on a finished row asks for confirmation first. The adapter position is captured
     * before the dialog opens, and the confirm handler uses that captured position.
     */
    private SwipeMenuItemClickListener completedItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();

            int posX = menuBridge.getAdapterPosition();
            DialogUtils.showTwoButtonDialog(context, context.getResources().getString(R.string.file_transfer_notice_delete),
                    context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.delete), new DialogListener() {

                        @Override
                        public void OnRightButtonClicked() {

                            // The task is taken out of the adapter's selection with deselectTask,
                            // and then its own selected flag is set.
                            DownloadTask uncompletedTask = completedAdapter.getTask(posX);

                            completedAdapter.deselectTask(uncompletedTask);
                            uncompletedTask.setSelected(true);
                            //sp里面的数据不删除，也不在下载
                            AppPrefs.removePref(AppPrefs.getFileDownloadKey(((FileListBean.ResultBean.FileListItem) uncompletedTask.taskInfo.extra1).getKey()));
                            // Reloading with code 1 rebuilds the finished list, and refreshCounts
                            // then updates both headers and broadcasts the change.
                            completedAdapter.loadTasks(1);
                            refreshCounts();
                        }

                        @Override
                        public void OnLeftButtonClicked() {

                        }
                    });
        }
    };

    /**
     * Swipe delete on an unfinished row takes the same steps as the finished one, but runs
     * immediately without a dialog and reloads with code 2.
     */
    private SwipeMenuItemClickListener uncompletedItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();

            int posX = menuBridge.getAdapterPosition();
            DownloadTask uncompletedTask = uncompletedAdapter.getTask(posX);
            uncompletedAdapter.deselectTask(uncompletedTask);
            uncompletedTask.setSelected(true);
            // The same precondition holds: extra1 must be a FileListItem, or this cast throws.
            AppPrefs.removePref(AppPrefs.getFileDownloadKey(((FileListBean.ResultBean.FileListItem) uncompletedTask.taskInfo.extra1).getKey()));

            uncompletedAdapter.loadTasks(2);
            refreshCounts();
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_transfer_list;
    }

    @Override
    protected void initViews() {
        // Views come from rootView, which BaseFragment provides, so this runs after the layout is
        // inflated.
        uncompletedCountText = ((TextView) rootView.findViewById(R.id.tv_uncompleted_count));
        completedCountText = ((TextView) rootView.findViewById(R.id.tv_has_completed_count));
        uncompletedRecycler = ((SwipeMenuRecyclerView) rootView.findViewById(R.id.recyclerView_uncompleted));
        completedRecycler = ((SwipeMenuRecyclerView) rootView.findViewById(R.id.recyclerView_has_completed));
        bottomOperateLayout = ((RelativeLayout) rootView.findViewById(R.id.rl_bottom_operate));
        // Hidden until setMultiSelectMode(true) shows it.
        bottomOperateLayout.setVisibility(View.GONE);

        // Both recyclers share the swipe menu creator, but each one gets its own delete listener.
        setupRecyclerView(uncompletedRecycler,uncompletedItemClickListener);
        setupRecyclerView(completedRecycler,completedItemClickListener);

        bottomOperateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing selected shows a toast. Selections only in the unfinished list act at
                // once without a dialog; any finished selection goes through the dialog. For
                // example, 2 unfinished and 0 finished selected act immediately, while 0
                // unfinished and 1 finished selected open the dialog.
                if (completedAdapter.getSelectedCount() + uncompletedAdapter.getSelectedCount() == 0) {
                    ToastUtil.show(getString(R.string.please_select_one));
                } else if (completedAdapter.getSelectedCount() == 0) {
                    //只选了未完成的
                    uncompletedAdapter.applyToSelected(true);
                    completedAdapter.applyToSelected(true);
                    // Counts refresh before the broadcast that closes multi-select, so listeners
                    // see the updated numbers.
                    refreshCounts();
                    sendCancelMultiSelectBroadcast();
                } else {
                    showDeleteConfirmDialog();
                }
            }
        });
    }

    /**
     * The listener parameter receives whichever list's listener is passed, despite its name. The
     * same setup runs for both lists.
     */
    private void setupRecyclerView (SwipeMenuRecyclerView recyclerView, SwipeMenuItemClickListener completedItemClickListener){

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
        // initAdapters needs the recyclers found in initViews, and refreshCounts needs the
        // adapters, hence this order.
        initAdapters();
        refreshCounts();
    }

    private void initAdapters() {
        completedAdapter = new FileTransferAdapter(context);
        // Each adapter loads its tasks before it is attached to its recycler.
        completedAdapter.loadTasks(1);
        completedRecycler.setAdapter(completedAdapter);

        uncompletedAdapter = new FileTransferAdapter(context);
        uncompletedAdapter.loadTasks(2);
        uncompletedRecycler.setAdapter(uncompletedAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshTags runs on both adapters at teardown, so both must have been created in
        // onViewCreated.
        uncompletedAdapter.refreshTags();
        completedAdapter.refreshTags();
    }

    @Override
    protected void initData() {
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
     * Every delete path ends here, so both headers and the selection broadcast always follow a
     * list change.
     */
    public void refreshCounts() {
        updateUncompletedCount();
        updateCompletedCount();

        sendSelectCountChangeBroadcast();
    }

    /**
     * The broadcast carries no extras and only signals a change.
     */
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
     * The header text is the label followed by the count in parentheses; for example, 3 tasks give
     * the label plus "(3)".
     */
    private void updateUncompletedCount() {
        StringBuilder countTextBuilder = new StringBuilder(getString(R.string.file_downloading));
        countTextBuilder.append("(").append(uncompletedAdapter.getItemCount()).append(")");
        uncompletedCountText.setText(countTextBuilder.toString());
    }

    private void updateCompletedCount() {
        StringBuilder countTextBuilder = new StringBuilder(getString(R.string.file_download_has_completed));
        countTextBuilder.append("(").append(completedAdapter.getItemCount()).append(")");
        completedCountText.setText(countTextBuilder.toString());
    }

    public int getSelectedCount() {
        return uncompletedAdapter.getSelectedCount() + completedAdapter.getSelectedCount();
    }

    /**
     * This is true only when each list has every item selected. Two empty lists count as all
     * selected (0 == 0 twice), while 3 of 3 unfinished and 0 of 2 finished give false.
     */
    public boolean isAllSelected() {
        return uncompletedAdapter.getSelectedCount() == uncompletedAdapter.getItemCount() && completedAdapter.getSelectedCount() == completedAdapter
                .getItemCount();
    }

    /**
     * Confirming applies the selection to both lists, refreshes counts and closes multi-select;
     * the cancel button does nothing.
     */
    private void showDeleteConfirmDialog() {
        DialogUtils.showTwoButtonDialog(context, context.getResources().getString(R.string.file_transfer_notice_delete),
                context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.delete), new DialogListener() {
                    @Override
                    public void OnRightButtonClicked() {
                        uncompletedAdapter.applyToSelected(true);
                        completedAdapter.applyToSelected(true);
                        refreshCounts();
                        sendCancelMultiSelectBroadcast();
                    }

                    @Override
                    public void OnLeftButtonClicked() {

                    }
                });
    }

    /**
     * Reloads both lists with codes 2 and 1 and then refreshes the counts.
     */
    public void refreshListAfterDownload() {
        LogUtil.i("jdoe", "下载完成，更新列表.................................................");
        uncompletedAdapter.loadTasks(2);
        completedAdapter.loadTasks(1);
        refreshCounts();
    }
}
