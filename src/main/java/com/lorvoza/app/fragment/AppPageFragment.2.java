package com.lorvoza.app.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import com.lorvoza.app.R;
import com.lorvoza.app.WebViewJavascriptBridge;
import com.lorvoza.app.activity.TransmitActivity;
import com.lorvoza.app.db.DebugLightAppInfoDBHelper;
import com.lorvoza.app.db.LightAppInfoDBHelper;
import com.lorvoza.app.entity.AppManifestBean;
import com.lorvoza.app.entity.AppTokenBean;
import com.lorvoza.app.entity.AppTokenItem;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.entity.MiddleMenuBean;
import com.lorvoza.app.entity.SlinkBean;
import com.lorvoza.app.jsbeen.forjs.EventBack;
import com.lorvoza.app.jsbeen.result.JsChooseImageBean;
import com.lorvoza.app.model.AppPageModel;
import com.lorvoza.app.presenter.AppPagePresenter;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.jokar.download_test.service.DownloadService;
import unnamed.AppPageContract;
import unnamed.BackPressListener;
import unnamed.BackStackManager;
import unnamed.CacheFiles;
import unnamed.CardMessageFactory;
import unnamed.DialogUtil;
import unnamed.HttpCall;
import unnamed.HttpClient;
import unnamed.HttpRequest;
import unnamed.JsonUtil;
import unnamed.MediaPicker;
import unnamed.OkResponse;
import unnamed.RecognizerListener;
import unnamed.ResponseCallback;
import unnamed.SelectionState;
import unnamed.SharedStore;
import unnamed.StringUtils;
import unnamed.ToastUtil2;

public class AppPageFragment extends BaseWebViewFragment<AppPagePresenter, AppPageModel>
        implements AppPageContract.View {

    private String currentTitle = "";
    private String appId;
    private String appBaseUrl;
    private String customMainUrl;
    private int userId3;
    private String appMd5;
    private String allowedHost;
    private String cachedKey;
    private MainPageItem pageItem;
    private File appFileDir;
    boolean backEventHandled;
    private MainPageItem appInfo;
    private String sessionId;
    private String openId;
    private IMMessage chatMessage;
    private String cookieValue;
    private AppManifestBean appManifest;
    private WebViewJavascriptBridge jsBridge;
    private String appInfoJson;
    private String appManifestJson;
    private AppTokenBean appToken;
    private String accessToken;
    private String jwt;
    String currentUrl;
    private boolean debugMode = false;
    boolean customViewShowing = false;
    boolean hasError = false;

    /**
     * backhandler是接收了系统发的按键的类型，然后告知前端
     */

    BackPressListener backHandler = new BackPressListener() {
        @Override
        public boolean refreshAfterDelay() {
            handleBackEvent();
            try {
                Thread.sleep(300);
            } catch (Exception e) {
            }
            return true;
        }
    };

    public AppPageFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_page;
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.setVisibility(View.VISIBLE);
        onHiddenChanged(false);
        webView.onResume();
        webView.resumeTimers();
        if (getUserVisibleHint()) {
            notifyPageResume("");
        }
        if (RxGalleryFinalApi.d.equals("choose-cancel")) {
            RxGalleryFinalApi.d = "";
            JsChooseImageBean jsChooseImageBean = new JsChooseImageBean();
            jsChooseImageBean.setErr(5);
            jsChooseImageBean.setMsg("cancel");
            jsChooseImageBean.setRes(new ArrayList<>());
            if (chooseImageCallback != null) {
                chooseImageCallback.onCallback(JsonUtil.toJson2(jsChooseImageBean));
            }
        }
        resumeAudio();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        onHiddenChanged(true);
        webView.onPause();
        webView.pauseTimers();
        DialogUtil.dismissLoadingDialog();
        pauseAudio();
    }

    void initWebView() {
        appLoaded = false;
        startLoad();
    }


    private boolean appLoaded;
    ValueCallback<Uri[]> filePathCallback;
    MediaPicker fileChooser;
    private final String[] cameraPermissions = {Manifest.permission.CAMERA};
    private final int requestCodeCamera = 1300;
    private final int requestCodeGallery = 1400;
    private final int requestCodeFile = 1200;
    private final int requestCodeLocation = 1500;
    private final int requestCodeRecord = 1600;
    private final String[] cameraPermissions2 = {Manifest.permission.CAMERA};
    private final String[] audioPermissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
    String pendingResult = "";
    private int pageState = 0;
    private final int pageStateLoading = 1;
    private final int pageStateLoaded = 2;
    private final int pageStateError = 3;
    private int lastPageState = 0;
    WebChromeClient.FileChooserParams fileChooserParams;
    WebViewJavascriptBridge.JsResponder chooseImageCallback;
    WebViewJavascriptBridge.JsResponder permissionCallback;
    WebViewJavascriptBridge.JsResponder dataCallback;
    WebViewJavascriptBridge.JsResponder debugCallback;
    WebViewJavascriptBridge.JsResponder closeCallback;
    WebViewJavascriptBridge.JsResponder closeCallback2;
    WebViewJavascriptBridge.JsResponder errorCallback;
    private List<MiddleMenuBean> middleMenus;

    @Override
    public void onAppTokenReceived(BaseBean appTokenBean) {
        LogUtil.i("xiaoming appTokenBean=", "resultCode=" + appTokenBean.getResultCode());
        switch (appTokenBean.getResultCode()) {
            case 200:
                appToken = (AppTokenBean) appTokenBean;
                if (appToken.getResult() != null) {
                    jwt = appToken.getResult().getJwt();
                    accessToken = appToken.getResult().getAccess_token();
                    appInfo = appToken.getResult().getApp_info();
                    if (appToken.getResult() != null && appToken.getResult().getApp_info() != null) {
                        appToken.getResult().getApp_info().setScheme(TextUtils.isEmpty(currentTitle) ? "" : currentTitle);
                        pageItem = appToken.getResult().getApp_info();
                    }
                    if (TextUtils.isEmpty(appBaseUrl) && appToken.getResult().getApp_info() != null && appToken.getResult().getApp_info().getRun_info() != null) {
                        appBaseUrl = appToken.getResult().getApp_info().getRun_info().getH5_url();
                    }
                    if (isDebugType2()) {
                        appInfoJson = JsonUtil.toJson2(appInfo);
                        //DebugLightAppInfoDBHelper记录调取接口时返回的应用信息
                        AppTokenItem appTokenItem = DebugLightAppInfoDBHelper.getInstance().findAppToken(userId3, Integer.parseInt(appId), appMd5);
                        if (appTokenItem != null) {
                            appTokenItem.setAccess_token(appToken.getResult().getAccess_token());
                            appToken.getResult().getApp_info().getRun_info().setManifest(appBaseUrl);
                            DebugLightAppInfoDBHelper.getInstance().save(appTokenItem);
                        }

                        if (CacheFiles.hasCacheFile(Integer.parseInt(appId), appMd5)) {
                            LogUtil.i("xiaoming", "url_appUrl=" + appBaseUrl);
                            if (!TextUtils.isEmpty(appBaseUrl)) {
                                loadManifest(appBaseUrl);
                            } else {
                                initWebView();
                            }

                        } else {
                            if (pageItem != null) {
                                if (!TextUtils.isEmpty(appBaseUrl)) {
                                    loadManifest(appBaseUrl);
                                } else {
                                    initWebView();
                                }
                            } else {
                                initWebView();
                            }
                        }
                    } else if (isDebugType1() || isOnlineDebug()) {
                        MainPageItem.RunInfo runInfo = appToken.getResult().getApp_info().getRun_info();
                        if (runInfo == null) {
                            runInfo = new MainPageItem.RunInfo();
                        }
                        runInfo.setRun_type("1");
                        runInfo.setMd5(currentTitle);
                        runInfo.setH5_url(Uri.parse(currentTitle).getQueryParameter("app_url"));
                        appToken.getResult().getApp_info().setRun_info(runInfo);
                        DebugLightAppInfoDBHelper.getInstance().save(appToken.getResult());
                        initWebView();
                    } else {
                        LightAppInfoDBHelper.getInstance().save(appToken.getResult());
                        if (CacheFiles.hasCache(getActivity(), userId3, Integer.parseInt(appId))) {
                            if (pageItem.getRun_info() != null && "2".equals(pageItem.getRun_info().getRun_type())
                                    && !StringUtils.isEmpty(pageItem.getRun_info().getManifest())) {
                                if (!TextUtils.isEmpty(pageItem.getRun_info().getManifest())) {
                                    loadManifest(pageItem.getRun_info().getManifest());
                                } else {
                                    initWebView();
                                }
                            } else {
                                initWebView();
                            }
                        } else {
                            if (pageItem != null) {
                                if (pageItem.getRun_info() != null && "2".equals(pageItem.getRun_info().getRun_type())
                                        && !StringUtils.isEmpty(pageItem.getRun_info().getManifest())) {
                                    loadManifest(pageItem.getRun_info().getManifest());
                                } else {
                                    initWebView();
                                }
                            } else {
                                initWebView();
                            }
                        }
                    }
                }
                break;
            case 400:
                ToastUtil2.show2(appTokenBean.getErrorMsg());
                getActivity().finish();
                break;
            case 600:
                ToastUtil2.show2(appTokenBean.getErrorMsg());
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onSlinkReceived(BaseBean slinkBean) {
        DialogUtil.dismissLoadingDialog();
        if (slinkBean.getResultCode() == 200) {
            SlinkBean bean = (SlinkBean) slinkBean;
            chatMessage = CardMessageFactory.createAppCardMessage(sessionId, openId, SessionTypeEnum.P2P, cookieValue, bean.getResult().getShort_link());
            SelectionState.selectMessage(chatMessage);
            TransmitActivity.start(getActivity(), 0);
        }
    }

    void loadManifest(String url) {
        LogUtil.e("xiaoming getMinifest", "getMinifest() 执行了");
        final String mainUrl = appBaseUrl;
        LogUtil.i("xiaoming", "url= " + url);
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            LogUtil.e("xiaoming", "无效url,url= " + url);
            return;
        }
        HttpClient client = new HttpClient();
        HttpRequest request = new HttpRequest.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onFailure(HttpCall call, IOException e) {
            }

            @Override
            public void onResponse(HttpCall call, OkResponse response) throws IOException {
                //拉数据部分
                String body = response.body().string();
                if (StringUtils.isBlank(body)) {
                    initWebView();
                } else {
                    appManifestJson = body;
                    LogUtil.i("xiaoming", "appManifestJson= " + appManifestJson);
                    try {//整个的json串
                        appManifest = (AppManifestBean) JsonUtil.fromJson(body, AppManifestBean.class);//json转对象
                    } catch (Exception e) {
                        e.printStackTrace();
                        showConfigError();
                        return;
                    }
                    if (pageItem != null) {
                        pageItem.getRun_info().setAppManifestBean(appManifest);
                    }
                    String downloadurl = appManifest.getRepository();
                    Intent appCenter = new Intent(getActivity(), DownloadService.class);
                    appCenter.putExtra("downloadurl", downloadurl);
                    appCenter.putExtra("uuid", appManifest.getMd5());
                    if ("from_scheme_ork".equals(currentUrl) && !StringUtils.isBlank(url)) {
                        allowedHost = mainUrl;
                    } else {
                        allowedHost = TextUtils.isEmpty(customMainUrl) ? appManifest.getMain() : customMainUrl;
                    }
                    LogUtil.i("xiaoming", "mainUrl= " + allowedHost);
                    appMd5 = appManifest.getMd5();
                    cachedKey = appManifest.getCurrent();
                    if (isDebugType2() || isOfflineDebug() || isDebugType1() || isOnlineDebug()) {
                        if (isDebugType2() || isOfflineDebug()) {
                            if (appToken != null) {
                                appToken.getResult().getApp_info().getRun_info().setMd5(appMd5);
                                appToken.getResult().getApp_info().getRun_info().setAppManifestJson(appManifestJson);
                                DebugLightAppInfoDBHelper.getInstance().save(appToken.getResult());
                            } else {
                                appToken = new AppTokenBean();
                                appToken.setResult(DebugLightAppInfoDBHelper.getInstance().findAppToken(userId3, Integer.parseInt(appId), appMd5));
                            }
                            if (isDebugType2()) {
                                SharedStore.saveDebugLightAppMainUrl(appId, appManifest.getMd5(), appManifest.getMain());
                                SharedStore.saveLightApp(appManifest.getMd5(), Integer.parseInt(appId));
                            }
                            if (CacheFiles.hasCacheFile(Integer.parseInt(appId), appMd5)) {
                                appFileDir = CacheFiles.getCacheFileByName(getActivity(), Integer.parseInt(appId), appManifest.getMd5());
                            } else {
                                appFileDir = new File(getContext().getFilesDir() + File.separator + appMd5);
                            }
                        }
                    } else {
                        SharedStore.putPref(userId3 + "_" + appId, appManifest.getMd5());
                        SharedStore.putPref(userId3 + "_" + appId + "_mainurl", allowedHost);
                        appFileDir = CacheFiles.getCacheFile(getActivity(), userId3, Integer.parseInt(appId));
                        appToken = new AppTokenBean();
                        appToken.setResult(LightAppInfoDBHelper.getInstance().findAppToken(userId3, Integer.parseInt(appId)));
                    }
                    LogUtil.e("xiaoming", "fileDirBase= " + appFileDir.getAbsolutePath());
                    appCenter.putExtra("filedirBase", appFileDir.getAbsolutePath());

                    boolean isAppOnlineDebug = isDebugType1() || isOnlineDebug();
                    final boolean isDevelopedApp = isDebugType2() || isOfflineDebug();
                    final boolean checkFileInDiskCache = !isDevelopedApp && !CacheFiles.hasCache(getActivity(), userId3, Integer.parseInt(appId));
                    boolean notNeedDownload = (isDevelopedApp && CacheFiles.hasCacheFile(Integer.parseInt(appId), appManifest.getMd5()));
                    boolean isFromDebug = isFromDebug()
                            && TextUtils.isEmpty(SharedStore.getAppInfoJson(appId, appMd5));

                    // Start the download service when the package files are missing locally
                    if (!isAppOnlineDebug && (checkFileInDiskCache || (isDevelopedApp && !notNeedDownload) || isFromDebug)) {
                        if (isOfflineDebug()) {
                            debugMode = true;
                        }
                        if (isDevelopedApp) {//离线调试
                            appInfo = DebugLightAppInfoDBHelper.getInstance().findAppToken(userId3, Integer.parseInt(appId), appMd5).getApp_info();
                        } else if (checkFileInDiskCache) {
                            appInfo = LightAppInfoDBHelper.getInstance().findAppToken(userId3, Integer.parseInt(appId)).getApp_info();
                        }
                        appCenter.putExtra("appManifestJson", appManifestJson);
                        appCenter.putExtra("appInfoBean", appInfo);
                        getActivity().startService(appCenter);
                    } else {//已下载的情况下
                        loadAppInfo(appMd5);
                    }
                }
            }
        });
    }

    private void showConfigError() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil2.showLong("轻应用配置信息有误，请稍后再试");
            }
        });
    }

    class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    void handleBackEvent() {
        if (jsBridge != null) {
            try {
                backEventHandled = false;
                jsBridge.callHandler("event.back", "", new WebViewJavascriptBridge.JsResponder() {
                    @Override
                    public void onCallback(String data) {
                        backEventHandled = true;
                        try {
                            EventBack eventBack = (EventBack) JsonUtil.fromJson(data, EventBack.class);
                            if (eventBack.getRes() != null) {
                                int direct = eventBack.getRes().getDirective();
                                switch (direct) {
                                    case 0:
                                        BackStackManager.getInstance().finishAppPageActivities();
                                        break;
                                    case 1:
                                        break;
                                    default:
                                        navigateBack();
                                }
                            }
                        } catch (Exception e) {
                            navigateBack();
                        }
                    }
                });
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!backEventHandled && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    navigateBack();
                                }
                            });
                        }
                    }
                }, 100);
            } catch (Exception ignored) {
                navigateBack();
            }
        } else {
            navigateBack();
        }
    }

    void notifyPageResume(String direct) {
        LogUtil.e("jjkjljl", "11111");
        if (jsBridge != null) {
            LogUtil.e("jjkjljl", "skdjlfsj");
            try {
                jsBridge.callHandler("event.resume", direct, new WebViewJavascriptBridge.JsResponder() {
                    @Override
                    public void onCallback(String data) {
                        LogUtil.e("jjkjljl", "22222");
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    void navigateBack() {
        if (hasError) {
            hasError = false;
            if (getActivity() != null && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (customViewShowing && customViewCallback != null) {
            customViewCallback.onHideCustomView();
        } else if (webView != null) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                            if (middleMenus != null) {
                                middleMenus.clear();
                            }
                            showCloseLayout();
                        } else {
                            getActivity().finish();
                        }
                    }
                });
            }
        } else {
            getActivity().finish();
        }
    }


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
        public void onError(int code, String message) {
            replyErrorCode(code, message);
        }

        @Override
        public void onPartialResult(String result) {
        }

        @Override
        public void onFinalResult(String result) {
            replySpeechResult(callbackId, result, code, message);
        }

        @Override
        public void onFinish() {
            replyWithMessage(closeCallback, 0, "success");
            replyWithMessage(closeCallback2, 0, "success");
        }
    }

}
