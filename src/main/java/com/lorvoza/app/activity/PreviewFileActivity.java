/*
 * Shows one cloud-storage file and manages its download from a bottom bar. onCreate binds the
 * title bar, web view and bar, and reads the space, password, name and key from the launching
 * Bundle. It then either asks the presenter for a preview URL or shows the not-supported panel,
 * depending on the file's extension. The presenter answers through onGetPreViewUrl and
 * onGetDownLoadUrl; a download URL starts a saved DownloadTask whose tag AppPrefs stores under
 * fileKey. onResume rebuilds the bar from that tag, a local broadcast keeps the title and fileName
 * in step with renames, and the more menu offers rename, delete and cancel.
 */
package com.lorvoza.app.activity;

import android.Manifest;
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
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.activity.FileTransferListActivity;
import com.lorvoza.app.cloudstorage.activity.RenameFolderActivity;
import com.lorvoza.app.cloudstorage.entity.FileListBean;
import com.lorvoza.app.cloudstorage.entity.OperateBean;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.DownLoadBean;
import com.lorvoza.app.entity.PreViewBean;
import com.lorvoza.app.model.PreViewModel;
import com.lorvoza.app.presenter.PreViewPresenter;
import com.lorvoza.app.widget.TitleBarView;
import com.lzy.okgo.model.Progress;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.ApiClient;
import unnamed.ApiModelDialogSubscriber;
import unnamed.CloudStoragePaths;
import unnamed.RxSchedulers;
import unnamed.FileIntentFactory;
import unnamed.DocumentUrlContract;
import unnamed.FileUtils;
import unnamed.DialogUtils;
import unnamed.AppPrefs;
import unnamed.ToastUtil;
import unnamed.DialogListener;
import unnamed.HttpClient;
import unnamed.DownloadManager;
import unnamed.DownloadTaskUtil;
import unnamed.DownloadListener2;
import unnamed.DownloadTask;

public class PreviewFileActivity extends BaseActivity<PreViewPresenter, PreViewModel> implements DocumentUrlContract.View2 {

    @BindView(R.id.webview)
    WebView mWebview;
    @BindView(R.id.titlebar)
    TitleBarView mTitleBar;
    @BindView(R.id.notsupport)
    RelativeLayout mNotSupport;
    private int spaceId;
    private String spaceType;
    private String pwd;
    /**
     * Set from the launch extras, then replaced when a rename broadcast arrives, so later
     * download, rename and delete requests use the current name.
     */
    private String fileName;
    /**
     * Key under which AppPrefs stores this file's download tag; the tag is also the
     * DownloadManager key for the task.
     */
    private String fileKey;
    @BindView(R.id.tv_download)
    TextView tv_download;
    @BindView(R.id.fl_bottom_download)
    FrameLayout fl_bottom_download;
    @BindView(R.id.v_bottom_backgroud)
    View v_bottom_backgroud;
    /**
     * Null means no download is known for this file; the bar's click handler uses that to choose
     * between starting a download and opening the transfer list or the file.
     */
    private DownloadTask downloadTask;
    /**
     * Its parent path feeds the download folder, the rename bundle and the delete request, so the
     * launching bundle must carry it.
     */
    private FileListBean.ResultBean.FileListItem fileListItem;
    /**
     * Matched in onRequestPermissionsResult to retry requestDownload after the storage permission
     * dialog.
     */
    private final int permissionRequestCode = 1101;
    /**
     * Listener registered on a task restored in onResume; kept so onDestroy can unregister it.
     */
    private DownloadListener2 resumeListener;
    /**
     * Listener registered on a task started by this screen; kept for unregistering in onDestroy.
     */
    private DownloadListener2 newDownloadListener;
    /**
     * Held so onDestroy unregisters renameReceiver from the same instance that registered it.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * 启动当前Activity
     *
     * @param context 上下文
     * @param bundle  bundle
     */
    public static void start(Context context, Bundle bundle) {
        // The bundle must carry the extras readIntentExtras reads, including extra_space_id, which
        // is turned into text and parsed as an int.
        Intent intent = new Intent(context, PreviewFileActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_file;
    }

    @Override
    protected void initPresenter() {
        // Passes this activity, as the DocumentUrlContract.View2 callback, together with the model
        // to the presenter.
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are set up first, and the extras are read before loadPreview, which needs fileName
        // for both the title and the extension check.
        initViews();
        readIntentExtras();
        loadPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only the first, so the bar shows progress made
        // while the screen was away.
        refreshDownloadState();
    }

    private void initViews() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_refrush_preview_file_name");
        // Only this action reaches renameReceiver; onDestroy unregisters it.
        localBroadcastManager.registerReceiver(renameReceiver, filter);

        //html5设置
        WebSettings webSetting = mWebview.getSettings();
        // Settings are applied before any URL is loaded, so the preview page gets them from the
        // first request.
        configureWebSettings(webSetting);
        //WebChromeClient
        mWebview.setWebChromeClient(new WebChromeClient());
        //WebViewClient
        mWebview.setWebViewClient(new WebViewClient());

        // The second menu icon opens the more menu; the first menu callback below does nothing.
        mTitleBar.setMenuIcon2(R.drawable.more);
        mTitleBar.setBackIcon(R.drawable.back);
        mTitleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                onBackPressed();
            }

            @Override
            public void menuListener(View v) {

            }

            @Override
            public void menu2Listener(View v) {
                showMoreMenu();
            }
        });

        // With no task the tap requests a download; any unfinished state opens the transfer list;
        // a finished task opens the downloaded file in another app.
        fl_bottom_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadTask != null) {
                    switch (downloadTask.progress.status) {
                        case Progress.NONE:
                        case Progress.WAITING:
                        case Progress.ERROR:
                        case Progress.LOADING:
                        case Progress.PAUSE:
                            FileTransferListActivity.start(PreviewFileActivity.this);
                            break;
                        case Progress.FINISH:
                            // A null intent is reported with the file_not_exit message and nothing
                            // is started.
                            Intent intent = FileIntentFactory.getOpenFileIntent(PreviewFileActivity.this, downloadTask.progress.filePath);
                            if (intent == null) {
                                ToastUtil.showResource(R.string.file_not_exit);
                                return;
                            }

                            // startActivity throws when no installed app handles the intent; that
                            // is caught and shown as file_can_not_open.
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                ToastUtil.showResource(R.string.file_can_not_open);
                            }
                            break;
                    }
                } else {
                    requestDownload();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked; an empty array,
        // as when the dialog is interrupted, counts as denied.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestDownload();
            } else {
                ToastUtil.showLongResource(R.string.no_storage_permission);
            }
        }
    }

    private void requestDownload() {
        // Runtime permissions exist only from API 23; below it the install-time grant is relied on
        // and the URL is requested directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(PreviewFileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult with permissionRequestCode,
                // which calls requestDownload again when granted.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            } else {
                mPresenter.getDownLoadUrl(spaceType, spaceId, pwd, fileName);
            }
        } else {
            mPresenter.getDownLoadUrl(spaceType, spaceId, pwd, fileName);
        }
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // The extra may be stored as any type, for example showMoreMenu passes it as a String, so
        // it goes through toString and parseInt; a missing extra or non-numeric text throws here.
        spaceId = Integer.parseInt(bundle.get("extra_space_id").toString());
        spaceType = bundle.getString("extra_space_type");
        pwd = bundle.getString("extra_pwd");
        fileName = bundle.getString("extra_file_name");
        fileKey = bundle.getString("extra_file_key");

        LogUtil.i("devuser", "fileKey=" + fileKey);

        // Read without a check, and later dereferenced for the download folder, rename and delete.
        fileListItem = (FileListBean.ResultBean.FileListItem) bundle.getSerializable("file_list_item");
    }

    private void refreshDownloadState() {
        //文件下载状态
        String tag = AppPrefs.getFileDownloadKey(fileKey);
        if (TextUtils.isEmpty(tag)) {
            tv_download.setText(R.string.file_download);
            v_bottom_backgroud.setVisibility(View.GONE);

            downloadTask = null;
        } else {
            // Rebuilds a task from the record DownloadManager holds under the tag; a null result
            // is handled just below.
            downloadTask = DownloadTaskUtil.restore(DownloadManager.getInstance().get(tag));

            // If the tag has no stored task, or the downloaded file is gone from disk, the task and
            // its tag are dropped so the bar returns to the plain download state.
            if (downloadTask == null || (downloadTask.progress.status == Progress.FINISH
                    && !new File(downloadTask.progress.filePath).exists())) {
                if (downloadTask != null) {
                    downloadTask.remove(true);
                }
                downloadTask = null;
                AppPrefs.removePref(tag);

                tv_download.setText(R.string.file_download);
                v_bottom_backgroud.setVisibility(View.GONE);
            } else {
                // Shows the saved state at once, before any callback fires.
                updateProgressText(downloadTask.progress);
                // A fresh listener with the same tag is made each time this branch runs; it only
                // refreshes the bar text and ignores start and remove events.
                resumeListener = new DownloadListener2(tag) {
                    @Override
                    public void onStart(Progress progress) {

                    }

                    @Override
                    public void onProgress(Progress progress) {
                        updateProgressText(progress);
                    }

                    @Override
                    public void onError(Progress progress) {
                        updateProgressText(progress);
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        updateProgressText(progress);
                    }

                    @Override
                    public void onRemove(Progress progress) {

                    }
                };

                downloadTask.register(resumeListener);
            }
        }
    }

    private void loadPreview() {
        //设置标题
        mTitleBar.setTitleBarText(fileName);

        //获取预览url   如果支持预览、则通过webview加载预览url。否则显示不支持预览
        if (isPreviewable()) {
            // isPreviewable has passed, so the presenter fetches a preview URL that
            // onGetPreViewUrl loads into the web view.
            mPresenter.getPreViewUrl(spaceType, spaceId, pwd, fileName);
        } else {
            mWebview.setVisibility(View.GONE);
            mNotSupport.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetDownLoadUrl(BaseBean baseBean) {
        // Only result code 200 counts as success; otherwise the server's error message is shown
        // when it is not empty, and no task is created.
        if (baseBean.getResultCode() == 200) {
            String downLoadUrl = ((DownLoadBean) baseBean).getResult().getDownload_url();

            // The tag is saved first and then read back, so the task's key is exactly the one
            // refreshDownloadState looks up on later visits.
            AppPrefs.saveFileDownloadKey(fileKey);
            startDownload(AppPrefs.getFileDownloadKey(fileKey), downLoadUrl);
        } else {
            if (!TextUtils.isEmpty(baseBean.getErrorMsg()))
                ToastUtil.show(baseBean.getErrorMsg());
        }
    }

    @Override
    public void onGetPreViewUrl(BaseBean baseBean) {
        if (baseBean.getResultCode() == 200) {
            String url = ((PreViewBean) baseBean).getResult().getPreview_url();
            // The URL is loaded with the settings from configureWebSettings; other result codes
            // leave the web view empty.
            mWebview.loadUrl(url);
        } else {
            if (!TextUtils.isEmpty(baseBean.getErrorMsg()))
                ToastUtil.show(baseBean.getErrorMsg());
        }
    }

    private void startDownload(String key, String url) {
        // Same bar updates as resumeListener, but for a task created here rather than restored.
        newDownloadListener = new DownloadListener2(key) {
            @Override
            public void onStart(Progress progress) {
                // do nothing
            }

            @Override
            public void onProgress(Progress progress) {
                updateProgressText(progress);
            }

            @Override
            public void onError(Progress progress) {
                updateProgressText(progress);
            }

            @Override
            public void onFinish(File file, Progress progress) {
                updateProgressText(progress);
            }

            @Override
            public void onRemove(Progress progress) {
                //do nothing
            }
        };
        // The folder is DOWNLOAD_DIR, a separator, then spaceType joined directly with the parent
        // path; for example, type A and parent path /docs/ give DOWNLOAD_DIR + "/A/docs/", and the
        // file keeps its fileName there.
        downloadTask = DownloadTaskUtil.request(key, HttpClient.get(url))
                .extra(fileListItem)
                .priority(0)
                .folder(CloudStoragePaths.DOWNLOAD_DIR + File.separator + spaceType + fileListItem.getParentpath())
                .fileName(fileName)
                .register(newDownloadListener)
                .save();

        // Started only after the listener is registered and the record saved, so the first
        // progress callback already updates the bar.
        downloadTask.start();
    }

    /**
     * Builds the bar text from the task status; statuses other than the six listed leave it empty.
     */
    private void updateProgressText(Progress progress) {
        StringBuilder content = new StringBuilder();
        switch (progress.status) {
            case Progress.NONE:
                content.append(getString(R.string.file_download));
                break;
            case Progress.WAITING:
                // Waiting, loading, paused and failed all show a status label followed by the
                // current and total sizes in brackets, formatted by FileUtils and separated by
                // File.separator.
                content.append("等待中 ")
                        .append("(")
                        .append(FileUtils.formatFileSize(this, progress.currentSize))
                        .append(File.separator)
                        .append(FileUtils.formatFileSize(this, progress.totalSize))
                        .append(")");
                break;
            case Progress.LOADING:
                content.append("正在下载 ")
                        .append("(")
                        .append(FileUtils.formatFileSize(this, progress.currentSize))
                        .append(File.separator)
                        .append(FileUtils.formatFileSize(this, progress.totalSize))
                        .append(")");
                break;
            case Progress.PAUSE:
                content.append("已暂停 ")
                        .append("(")
                        .append(FileUtils.formatFileSize(this, progress.currentSize))
                        .append(File.separator)
                        .append(FileUtils.formatFileSize(this, progress.totalSize))
                        .append(")");
                break;
            case Progress.ERROR:
                content.append("下载失败 ")
                        .append("(")
                        .append(FileUtils.formatFileSize(this, progress.currentSize))
                        .append(File.separator)
                        .append(FileUtils.formatFileSize(this, progress.totalSize))
                        .append(")");
                break;
            case Progress.FINISH:
                // A finished download offers to open the file with another app, matching the click
                // handler's FINISH branch.
                content.append(getString(R.string.file_open_use_other_app));
                break;
        }


        tv_download.setText(content.toString());
        // The background is shown for every status, including NONE; refreshDownloadState hides it
        // when no task exists.
        v_bottom_backgroud.setVisibility(View.VISIBLE);
    }

    /**
     * 重命名receiver
     */
    private BroadcastReceiver renameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a null String throws, so a broadcast without an action returns here
            // first.
            if (intent.getAction() == null)
                return;

            switch (intent.getAction()) {
                case "action_refrush_preview_file_name":
                    LogUtil.i("devuser", "刷新title");
                    String rename = intent.getStringExtra("extra_file_rename");
                    // An empty or missing name keeps the current title and fileName.
                    if (!TextUtils.isEmpty(rename)) {
                        mTitleBar.setTitleBarText(rename);
                        // fileName is what later download, rename and delete requests send to the
                        // server, so it must follow the rename.
                        fileName = rename;
                    }

                    break;
            }
        }
    };


    @SuppressWarnings("NewApi")
    protected void configureWebSettings(WebSettings mWebSettings) {
        // File access is on, but pages loaded from file URLs may not read other file URLs or any
        // other origin.
        mWebSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // No HTTP cache, so each preview load fetches fresh content, while the app cache, DOM
        // storage and database storage stay enabled for the page.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);   //不使用缓存
        mWebSettings.setAppCacheEnabled(true);//支持应用缓存
        mWebSettings.setBuiltInZoomControls(false);//设置内置的缩放控件。若为false，则该WebView不可缩放
        mWebSettings.setSupportZoom(false);//不支持缩放
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setNeedInitialFocus(true);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, compatibility mode lets a secure page load some insecure content that
            // the default setting blocks.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        } else {
            // Below Jelly Bean the setter is looked up by reflection; any of the three failures is
            // only logged and the setting keeps its default.
            Class<?> clazz = mWebSettings.getClass();
            Method method;
            try {
                method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);

                if (method != null) {
                    method.invoke(mWebSettings, false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示更多操作菜单
     */
    private void showMoreMenu() {
        // Items appear in the order they are added: rename, delete, cancel; each one dismisses the
        // dialog first.
        final CustomAlertDialog dialog = new CustomAlertDialog(this);

        dialog.addItem("重命名", new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("extra_space_type", spaceType);
                bundle.putString("extra_space_id", String.valueOf(spaceId));
                // The file's parent path goes under extra_pwd, not the pwd field this screen
                // received.
                bundle.putString("extra_pwd", fileListItem.getParentpath());

                bundle.putString("extra_file_name", fileName);
                bundle.putInt("extra_is_dir", 0);

                bundle.putBoolean("extra_rename_file_is_from_preview", true);

                // After a rename, this screen is updated only through renameReceiver.
                RenameFolderActivity.start(PreviewFileActivity.this, bundle);
            }
        });

        dialog.addItem("删除", new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                // The left button cancels and does nothing; the right one confirms and sends the
                // delete request.
                DialogUtils.showTwoButtonDialog(PreviewFileActivity.this,
                        getResources().getString(R.string.file_notice_delete),
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.yes),
                        new DialogListener() {

                            @Override
                            public void OnLeftButtonClicked() {

                            }

                            @Override
                            public void OnRightButtonClicked() {
                                // The file is deleted from here, since no folder list of its
                                // parent may be open (e.g. after a search); on success the open
                                // lists reload and this screen closes.
                                mRxManager.add(ApiClient.getInstance()
                                        .deleteFile(spaceType, String.valueOf(spaceId), fileListItem.getParentpath(), fileName)
                                        .compose(RxSchedulers.ioToMain())
                                        .subscribe(new ApiModelDialogSubscriber<OperateBean>(PreviewFileActivity.this, new OperateBean(), true) {
                                            @Override
                                            protected void _onNext(BaseBean<OperateBean> result) {
                                                // A non-200 code shows the error message and leaves
                                                // the screen open.
                                                if (result.getResultCode() != 200) {
                                                    ToastUtil.show(result.getErrorMsg());
                                                    return;
                                                }
                                                // The server's message is shown whenever it is
                                                // present, whatever the data value.
                                                OperateBean.ResultBean operateResult = ((OperateBean) result).getResult();
                                                if (operateResult != null && !TextUtils.isEmpty(operateResult.getMessage())) {
                                                    ToastUtil.show(operateResult.getMessage());
                                                }
                                                // Only data equal to 1 broadcasts the list refresh
                                                // action and closes this screen; any other value
                                                // keeps it open.
                                                if (operateResult != null && operateResult.getData() == 1) {
                                                    LocalBroadcastManager.getInstance(PreviewFileActivity.this)
                                                            .sendBroadcast(new Intent("action_refrush_file_list"));
                                                    finish();
                                                }
                                            }
                                        }));
                            }
                        });
            }
        });

        dialog.addItem("取消", new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private boolean isPreviewable() {
        // Only the lower-cased ending is compared: "Report.PDF" passes, and a name ending in those
        // letters with no dot passes too.
        if (fileName.toLowerCase().endsWith("xls")
                || fileName.toLowerCase().endsWith("xlsx")
                || fileName.toLowerCase().endsWith("ppt")
                || fileName.toLowerCase().endsWith("pptx")
                || fileName.toLowerCase().endsWith("doc")
                || fileName.toLowerCase().endsWith("docx")
                || fileName.toLowerCase().endsWith("eio")
                || fileName.toLowerCase().endsWith("rtf")
                || fileName.toLowerCase().endsWith("uof")
                || fileName.toLowerCase().endsWith("uos")
                || fileName.toLowerCase().endsWith("xml")
                || fileName.toLowerCase().endsWith("pdf")
                || fileName.toLowerCase().endsWith("jpg") || fileName.toLowerCase().endsWith("jpeg") || fileName.toLowerCase().endsWith("png")
                || fileName.toLowerCase().endsWith("bmp") || fileName.toLowerCase().endsWith("gif"))
        {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Only the listeners this screen registered are removed; the task itself is neither paused
        // nor removed here.
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(renameReceiver);
        }

        if (downloadTask != null) {
            if (resumeListener != null) {
                downloadTask.unregister(resumeListener);
            }

            if (newDownloadListener != null) {
                downloadTask.unregister(newDownloadListener);
            }
        }
    }
}
