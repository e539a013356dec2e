/*
 * Lets the user pick a destination folder for a pending move. Each level lists one folder, and
 * tapping a subfolder opens another MoveFileActivity on top with a copied Bundle. loadFileList
 * asks the presenter for the contents of pwd. The presenter answers through showFileList,
 * showMoveResult or showBatchMoveResult. A successful move broadcasts a file-list refresh and
 * closes every stacked move screen together through ActivityStackManager. refreshReceiver reloads
 * the list when "action_refrush_move_file_list" arrives, which NewFolderFragment sends after
 * creating a folder. onViewCreated must fill extras and pwd before the first load, and it relies
 * on the views bound in initViews.
 */
package com.lorvoza.app.cloudstorage.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.activity.MoveFileActivity;
import com.lorvoza.app.cloudstorage.activity.NewFolderActivity;
import com.lorvoza.app.cloudstorage.entity.FileListBean;
import com.lorvoza.app.cloudstorage.entity.OperateBean;
import com.lorvoza.app.cloudstorage.model.MoveFileModel;
import com.lorvoza.app.cloudstorage.presenter.MoveFilePresenter;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.fragment.BaseFragment;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityStackManager;
import unnamed.FileListAdapter2;
import unnamed.FileManageContract;
import unnamed.AppPrefs;
import unnamed.ToastUtil;

/**
 * 移动文件
 */

public class MoveFileFragment extends BaseFragment<MoveFilePresenter, MoveFileModel> implements FileManageContract.FileManageView, View.OnClickListener {

    /**
     * Kept from onAttach and used both to build the adapter and to start the next MoveFileActivity
     * level.
     */
    private Context context;
    // 无数据
    private LinearLayout noDataLayout;
    // 无网络
    private LinearLayout noNetLayout;
    // 下拉刷新
    private SwipeRefreshLayout swipeRefreshLayout;
    // 新建文件夹
    private TextView newFolderView;
    // 保存到当前目录
    private TextView saveToCurrentFolderView;
    // 文件列表
    private ListView fileListView;
    // 重新加载按钮
    private Button reloadButton;

    /**
     * Built once in onViewCreated around fileList, which showFileList clears and refills in place
     * rather than replacing.
     */
    private FileListAdapter2 fileListAdapter;
    private List<FileListBean.ResultBean.FileListItem> fileList;

    /**
     * The launching activity's Bundle. Item clicks hand a copy with the tapped folder's extra_pwd
     * and extra_file_name to the next MoveFileActivity, so this level keeps its own path.
     */
    private Bundle extras;
    /**
     * spaceType, spaceId and pwd come from the launching extras and are passed unchanged to every
     * list, move and batch-move request.
     */
    String spaceType;    //空间类型
    String spaceId;     //空间id
    String pwd;          //当前路径
    /**
     * Set to the fixed value 8 in onViewCreated and passed only to getUserFileList.
     */
    int fileType;       //文件类型
    /**
     * preMoveFileName and preMovePwd give the name and parent folder of the item being moved;
     * preMovePwd is also compared with pwd so the item cannot be saved back into its own folder.
     */
    private String preMoveFileName;  //需要移动的文件名
    private String preMovePwd;
    /**
     * The current folder's name, used as the title when the folder is not the root.
     */
    private String fileName;

    private LocalBroadcastManager broadcastManager;
    /**
     * Read from "extra_is_batch_move". It decides whether the folder guard checks a list of full
     * paths or a single one, and whether saving calls onPostBatchMoveFiles or onPostMoveFile.
     */
    private boolean isBatchMove = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_move_file;
    }

    @Override
    protected void initViews() {
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
        noNetLayout = (LinearLayout) rootView.findViewById(R.id.ll_nonet);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_ly);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));

        // The back button is labelled cancel but only pops this level through onBackPressed; the
        // other stacked move screens stay open.
        titleBar.setBackText(getString(R.string.cancel));
        newFolderView = (TextView) rootView.findViewById(R.id.tv_new_folder);
        saveToCurrentFolderView = (TextView) rootView.findViewById(R.id.tv_save_to_current_folder);
        fileListView = (ListView) rootView.findViewById(R.id.lv_file);
        reloadButton = (Button) rootView.findViewById(R.id.btn_clickload);

        setListeners();
    }

    private void setListeners() {
        reloadButton.setOnClickListener(this);
        newFolderView.setOnClickListener(this);
        saveToCurrentFolderView.setOnClickListener(this);
        titleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                getActivity().onBackPressed();
            }

            @Override
            public void menuListener(View v) {

            }

            @Override
            public void menu2Listener(View v) {

            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFileList();
            }
        });
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only directories (is_dir == 1) react to a tap; tapping a file does nothing.
                FileListBean.ResultBean.FileListItem fileItem = fileListAdapter.getFileItem(position);
                if (fileItem.getIs_dir() == 1) {
                    //判断是否是预移动的文件夹
                    String newPwd;
                    // Entering a folder that is itself being moved is refused. For example, when
                    // moving "/a/b", a tap on the folder whose full path is "/a/b" shows
                    // file_cannot_move and opens nothing.
                    if (isBatchMove) {
                        ArrayList<String> pre_move_files_full_paths = extras.getStringArrayList("extra_pre_move_full_paths");
                        if (pre_move_files_full_paths.contains(fileItem.getFullpath())) {
                            ToastUtil.showResource(R.string.file_cannot_move);
                            return;
                        }
                    } else {
                        String pre_move_file_full_path = extras.getString("extra_pre_move_full_path");
                        if (fileItem.getFullpath().equals(pre_move_file_full_path)) {
                            ToastUtil.showResource(R.string.file_cannot_move);
                            return;
                        }
                    }
                    // Builds the child path without doubling the separator: parent "/" with name
                    // "docs" gives "/docs", while parent "/a" gives "/a/docs".
                    if (File.separator.equals(fileItem.getParentpath())) {
                        newPwd = File.separator + fileItem.getFilename();
                    } else {
                        newPwd = fileItem.getParentpath() + File.separator + fileItem.getFilename();
                    }
                    // Only a copy changes here, so this level's extras and pwd keep its own path
                    // for reloads, saving and new folders.
                    Bundle extras = new Bundle(MoveFileFragment.this.extras);
                    extras.putString("extra_pwd", newPwd);
                    extras.putString("extra_file_name", fileItem.getFilename());
                    // Opens the next level with extra_pwd set to the child path and
                    // extra_file_name set to its name, which becomes that level's title.
                    MoveFileActivity.start(context, extras);
                }
            }
        });
    }

    @Override
    protected void initData() {
        presenter.setVM(this, model);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The receiver is registered here and unregistered in onDestroyView, so it only reloads
        // while this view exists.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_refrush_move_file_list");
        broadcastManager.registerReceiver(refreshReceiver, intentFilter);
        extras = getActivity().getIntent().getExtras();
        spaceType = extras.getString("extra_space_type");
        spaceId = extras.getString("extra_space_id");
        pwd = extras.getString("extra_pwd");
        preMovePwd = extras.getString("extra_pre_move_pwd");
        preMoveFileName = extras.getString("extra_pre_move_file_name");
        // Fixed here, not read from the extras, so every level requests with the same type.
        fileType = 8;
        fileName = extras.getString("extra_file_name");
        isBatchMove = extras.getBoolean("extra_is_batch_move", false);
        // The title is set only when the space is the user's own: the stored user_id (default 0)
        // as text must equal spaceId. The root "/" shows my_folder, deeper folders show fileName,
        // and other spaces keep the existing title.
        String user_id = String.valueOf(AppPrefs.getPref("user_id", 0));
        if (user_id.equals(spaceId)) {
            if (File.separator.equals(pwd)) {
                titleBar.setTitleBarText(getString(R.string.my_folder));
            } else {
                titleBar.setTitleBarText(fileName);
            }
        }
        fileList = new ArrayList<>();
        fileListAdapter = new FileListAdapter2(context, extras);
        fileListAdapter.setItems(fileList);
        fileListView.setAdapter(fileListAdapter);
        // Loads the contents of pwd as soon as the view is ready.
        loadFileList();
    }

    /**
     * Used by the first load, pull-to-refresh, the reload button and the refresh broadcast. Hiding
     * both placeholders first clears any earlier empty or offline state; showFileList shows the
     * right one again when the reply arrives.
     */
    private void loadFileList() {
        // 设置无网络加载和无数据界面不可见
        noDataLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        presenter.getUserFileList(spaceType, spaceId, pwd, fileType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clickload://无网络，重新加载按钮
                loadFileList();
                break;
            case R.id.tv_new_folder://新建文件夹
                // Passes this level's extras, so the new folder is created inside the current pwd.
                // Its success broadcast then reloads this list through refreshReceiver.
                NewFolderActivity.start(getActivity(), extras);
                break;
            case R.id.tv_save_to_current_folder://保存到当前文件夹
                // Saving into the folder the item already sits in is refused with file_has_exit
                // and sends no request.
                if (preMovePwd.equals(pwd)) {
                    ToastUtil.showResource(R.string.file_has_exit);
                    return;
                }
                if (isBatchMove) {//多文件移动
                    // A batch move sends one string of paths taken from the extras, with the
                    // source folder and the destination pwd.
                    String batchMoveFilesPath = extras.getString("extra_pre_batch_move_file_paths");
                    presenter.onPostBatchMoveFiles(spaceType, spaceId, preMovePwd, batchMoveFilesPath, pwd);
                } else {
                    presenter.onPostMoveFile(spaceType, spaceId, preMovePwd, preMoveFileName, pwd);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showFileList(BaseBean baseBean) {
        // Stops the pull-to-refresh spinner for every result code, including ones ignored below.
        swipeRefreshLayout.setRefreshing(false);
        // 200 replaces the list and shows the no-data layout when it is empty; 400 shows the
        // server's message; 600 shows the no-network layout with its reload button; other codes
        // change nothing.
        switch (baseBean.getResultCode()) {
            case 200:
                FileListBean fileListBean = (FileListBean) baseBean;
                fileList.clear();
                fileList.addAll(fileListBean.getResult().getFile_list());
                // Hands the same refilled list to the adapter again after its contents have
                // changed.
                fileListAdapter.setItems(fileList);
                if (fileList.isEmpty()) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 400:
                ToastUtil.show(baseBean.getErrorMsg());
                break;
            case 600:
                noNetLayout.setVisibility(View.VISIBLE);
                ToastUtil.showResource(R.string.net_error);
                break;
            default:
                break;
        }
    }

    @Override
    public void showMoveResult(BaseBean baseBean) {
        // A 200 reply always shows a non-empty message. Only a result whose data equals 1 counts
        // as success: it broadcasts "action_refrush_file_list" so the source list reloads, then
        // closes all move screens. Any other data value leaves the user on this level.
        switch (baseBean.getResultCode()) {
            case 200:
                OperateBean operateBean = (OperateBean) baseBean;
                if (operateBean.getResult() != null && !TextUtils.isEmpty(operateBean.getResult().getMessage())) {
                    ToastUtil.show(operateBean.getResult().getMessage());
                }
                if (operateBean.getResult() != null && 1 == operateBean.getResult().getData()) {
                    Intent intent = new Intent();
                    intent.setAction("action_refrush_file_list");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    ActivityStackManager.getInstance().finishMoveFileActivities();
                }
                break;
            case 400:
                ToastUtil.show(baseBean.getErrorMsg());
                break;
            case 600:
                ToastUtil.showResource(R.string.net_error);
                break;
            default:
                break;
        }
    }

    @Override
    public void showBatchMoveResult(BaseBean baseBean) {
        // Handles a batch move the same way as showMoveResult, including the data == 1 test before
        // refreshing and closing all move screens.
        switch (baseBean.getResultCode()) {
            case 200:
                OperateBean operateBean = (OperateBean) baseBean;
                if (operateBean.getResult() != null && !TextUtils.isEmpty(operateBean.getResult().getMessage())) {
                    ToastUtil.show(operateBean.getResult().getMessage());
                }
                if (operateBean.getResult() != null && 1 == operateBean.getResult().getData()) {
                    Intent intent = new Intent();
                    intent.setAction("action_refrush_file_list");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    ActivityStackManager.getInstance().finishMoveFileActivities();
                }
                break;
            case 400:
                ToastUtil.show(baseBean.getErrorMsg());
                break;
            case 600:
                ToastUtil.showResource(R.string.net_error);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // broadcastManager is only set in onViewCreated, so the null check covers a view torn down
        // before that ran.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(refreshReceiver);
        }
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action is ignored, and any action other than the move-list refresh falls
            // through the switch unhandled.
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "action_refrush_move_file_list":
                        LogUtil.i("jdoe", "刷新数据");
                        loadFileList();
                        break;
                }
            }
        }
    };
}
