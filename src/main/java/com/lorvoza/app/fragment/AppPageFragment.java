package com.lorvoza.app.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import com.lorvoza.app.R;
import com.lorvoza.app.WebViewJavascriptBridge;
import com.lorvoza.app.db.DebugLightAppInfoDBHelper;
import com.lorvoza.app.db.LightAppInfoDBHelper;
import com.lorvoza.app.entity.AppManifestBean;
import com.lorvoza.app.entity.AppPageItem;
import com.lorvoza.app.entity.AppTokenBean;
import com.lorvoza.app.entity.Commands;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.entity.MiddleMenuBean;
import com.lorvoza.app.jsbeen.result.OpenMapBean;
import com.lorvoza.app.model.AppPageModel;
import com.lorvoza.app.presenter.AppPagePresenter;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jokar.download_test.bean.Download;
import unnamed.AppConfig;
import unnamed.AppPageContract;
import unnamed.BackPressListener;
import unnamed.CacheFiles;
import unnamed.ChattingAccountHelper;
import unnamed.DialogUtil;
import unnamed.AlertClickListener;
import unnamed.FileSizeFormatter;
import unnamed.JsonUtil;
import unnamed.MediaPicker;
import unnamed.RecognizerListener;
import unnamed.RecordManager;
import unnamed.AudioPlayer;
import unnamed.SharedStore;
import unnamed.SpeechRecognizer;
import unnamed.StringUtils;

public class AppPageFragment extends BaseWebViewFragment<AppPagePresenter, AppPageModel> implements AppPageContract.AppPageView {

    class JsCallbackHandler implements RecognizerListener {
        private int code;
        private String message;
        private String callbackId;

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setCallbackId(String callbackId) {
            this.callbackId = callbackId;
        }

        public JsCallbackHandler() {
        }

        public JsCallbackHandler(int code, String message, String callbackId) {
            this.code = code;
            this.message = message;
            this.callbackId = callbackId;
        }

        @Override
        public void onError(int i, String s) {
            replyErrorCode(i, s);
        }

        @Override
        public void onPartialResult(String partial) {

        }

        @Override
        public void onFinalResult(String s) {
            replySpeechResult(callbackId, s, code, message);
        }

        @Override
        public void onFinish() {
            replyWithMessage(closeCallback, 0, "success");
            replyWithMessage(closeCallback2, 0, "success");
        }
    }

    class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url.startsWith("http") ? url : "http://" + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    OpenMapBean mapBean;
    private MainPageItem pageItem;
    private String baseUrl;
    private String appTitle;
    private String appBaseUrl;
    private String appId;
    private String appMd5;
    private String name;
    private String appManifestJson;
    private String appInfoJson;
    private MainPageItem appInfo;
    private WebViewJavascriptBridge jsBridge;
    private boolean backEventHandled;
    private String debugType;
    private String appManifestDir;
    private String compression;
    private RecordVoiceCallback recordListener;
    private JsCallbackHandler audioCallback;
    private PlayVoiceCallback playCallback;
    private AppManifestBean appManifest;
    private AppTokenBean appToken;
    private String accessToken;
    /**
     * 中间菜单集合
     */
    private List<MiddleMenuBean> middleMenus;
    private int userId;
    private File appFileDir;
    private boolean appLoaded;
    private String allowedHost;
    private String appFolderName;
    private IMMessage chatMessage;
    private String openId;
    private String sessionId;
    private String cacheKey;
    private int userId3;
    private String cacheName;
    private String cachePath;
    private String customMainUrl;
    private SpeechRecognizer speechRecognizer;
    private RecordManager recordManager;
    private AudioPlayer audioPlayer;
    private LocalBroadcastManager broadcastManager;
    private Intent lastIntent;
    boolean hasError;
    @BindView(R.id.download_progress_ll)
    LinearLayout downloadLayout;
    MediaPicker fileChooser;
    String currentUrl;
    AppPageFragment fragment;
    ValueCallback<Uri[]> filePathCallback;
    WebChromeClient.FileChooserParams fileChooserParams;
    WebViewJavascriptBridge.PageLoadListener bridgeListener;
    WebViewJavascriptBridge.JsResponder chooseImageCallback;
    WebViewJavascriptBridge.JsResponder scanCallback;
    @BindView(R.id.btn_clickload)
    Button mBtnRefresh; // 重新刷新的按钮
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;
    @BindView(R.id.toolbar_container)
    RadioGroup mToolbarContainer;
    @BindView(R.id.tabbar_line)
    View mToolbarLine;
    @BindView(R.id.ll_nonet)
    LinearLayout mllNoNet;
    WebViewJavascriptBridge.JsResponder cameraCallback;
    WebViewJavascriptBridge.JsResponder networkCallback;
    WebViewJavascriptBridge.JsResponder wifiCallback;
    @BindView(R.id.progressbar_download)
    ProgressBar progress;
    @BindView(R.id.text_download)
    TextView progress_text;
    WebViewJavascriptBridge.JsResponder permissionCallback;
    WebViewJavascriptBridge.JsResponder dataCallback;
    WebViewJavascriptBridge.JsResponder debugCallback;
    WebViewJavascriptBridge.JsResponder errorCallback;
    WebViewJavascriptBridge.JsResponder closeCallback;
    WebViewJavascriptBridge.JsResponder closeCallback2;
    @BindView(R.id.v_titlebar_line)
    View v_titlebar_line;
    WebViewJavascriptBridge.JsResponder backCallback;
    WebViewJavascriptBridge.JsResponder menuCallback;
    boolean autoClose;
    String compareTime;
    private String currentTitle = "";
    private ArrayList<AppPageItem> appPageItems = new ArrayList<AppPageItem>();
    private boolean canGoBack = false;
    private HashMap<String, String> extraParams = new HashMap<String, String>();
    private boolean debugMode = false;
    boolean customViewShowing = false;
    boolean needFinish = false;

    BackPressListener backHandler = new BackPressListener() {
        @Override
        public boolean refreshAfterDelay() {
            handleBackEvent();
            // 给返回处理留出时间
            try {
                Thread.sleep(300L);
            } catch (Exception e) {

            }
            return true;
        }
    };

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            lastIntent = intent;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (lastIntent.getAction().equals("message_progress")) {
                        downloadLayout.setVisibility(View.VISIBLE);
                        mllRefrsh.setVisibility(View.GONE);
                        webView.setVisibility(View.GONE);
                        mllNoNet.setVisibility(View.GONE);
                        Download download = lastIntent.getParcelableExtra("download");
                        progress.setProgress(download.getProgress());
                        if (download.getProgress() == 100) {
                            progress_text.setText(getString(R.string.download_complete));
                        } else {
                            progress_text.setText(FileSizeFormatter.format(download.getCurrentFileSize()) + "/"
                                    + FileSizeFormatter.format(download.getTotalFileSize()));
                        }
                    } else if (lastIntent.getAction().equals("message_file")) {
                        String loadPath = lastIntent.getStringExtra("loadpath");
                        appManifestJson = lastIntent.getStringExtra("appManifestJson");
                        appInfo = lastIntent.getParcelableExtra("appInfoBean");


                        appManifest = JsonUtil.fromJson(appManifestJson, AppManifestBean.class);
                        if (!StringUtils.isEmpty(loadPath)) {
                            appBaseUrl = "file://" + loadPath;
                            String items[] = loadPath.split("/");
                            if ((items.length - 2) >= 0) {
                                appFolderName = items[items.length - 2];
                            }
                        }


                        //缓存下载成功的应用信息
                        appInfo.getRun_info().setMd5(appManifest.getMd5());
                        appInfo.getRun_info().setAppManifestJson(appManifestJson);
                        appInfo.setSaveTime(System.currentTimeMillis());
                        appInfoJson = JsonUtil.toJson2(appInfo);


                        //设置本地缓存必要信息
                        if (appToken != null && appToken.getResult() != null) {
                            appToken.getResult().setApp_info(appInfo);
                        }
                        if (isDebugType2() || isOfflineDebug()) {
                            // 当前为测试
                            SharedStore.saveDebugLightAppMainUrl(appId, appManifest.getMd5(), appManifest.getMain());
                            SharedStore.saveLightApp(appManifest.getMd5(), Integer.parseInt(appId));
                            LogUtil.e("devlog", "下载完成 path= " + CacheFiles.getCacheFileByName(getActivity(), Integer.parseInt(appId), appManifest.getMd5()).getAbsolutePath());

                            SharedStore.saveAppInfoJson(appId, appManifest.getMd5(), appInfoJson);

                            if (appToken != null && appToken.getResult() != null) {
                                DebugLightAppInfoDBHelper.getInstance().save(appToken.getResult());
                            }
                            if (!debugMode) {
                                Intent debugIntent = new Intent(Commands.REFRESH_DEBUG_OFFLINE_LIGHTAPP);
                                debugIntent.putExtra("extra_operate_lightapp_type", 1);
                                LocalBroadcastManager.getInstance(getActivity())
                                        .sendBroadcast(debugIntent);
                            }
                        } else {
                            SharedStore.putPrefCommit(userId + "_" + appId, (Object) appManifest.getMd5());
                            SharedStore.putPref(userId + "_" + appId + "_mainurl",
                                    TextUtils.isEmpty(customMainUrl) ? (Object) appManifest.getMain() : (Object) customMainUrl);
                            SharedStore.putPref(appManifest.getMd5(), (Object) appManifest.getMd5());

                            if (appToken != null && appToken.getResult() != null) {
                                LightAppInfoDBHelper.getInstance().save(appToken.getResult());
                            }

                        }

                        //显示应用界面
                        appBaseUrl = allowedHost;
                        appLoaded = true;
                        startLoad();
                    }
                }

            });


        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        private View customView;
        private IX5WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            titleBar.setTitleBarText(webView.getTitle());
            titleBar.setBackIcon(R.drawable.back);
            configureDashboard();
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            if (this.customView != null) {
                customViewCallback.onCustomViewHidden();
            } else {
                this.customView = view;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.customView.setLayoutParams(params);
                mllRefrsh.setEnabled(false);
                mWebViewContaner.addView(customView, params);
                this.customViewCallback = customViewCallback;
                webView.setVisibility(View.GONE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                customViewShowing = true;
            }
        }

        @Override
        public void onHideCustomView() {
            webView.setVisibility(View.VISIBLE);
            if (this.customView == null) {
                return;
            }
            this.customView.setVisibility(View.GONE);
            mllRefrsh.setEnabled(true);
            mWebViewContaner.removeView(this.customView);
            this.customViewCallback.onCustomViewHidden();
            this.customView = null;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customViewShowing = false;
            super.onHideCustomView();
        }

        /**
         * 获取日志控制台信息，用于调试
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogUtil.d("test", consoleMessage.message() + " line:" + consoleMessage.lineNumber());
            return true;
        }

        /**
         * 处理js中的alert弹窗，改用原生对话框显示
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            result.cancel();
            DialogUtil.showMessageDialog(getActivity(), "这是测试用的", message, "我知道了", new AlertClickListener() {
                @Override
                public void onConfirm() {
                    result.cancel();
                }
            });
            return true;
        }

        /**
         * 处理选择文件，包括图片和视频等
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            AppPageFragment.this.filePathCallback = filePathCallback;
            AppPageFragment.this.fileChooserParams = fileChooserParams;
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                DialogUtil.showMessageDialog(getActivity(), "", getString(R.string.nocamerpermission), getString(R.string.known), new AlertClickListener() {
                    @Override
                    public void onConfirm() {
                        ChattingAccountHelper.clearChattingAccount();
                    }
                });
            } else {
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                    String[] type = fileChooserParams.getAcceptTypes();
                    if (type[0].contains("image/*")) {
                        fileChooser.showPickDialog(2);
                    } else if (type[0].contains("video/*")) {
                        fileChooser.showPickDialog(1);
                    } else {
                        fileChooser.showPickDialog(2);
                    }
                } else {
                    fileChooser.showPickDialog(2);
                }

                if (Build.VERSION.SDK_INT > 19) {
                    MediaPicker.uploadCallback = filePathCallback;
                } else {
                    MediaPicker.uploadCallbackAlt = filePathCallback;
                }
                LogUtil.i("devlog AppPageFragment", "onShowFileChooser: 被调用几次？");
                return true;
            }

            return false;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissionsCallback callback) {
            callback.invoke(s, true, false);
            super.onGeolocationPermissionsShowPrompt(s, callback);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            mProgressBar.setProgress(i);
            if (i != 100) {
                mProgressBar.setVisibility(View.VISIBLE);
                v_titlebar_line.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.GONE);
                if ("for_dashboard".equals(currentUrl)) { // 修改的是Dashboard应用内容
                    v_titlebar_line.setVisibility(View.GONE);
                } else { // 修改的不是Dashboard应用内容
                    v_titlebar_line.setVisibility(View.VISIBLE);
                }
                showContent();
            }
        }
    };


    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
        }


        /**
         * 开始载入页面时调用
         */
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            titleBar.setTitleBarText("");
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
            v_titlebar_line.setVisibility(View.GONE);
            releaseAllAudio();
            super.onPageStarted(webView, s, bitmap);
        }


        /**
         * 在结束加载页面时会调用
         */
        @Override
        public void onPageFinished(WebView webView, String s) {
            LogUtil.i("devlog AppPageFragment", "onPageFinished");

            //在页面加载完成的时候进行js注入
            injectBridgeJs(webView);

            if (bridgeListener != null) {
                bridgeListener.onPageLoaded();
            }

            super.onPageFinished(webView, s);
            //请求结束，隐藏下刷新的progress
            mllRefrsh.setRefreshing(false);
            mProgressBar.setProgress(100);
            mProgressBar.setVisibility(View.GONE);
            if ("for_dashboard".equals(currentUrl)) { // 修改的是Dashboard应用内容
                v_titlebar_line.setVisibility(View.GONE);
            } else { // 修改的不是Dashboard应用内容
                v_titlebar_line.setVisibility(View.VISIBLE);
            }

            if (middleMenus == null || middleMenus.size() == 0) {
                titleBar.getMiddleView().setClickable(false);
                titleBar.setTitleBarRightIconGone();
            }

            titleBar.setBackIcon(R.drawable.back);
            configureDashboard();

        }


        boolean handleUrl(WebView view, String url) {
            Log.e("shouldOverri", url);

            if (url.contains("mailto")) {
                String email = url.substring(7);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("plain/text");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                getActivity().startActivity(Intent.createChooser(i, ""));
            } else {
                if ("from_scon".equals(currentUrl)) { // 地址为推送触发
                    if (url.startsWith("epp-" + AppConfig.getAppName())) { // 地址为跳转APP协议
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                        getActivity().finish();
                    } else { // 其他情况
                        view.loadUrl(resolveUrl(url));
                    }
                } else { // 地址为正常触发
                    if (url.startsWith("epp-" + AppConfig.getAppName())) { // 地址为跳转APP协议
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } else { // 其他情况
                        view.loadUrl(resolveUrl(url));
                    }
                }
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            return handleUrl(webView, s);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request, Bundle bundle) {
            WebResourceResponse response = interceptRequest(webView, request.getUrl().toString(), request);
            return response == null ? super.shouldInterceptRequest(webView, request, bundle) : response;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        //对网络请求进行拦截
        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView webView, final WebResourceRequest request) {
            WebResourceResponse response = interceptRequest(webView, request.getUrl().toString(), request);
            return response == null ? super.shouldInterceptRequest(webView, request) : response;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
            WebResourceResponse response = interceptRequest(webView, s, null);
            return response == null ? super.shouldInterceptRequest(webView, s) : response;
        }
    };
    private String jsPendingUrl = "";

    //上次页面触发加载的时间
    private long lastPageStartTime = 0L;
    private long lastClickTime = 0L;
}
