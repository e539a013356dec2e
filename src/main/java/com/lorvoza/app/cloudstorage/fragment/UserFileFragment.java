/*
 * Shows one folder of a cloud storage space, named by space type, space id and the path pwd, and
 * lets the user sort, refresh, multi-select, move, delete, create folders and upload picked
 * images. User actions and local broadcasts from other screens call the presenter. Results come
 * back through the show* callbacks of the view contract, which redraw the list or the capacity
 * subtitle, or start a further refresh or upload. The view fields are assigned in initViews and
 * first used in onViewCreated, so initViews must run first. onDestroyView releases the receiver
 * registered in onViewCreated and the listener that showUploadToken registers on each upload
 * utility.
 */
package com.lorvoza.app.cloudstorage.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.activity.FileTransferListActivity;
import com.lorvoza.app.cloudstorage.activity.MoveFileActivity;
import com.lorvoza.app.cloudstorage.activity.NewFolderActivity;
import com.lorvoza.app.cloudstorage.activity.SearchFileActivity;
import com.lorvoza.app.cloudstorage.entity.ChoiceTypeItem;
import com.lorvoza.app.cloudstorage.entity.FileListBean;
import com.lorvoza.app.cloudstorage.entity.OperateBean;
import com.lorvoza.app.cloudstorage.entity.SpaceCapacityBean;
import com.lorvoza.app.cloudstorage.entity.UploadFileItem;
import com.lorvoza.app.cloudstorage.entity.UploadTokenBean;
import com.lorvoza.app.cloudstorage.model.UserFileModel;
import com.lorvoza.app.cloudstorage.presenter.UserFilePresenter;
import com.lorvoza.app.cloudstorage.upload.UploadUtil;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.fragment.BaseFragment;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.common.util.log.LogUtil;

import droidninja.filepicker.utils.Orientation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChoiceTypeAdapter;
import unnamed.FileListAdapter;
import unnamed.CloudStorageContract;
import unnamed.FileUploadListener;
import unnamed.UploadManager2;
import unnamed.TransferUtil;
import unnamed.FileUtils;
import unnamed.JsonUtils;
import unnamed.DialogUtils;
import unnamed.AppPrefs;
import unnamed.ToastUtil;
import unnamed.DialogListener;
import unnamed.PhotoPickerBuilder;

/**
 * 云存储-用户文件页面Fragment
 */
public class UserFileFragment extends BaseFragment<UserFilePresenter, UserFileModel> implements View.OnClickListener, CloudStorageContract.CloudStorageView {
    /**
     * Comes from the host activity's intent extras, or is built with root defaults in
     * onViewCreated. The same instance goes to the adapter and to the search screen, so
     * moveSelectedFiles edits a copy.
     */
    private Bundle fragmentArgs;
    private String spaceType;//空间类型
    private String spaceId;//空间id
    /**
     * The receiver compares this value with the folder extras of incoming broadcasts to decide
     * whether the change happened in the folder shown here.
     */
    private String pwd;//当前目录，File.separator为最外层
    /**
     * Title for a non-root folder, read from extra_file_name; it stays null when onViewCreated
     * builds the default bundle.
     */
    private String currentFileName;

    private Context context;//上下文
    private TitleBarView titleBar2, multiSelectTitleBar;//正常标题栏、多选标题栏
    private TextView newFolderText, multiSelectText, deleteText, moveText;//新建文件夹、多选、删除、移动
    private ImageView fileTransferListText;//传输列表
    private ListView fileListView, orderListView; //文件列表、排序列表
    private Button loadMoreButton;//加载更多按钮
    private List<FileListBean.ResultBean.FileListItem> fileList;//文件列表数据
    private FileListAdapter fileAdapter;//文件列表适配器
    private View footerView;//footerView，添加进ListView底部
    private LinearLayout noDataLayout, noNetLayout;//无数据布局和无网络布局
    private LinearLayout orderLayout;//排序布局
    private SwipeRefreshLayout refreshLayout;//下拉刷新布局
    private CheckBox orderCheckBox;//排序复选框
    private List<ChoiceTypeItem> orderTypes;//排序列表数据
    /**
     * The type_id of the chosen sort item (3 name, 8 time, 6 size, as configured in initViews). It
     * is captured in refreshFileList, and the partial list reloads in the receiver reuse that last
     * captured value.
     */
    private int orderType;//排序类型
    private ChoiceTypeAdapter orderAdapter;//排序列表适配器
    private RelativeLayout bottomOperateLayout;//多选布局，内有'移动','删除'按钮

    private LocalBroadcastManager localBroadcastManager;//本地广播
    /**
     * Reused buffer: each picker result clears it and refills it.
     */
    private List<String> photoPaths = new ArrayList<>();//选择照片的路径

    /**
     * Toggled by the select-all menu. It is reset to false by refreshFileList, by
     * setMultiSelectMode and by a selection-count broadcast carrying zero.
     */
    private boolean allSelected = false;//是否全选标记
    /**
     * Written only as a side effect of getSelectedPaths. Move and delete read it right after
     * calling that method, so it holds the count from the last gathering, not a live count.
     */
    private int selectedCount = 0;//已经选择的文件数

    /**
     * onRequestPermissionsResult matches this code to decide whether to open the picker.
     */
    private final int storagePermissionRequestCode = 1100;//申请文件读写模式的请求码

    /**
     * Created once per attach and registered on every UploadUtil started here. onDestroyView
     * unregisters it from each of them.
     */
    private FileUploadListener uploadListener;//文件上传监听
    private boolean needRefresh = false;//删除文件或上传文件发生在非当前目录时置为true
    /**
     * The utility of the most recent upload. The list below holds each distinct utility, so every
     * one can be unregistered later.
     */
    private UploadUtil uploadUtil;
    private List<UploadUtil> uploadUtils = new ArrayList<>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for adapters, size formatting and dialogs, which all take this context rather than
        // calling getActivity.
        this.context = context;
        // Built from the host activity and used for every upload this fragment starts until it
        // detaches.
        uploadListener = new FileUploadListener(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The receiver is registered before the first list load, covering the six actions below,
        // so broadcasts sent while that load runs are not missed.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_refrush_file_list");
        intentFilter.addAction("action_file_operate_new_folder");
        intentFilter.addAction("action_file_operate_delete");
        intentFilter.addAction("action_file_operate_rename");
        intentFilter.addAction("action_file_select_count_change");
        intentFilter.addAction("action_upload_file_success");
        localBroadcastManager.registerReceiver(receiver, intentFilter);

        // The folder to show comes from the host activity's launch intent, not from fragment
        // arguments.
        fragmentArgs = this.getActivity().getIntent().getExtras();
        //如果没有，初始化默认值
        if (fragmentArgs == null) {
            fragmentArgs = new Bundle();
            fragmentArgs.putString("extra_space_type", "PRIVATE");
            fragmentArgs.putString("extra_space_id", String.valueOf(AppPrefs.getPref("user_id", -1)));
            fragmentArgs.putString("extra_pwd", File.separator);
            spaceType = "PRIVATE";
            spaceId = String.valueOf(AppPrefs.getPref("user_id", -1));
            pwd = File.separator;
        } else {
            spaceType = fragmentArgs.getString("extra_space_type");
            spaceId = fragmentArgs.getString("extra_space_id");
            pwd = fragmentArgs.getString("extra_pwd");
            currentFileName = fragmentArgs.getString("extra_file_name");
        }

        //设置标题栏的标题（文件夹名）
        if ((String.valueOf(AppPrefs.getPref("user_id", 0))).equals(spaceId)) {
            if (File.separator.equals(pwd)) {
                titleBar2.setTitleBarText(getString(R.string.my_folder));
            } else {
                titleBar2.setTitleBarText(currentFileName);
            }
        }

        // This list instance is shared with the adapter, and showFileList refills it in place.
        fileList = new ArrayList<>();
        // The adapter shares this bundle; moves write into copies of it.
        fileAdapter = new FileListAdapter(context, fragmentArgs);
        fileAdapter.setItems(fileList);
        //添加footerView
        footerView = getActivity().getLayoutInflater().inflate(R.layout.item_file_list_footview, null);
        fileListView.addFooterView(footerView);
        fileListView.setAdapter(fileAdapter);
        // Starts the capacity and list requests, then puts the screens into normal,
        // non-multi-select mode.
        refreshFileList();
        setMultiSelectMode(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        //删除文件/文件上传发生在非当前目录时，需要更新空间大小
        if (needRefresh) {
            // Only the capacity is fetched, because the delete or upload changed another folder,
            // not the list shown here.
            presenter.getSpaceCapacity(spaceType, spaceId, pwd);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This is null if onViewCreated never ran, so it is checked before unregistering.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        // The listener comes from onAttach and outlives this view, so it is removed from each
        // utility. The list is then cleared so a recreated view starts tracking from empty.
        if (uploadListener != null) {
            for (UploadUtil util : uploadUtils) {
                util.unRegister(uploadListener);
            }
        }
        uploadUtils.clear();
    }

    //文件列表接口返回
    @Override
    public void showFileList(BaseBean result) {
        // The spinner stops whatever the result code is. Codes other than 200, 600 and 400 change
        // nothing else.
        refreshLayout.setRefreshing(false);
        switch (result.getResultCode()) {
            case 200:
                // The file list result, so on 200 the result is a FileListBean.
                FileListBean fileListBean = (FileListBean) result;
                // A null or empty listing shows the no-data layout and hides the refresh layout.
                // fileList is not cleared in this branch, so the adapter keeps its previous items
                // behind the hidden layout.
                if (fileListBean.getResult().getFile_list() == null || fileListBean.getResult().getFile_list().size() <= 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Replaces the shared list's contents in place and hands the list back so the
                    // adapter redraws.
                    fileList.clear();
                    fileList.addAll(fileListBean.getResult().getFile_list());
                    fileAdapter.setItems(fileList);
                }

                break;
            case 600:
                // refreshFileList hides this layout again on the next attempt.
                noNetLayout.setVisibility(View.VISIBLE);
                ToastUtil.showResource(R.string.net_error);
                break;
            case 400:
                ToastUtil.show(result.getErrorMsg());
                break;
        }
    }

    //用户容量信息接口返回
    @Override
    public void showSpaceCapacity(BaseBean result) {
        // Only codes 200 and 400 are handled; a 600 network error leaves the subtitle unchanged
        // with no toast.
        switch (result.getResultCode()) {
            case 200:
                // The capacity result, so on 200 the result is a SpaceCapacityBean.
                SpaceCapacityBean spaceCapacityBean = (SpaceCapacityBean) result;
                String usedCapacity = FileUtils.formatFileSize(context, spaceCapacityBean.getResult().getUsed());
                String capacity = FileUtils.formatFileSize(context, spaceCapacityBean.getResult().getCapacity());
                // The subtitle reads "(used/total)", both sizes formatted by FileUtils.
                titleBar2.setSubTitle("(" + usedCapacity + "/" + capacity + ")");
                break;
            case 400:
                ToastUtil.show(result.getErrorMsg());
                break;
        }

    }

    @Override
    public void showBatchDeleteResult(BaseBean result) {
        // Answers postBatchDelete from deleteSelectedFiles. On success the list reloads but
        // multi-select mode stays on, because refreshFileList resets only the selection and the
        // select-all label.
        switch (result.getResultCode()) {
            case 200:
                OperateBean operateBean = (OperateBean) result;
                // The server's message is shown when present, whether or not the operation
                // succeeded.
                if (operateBean != null && operateBean.getResult() != null && !TextUtils.isEmpty(operateBean.getResult().getMessage())) {
                    ToastUtil.show(operateBean.getResult().getMessage());
                }
                // Any data value other than 1 leaves the list as it is.
                if (operateBean.getResult() != null && operateBean.getResult().getData() == 1) {//表示操作成功
                    refreshFileList();
                }
                break;
            case 600:
                ToastUtil.showResource(R.string.net_error);
                break;
            case 400:
                ToastUtil.show(result.getErrorMsg());
                break;
        }
    }

    @Override
    public void showDeleteResult(BaseBean result) {
        // Answers the single postDelete sent by the receiver. Unlike the batch result, success
        // here also leaves multi-select mode.
        switch (result.getResultCode()) {
            case 200:
                OperateBean operateBean = (OperateBean) result;
                if (operateBean != null && operateBean.getResult() != null && !TextUtils.isEmpty(operateBean.getResult().getMessage())) {
                    ToastUtil.show(operateBean.getResult().getMessage());
                }
                if (operateBean.getResult() != null && operateBean.getResult().getData() == 1) {//表示操作成功
                    refreshFileList();
                    setMultiSelectMode(false);
                }
                break;
            case 600:
                ToastUtil.showResource(R.string.net_error);
                break;
            case 400:
                ToastUtil.show(result.getErrorMsg());
                break;
        }
    }

    //选择文件后获取上传token返回
    @Override
    public void showUploadToken(BaseBean result, File file) {
        // file is the picked file that onActivityResult passed along with the token request. The
        // actual upload starts here, once the token has arrived.
        switch (result.getResultCode()) {
            case 200:
                UploadTokenBean uploadTokenBean = (UploadTokenBean) result;
                if (uploadTokenBean.getResult() != null) {
                    String key = uploadTokenBean.getResult().getKey();
                    String uploadToken = uploadTokenBean.getResult().getUpload_token();
                    String newName = uploadTokenBean.getResult().getFilename();

                    // The server-supplied filename is preferred. The local name is used only when
                    // the server sends none.
                    if (TextUtils.isEmpty(newName)) {
                        newName = file.getName();
                    }

                    // If the key, the token or the name is missing, the method returns without a
                    // toast and nothing is uploaded.
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(uploadToken) || TextUtils.isEmpty(newName)) {
                        return;
                    }
                    // Describes the upload: local name versus upload name, size, credentials,
                    // target space and folder, with status 0 as the initial state.
                    final UploadFileItem uploadFileItem = new UploadFileItem();
                    uploadFileItem.filename = file.getName();
                    uploadFileItem.uploadFileName = newName;
                    uploadFileItem.totalSize = file.length();
                    uploadFileItem.uploadToken = uploadToken;
                    uploadFileItem.uploadFileKey = key;
                    uploadFileItem.path = file.getAbsolutePath();
                    uploadFileItem.space_id = spaceId;
                    uploadFileItem.space_type = spaceType;
                    uploadFileItem.pwd = pwd;
                    uploadFileItem.status = 0;
                    uploadFileItem.space_id = spaceId;
                    uploadFileItem.lastModified = file.lastModified();
                    // The record name comes from the item itself and is used as the preference
                    // key. Persisting the item's JSON under it before start means the stored
                    // record exists before the upload begins.
                    uploadFileItem.recorderName = TransferUtil.getProgressFileName(uploadFileItem);
                    //上传之前，先持久化一遍
                    AppPrefs.persistFileUploadKey(uploadFileItem.recorderName, JsonUtils.toJsonUnescaped(uploadFileItem));
                    // The manager may hand back an existing utility for the same item. The
                    // contains check keeps each utility listed once, so onDestroyView unregisters
                    // the listener once per utility.
                    uploadUtil = UploadManager2.getInstance()
                            .getOrCreateUploadUtil(uploadFileItem)
                            .register(uploadListener);
                    if (!uploadUtils.contains(uploadUtil)) {
                        uploadUtils.add(uploadUtil);
                    }
                    uploadUtil.start();
                    LogUtil.i("cloudfile2", "正在上传，请到传输列表中查看");
                    ToastUtil.showResource(R.string.file_uploading_toast);
                }
                break;
            case 600:
                ToastUtil.showResource(R.string.net_error);
                break;
            case 400:
                ToastUtil.show(result.getErrorMsg());
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_file;
    }

    @Override
    protected void initViews() {
        // Two title bars share the top area; setMultiSelectMode shows exactly one of them at a
        // time.
        titleBar2 = (TitleBarView) rootView.findViewById(R.id.titlebar_normal);
        multiSelectTitleBar = (TitleBarView) rootView.findViewById(R.id.titlebar_multi_select);
        titleBar2.setSubTitle("");
        titleBar2.setBackIcon(R.drawable.back);
        titleBar2.setMenuIcon(R.drawable.iv_file_search);//搜索
        titleBar2.setMenuIcon2(R.drawable.iv_file_upload);//上传
        // The multi-select bar starts at a count of zero, for example the has_selected text
        // followed by "(0)".
        multiSelectTitleBar.setTitleBarText(buildSelectedTitle(0));
        multiSelectTitleBar.setBackText(getString(R.string.cancel));
        multiSelectTitleBar.setMenuVisible(View.GONE);
        multiSelectTitleBar.setMenuText2(getString(R.string.select_all));
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
        noNetLayout = (LinearLayout) rootView.findViewById(R.id.ll_nonet);
        orderLayout = (LinearLayout) rootView.findViewById(R.id.ll_layout_order);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_ly);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        newFolderText = (TextView) rootView.findViewById(R.id.tv_new_folder);
        orderCheckBox = (CheckBox) rootView.findViewById(R.id.cb_order);
        multiSelectText = (TextView) rootView.findViewById(R.id.tv_multi_select);
        fileListView = (ListView) rootView.findViewById(R.id.lv_file);
        orderListView = (ListView) rootView.findViewById(R.id.lv_order);
        loadMoreButton = (Button) rootView.findViewById(R.id.btn_clickload);
        bottomOperateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bottom_operate);
        moveText = (TextView) rootView.findViewById(R.id.tv_move);
        deleteText = (TextView) rootView.findViewById(R.id.tv_delete);
        fileTransferListText = (ImageView) rootView.findViewById(R.id.iv_file_transfer_list);
        //初始化配置排序
        orderTypes = new ArrayList<>();
        orderTypes.add(new ChoiceTypeItem(3, getString(R.string.order_by_name)));
        orderTypes.add(new ChoiceTypeItem(8, getString(R.string.order_by_time)));
        orderTypes.add(new ChoiceTypeItem(6, getString(R.string.order_by_size)));
        orderAdapter = new ChoiceTypeAdapter(context, orderTypes);
        orderListView.setAdapter(orderAdapter);
        // Index 1 selects sort by time, and the checkbox label shows that item's text.
        orderAdapter.setSelectedPosition(1);//默认按照时间排序
        orderCheckBox.setText(orderAdapter.getSelectedItem().type_text);

        // The listeners dereference every view found above, so they are attached last.
        setListeners();
    }

    //设置监听器
    private void setListeners() {
        //排序视图布局，接收屏幕触屏事件
        orderLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //如果排序列表显示，则触发点击空白处，排序列表布局隐藏处理
                if (orderLayout.getVisibility() != View.GONE) {
                    hideOrderLayout();
                }
                return true;
            }
        });
        loadMoreButton.setOnClickListener(this);
        newFolderText.setOnClickListener(this);
        multiSelectText.setOnClickListener(this);
        moveText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        fileTransferListText.setOnClickListener(this);
        //排序文本项点击事件
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is reloaded with the newly chosen type because refreshFileList reads
                // the adapter's selection at call time.
                orderAdapter.setSelectedPosition(position);
                orderAdapter.notifyDataSetChanged();
                orderCheckBox.setText(orderAdapter.getSelectedItem().type_text);
                hideOrderLayout();
                refreshFileList();
            }
        });
        //排序复选按钮
        orderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                orderLayout.setFocusable(true);
                if (!isChecked) {
                    hideOrderLayout();
                } else {
                    showOrderLayout();
                }
            }
        });
        //标题栏(搜索、上传、返回)
        titleBar2.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                getActivity().onBackPressed();
            }

            @Override
            public void menuListener(View v) {
                //点击搜索按钮
                SearchFileActivity.start(getActivity(), fragmentArgs);
            }

            @Override
            public void menu2Listener(View v) {
                //上传
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用动态权限
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //申请文件读写权限
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                storagePermissionRequestCode);
                    } else {
                        openFilePicker();
                    }
                } else {
                    openFilePicker();
                }
            }
        });

        //多选事件 '取消'退出多选，'全选'全部选中
        multiSelectTitleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {

            @Override
            public void backListener(View v) {
                setMultiSelectMode(false);
            }

            @Override
            public void menuListener(View v) {
            }

            @Override
            public void menu2Listener(View v) {
                if (allSelected == false) {
                    fileAdapter.setSelectAll(true);
                    multiSelectTitleBar.setMenuText2(getString(R.string.select_none));
                } else {
                    fileAdapter.setSelectAll(false);
                    multiSelectTitleBar.setMenuText2(getString(R.string.select_all));
                }
                allSelected = !allSelected;

            }

        });

        //下拉刷新事件
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFileList();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == storagePermissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFilePicker();
            } else {
                ToastUtil.showLongResource(R.string.no_storage_permission);
            }
        }
    }

    //文件选择器返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PhotoPickerBuilder.REQUEST_CODE_PHOTO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    photoPaths.clear();
                    photoPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                    int photoSize = photoPaths.size();
                    if (photoSize > 0) {
                        for (int i = 0; i < photoSize; i++) {
                            LogUtil.i("cloudfile photoPaths=", "photoSize=" + photoPaths.size() + "--" + photoPaths.get(0));
                            String fileName = FileUtil.getFileNameFromPath(photoPaths.get(i));
                            File file = new File(photoPaths.get(i));
                            long fileSize = FileUtils.getFileSize(file);
                            presenter.getUploadToken(spaceType, spaceId, pwd, fileName, fileSize, file);
                            // Clears the picker's stored selection, so the next pick starts with
                            // nothing preselected.
                            PhotoPickerBuilder.getInstance().setSelectedPhotos((ArrayList<String>) null);//重置选中的图片数据
                        }

                    }
                }
                break;
        }

    }


    /**
     * The picker allows one image, no video, GIFs shown, portrait only. start(this) routes the
     * result to this fragment's onActivityResult.
     */
    private void openFilePicker() {
        ArrayList<String> selectedPhotos = new ArrayList<>();
        PhotoPickerBuilder.getInstance().setMaxCount(1)
                .setSelectedPhotos(selectedPhotos)
                .setActivityTheme(R.style.AppTheme)
                .showBackButton(true)
                .useOriginalImage(true)
                .enableVideo(false)
                .setShowOptions(true)
                .showGifs(true)
                .setCameraIcon(R.drawable.iv_take_photo)
                .withOrientation(Orientation.PORTRAIT_ONLY)
                .start(this);
    }

    //显示排序item
    private void showOrderLayout() {
        // While the sort overlay is open, new folder and multi-select are greyed and not
        // clickable. Checking the box keeps it in step when this is called from outside the
        // checkbox listener.
        newFolderText.setTextColor(getResources().getColor(R.color.color_999999));
        multiSelectText.setTextColor(getResources().getColor(R.color.color_999999));
        newFolderText.setClickable(false);
        multiSelectText.setClickable(false);
        orderCheckBox.setChecked(true);
        orderLayout.setVisibility(View.VISIBLE);
        orderLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_enter_from_top));
    }

    //隐藏排序item
    private void hideOrderLayout() {
        // Reverses showOrderLayout and unchecks the box, which is how a touch on the overlay or an
        // order choice closes it.
        newFolderText.setTextColor(getResources().getColor(R.color.color_666666));
        multiSelectText.setTextColor(getResources().getColor(R.color.color_666666));
        newFolderText.setClickable(true);
        multiSelectText.setClickable(true);
        orderCheckBox.setChecked(false);
        orderLayout.setVisibility(View.GONE);
        orderLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_exit_from_top));
    }


    @Override
    protected void initData() {
        // Connects the presenter to this view and the model. Every presenter call in this class
        // needs this wiring first.
        presenter.setVM(this, model);
    }

    /**
     * 用户空间文件刷新。调用'刷新用户容量信息'、'刷新文件列表'
     */
    private void refreshFileList() {
        // Error and overlay layouts are hidden before the requests, so a 600 result can show the
        // no-network layout again.
        noDataLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.GONE);
        // The sort type is read from the adapter now, so the receiver's later partial reloads use
        // this value.
        orderType = orderAdapter.getSelectedItem().type_id;
        //刷新用户容量信息
        presenter.getSpaceCapacity(spaceType, spaceId, pwd);
        //刷新文件列表
        presenter.getUserFileList(spaceType, spaceId, pwd, orderType);
        // Only the selection is reset here; the adapter's edit mode is left as it is.
        fileAdapter.setSelectAll(false);//重置全选状态
        allSelected = false;
        multiSelectTitleBar.setMenuText2(getString(R.string.select_all));//刷新后，切换多选栏的全选/全不选按钮为全选
    }

    /**
     * 设置多选模式
     */
    private void setMultiSelectMode(boolean isMultiMode) {
        // The count title and select-all state reset both on entering and on leaving, so a new
        // multi-select session starts at zero.
        multiSelectTitleBar.setTitleBarText(buildSelectedTitle(0));
        allSelected = false;
        multiSelectTitleBar.setMenuText2(getString(R.string.select_all));
        // The normal and multi-select title bars and the bottom move/delete bar swap visibility.
        // The three top controls are greyed and disabled while multi-select is on.
        titleBar2.setVisibility(isMultiMode ? View.GONE : View.VISIBLE);
        multiSelectTitleBar.setVisibility(isMultiMode ? View.VISIBLE : View.GONE);
        bottomOperateLayout.setVisibility(isMultiMode ? View.VISIBLE : View.GONE);
        multiSelectText.setTextColor(isMultiMode ? getResources().getColor(R.color.color_999999) : getResources().getColor(R.color.color_666666));
        newFolderText.setTextColor(isMultiMode ? getResources().getColor(R.color.color_999999) : getResources().getColor(R.color.color_666666));
        orderCheckBox.setTextColor(isMultiMode ? getResources().getColor(R.color.color_999999) : getResources().getColor(R.color.color_666666));
        fileAdapter.setEditMode(isMultiMode);//更新文件列表选择模式
        newFolderText.setClickable(!isMultiMode);
        orderCheckBox.setClickable(!isMultiMode);
        multiSelectText.setClickable(!isMultiMode);
        fileTransferListText.setVisibility(isMultiMode ? View.GONE : View.VISIBLE);
    }

    private String buildSelectedTitle(int selectedNumber) {
        // Example: for 3 selected files it returns the has_selected text followed by "(3)".
        StringBuilder builder = new StringBuilder(getString(R.string.has_selected));
        builder.append("(").append(selectedNumber).append(")");
        return builder.toString();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clickload:
                refreshFileList();
                break;
            case R.id.tv_new_folder:
                //新建文件夹
                Bundle newFolderBundle = new Bundle();
                newFolderBundle.putString("extra_space_type", spaceType);
                newFolderBundle.putString("extra_space_id", spaceId);
                newFolderBundle.putString("extra_pwd", pwd);
                NewFolderActivity.start(getActivity(), newFolderBundle);
                break;
            case R.id.tv_multi_select:
                //进入多选模式
                setMultiSelectMode(true);
                break;
            case R.id.tv_move:
                //移动选中的文件，跳转到目标文件夹选择页面
                moveSelectedFiles();
                break;
            case R.id.tv_delete:
                //执行删除操作
                deleteSelectedFiles();
                break;
            case R.id.iv_file_transfer_list:
                //传输列表
                FileTransferListActivity.start(getActivity());
                break;
        }
    }

    /**
     * 移动已选中的文件
     */
    private void moveSelectedFiles() {
        // getSelectedPaths runs first: it sets selectedCount, or shows the please-select toast and
        // returns null when nothing is selected. It runs again below to fill the bundle.
        if (!TextUtils.isEmpty(getSelectedPaths()) && selectedCount != 0) {
            // The writes go into a copy, so this folder's own bundle (shared with the adapter and
            // used by delete, rename and search) keeps its extra_pwd.
            Bundle fragmentArgs = new Bundle(this.fragmentArgs);
            fragmentArgs.putString("extra_pre_batch_move_file_paths", getSelectedPaths());
            // The user picks the destination starting from the root of the space.
            fragmentArgs.putString("extra_pwd", File.separator);//从最外层目录开始选择目标文件夹
            fragmentArgs.putBoolean("extra_is_batch_move", true);
            // All items listed here come from the one pwd listing, so the first item's parent path
            // stands for the source folder of the selection.
            fragmentArgs.putString("extra_pre_move_pwd", fileAdapter.getItemAt(0).getParentpath());
            // The cast holds because getSelectedFullPaths builds an ArrayList, and it is not null
            // here since the selection is non-empty.
            fragmentArgs.putStringArrayList("extra_pre_move_full_paths", (ArrayList<String>) getSelectedFullPaths());
            MoveFileActivity.start(context, fragmentArgs);
        }
    }

    /**
     * 获取选中文件的完整路径集合，没有选中时返回null
     */
    private List<String> getSelectedFullPaths() {
        // Returns null when nothing is selected. Otherwise it collects non-empty full paths, so
        // the result can be shorter than the selection.
        List<FileListBean.ResultBean.FileListItem> selectedFiles = fileAdapter.getSelectedItems();
        List<String> selectedPaths = null;
        if (selectedFiles != null && !selectedFiles.isEmpty() && selectedFiles.size() != 0) {
            selectedPaths = new ArrayList<>();
            for (FileListBean.ResultBean.FileListItem item : selectedFiles) {
                if (!TextUtils.isEmpty(item.getFullpath())) {
                    selectedPaths.add(item.getFullpath());
                }
            }
        }
        return selectedPaths;
    }

    /**
     * 获取选中文件的完整路径集合（JSON数组串），并记录选中的文件数
     */
    private String getSelectedPaths() {
        // Returns a JSON array of full paths. With no selection it returns null, shows a toast and
        // leaves selectedCount at its old value, which callers never reach because they test the
        // string first.
        List<FileListBean.ResultBean.FileListItem> selectedFiles = fileAdapter.getSelectedItems();
        String jsonFileList = null;

        if (selectedFiles != null && !selectedFiles.isEmpty()
                && selectedFiles.size() != 0) {
            List<String> selectedFileNames = new ArrayList<>();
            for (FileListBean.ResultBean.FileListItem item : selectedFiles) {
                if (!TextUtils.isEmpty(item.getFilename())) {
                    selectedFileNames.add(item.getFullpath());
                }
            }
            // This counts every selected item, including any whose filename is empty and so left
            // out of the JSON array.
            selectedCount = selectedFiles.size();
            jsonFileList = JsonUtils.toJsonUnescaped(selectedFileNames);//数组串
        } else {
            ToastUtil.showResource(R.string.please_select_one);
        }

        return jsonFileList;
    }

    /**
     * 执行删除文件
     */
    private void deleteSelectedFiles() {
        if (!TextUtils.isEmpty(getSelectedPaths()) && selectedCount != 0) {
            // Example: with 3 selected, the title is the left text, then "3", then the right text.
            String title = context.getResources().getString(R.string.file_notice_batch_delete_left)
                    + selectedCount + context.getResources()
                    .getString(R.string.file_notice_batch_delete_right);
            String cancel = context.getResources().getString(R.string.cancel);
            String yes = context.getResources().getString(R.string.yes);

            DialogUtils.showTwoButtonDialog(context, title, cancel, yes,
                    new DialogListener() {
                        @Override
                        public void OnLeftButtonClicked() {
                            // do nothing
                        }

                        @Override
                        public void OnRightButtonClicked() {
                            // Paths are gathered again at confirmation time, so the request uses
                            // the selection as it is when the user taps yes. The result arrives in
                            // showBatchDeleteResult.
                            if (fileAdapter.getSelectedItems() != null) {
                                presenter.postBatchDelete(spaceType, spaceId, pwd, getSelectedPaths());
                            } else {
                                ToastUtil.showResource(R.string.please_select_one);
                            }

                        }
                    });
        }
    }

    /**
     * 本页面注册的广播接收器：移动文件、重命名、新建文件夹、删除文件、选择数变化、上传文件成功
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            switch (action) {
                // Reloads capacity and list, then leaves multi-select, since the selected files
                // were moved elsewhere.
                case "action_refrush_file_list":
                    LogUtil.i("cloudfile", "移动文件成功，刷新列表数据");
                    refreshFileList(); //刷新用户容量信息、文件列表
                    setMultiSelectMode(false);//退出多选
                    break;
                case "action_file_operate_new_folder":
                    // Reloads only the list, and only when the folder was created in this pwd;
                    // capacity is not fetched. It uses the orderType from the last full refresh.
                    if (pwd.equals(intent.getStringExtra("extra_after_new_folder_pwd"))) {
                        LogUtil.i("cloudfile", "新建文件夹后，刷新列表数据");
                        presenter.getUserFileList(spaceType, spaceId, pwd, orderType);
                    }
                    break;
                case "action_file_operate_delete":
                    // A delete in this folder is sent from here and answered in showDeleteResult.
                    // A delete in another folder only marks the capacity for a fetch in onResume.
                    if (pwd.equals(intent.getStringExtra("extra_pre_delete_pwd"))) {
                        LogUtil.i("cloudfile", "删除文件");
                        String deleteFileName = intent.getStringExtra("extra_file_name");
                        presenter.postDelete(spaceType, spaceId, pwd, deleteFileName);
                    } else {
                        needRefresh = true;//不在当前文件夹时，需要刷新当前用户容量信息
                    }
                    break;
                case "action_file_operate_rename":
                    if (pwd.equals(intent.getStringExtra("extra_after_rename_pwd"))) {
                        LogUtil.i("cloudfile", "重命名后，刷新列表数据");
                        presenter.getUserFileList(spaceType, spaceId, pwd, orderType);
                    }
                    break;
                case "action_file_select_count_change":
                    // This local variable shadows the field, so the field set by getSelectedPaths
                    // stays unchanged. At zero the select-all label is reset.
                    int selectedCount = intent.getIntExtra("extra_file_select_count", 0);
                    multiSelectTitleBar.setTitleBarText(buildSelectedTitle(selectedCount));
                    if (selectedCount == 0) {
                        allSelected = false;
                        multiSelectTitleBar.setMenuText2(getString(R.string.select_all));
                    }
                    break;
                case "action_upload_file_success":
                    // An upload into this folder reloads capacity and list now. An upload into
                    // another folder defers the capacity fetch to onResume through needRefresh.
                    if (pwd.equals(intent.getStringExtra("extra_upload_success_pwd"))) {
                        LogUtil.i("cloudfile2", "上传文件成功，刷新文件列表、用户空间数据");
                        refreshFileList();
                    } else {
                        needRefresh = true;
                    }
                    break;
            }
        }
    };

}
