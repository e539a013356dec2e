package com.lorvoza.app.fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.R;
import com.lorvoza.app.WebViewJavascriptBridge;
import com.lorvoza.app.entity.AppPageBean;
import com.lorvoza.app.entity.AppPageItem;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.jsbeen.forjs.EventBack;
import com.lorvoza.app.model.AppPageModel;
import com.lorvoza.app.presenter.AppPagePresenter;
import com.netease.nim.uikit.CustomPushContentProvider;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import unnamed.BackPressListener;
import unnamed.AppPageContract;
import unnamed.AppConfig;
import unnamed.ActivityStackManager;
import unnamed.EnvConfig;
import unnamed.CacheFiles;
import unnamed.JsonUtils;
import unnamed.NetworkUtils;
import unnamed.AppPrefs;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.RecognizerListener;

public class AppPageFragment extends BaseWebViewFragment<AppPagePresenter, AppPageModel> implements AppPageContract.AppPageView {

    private String accessToken;
    private String appBaseUrl;
    private String appId;
    private String appMd5;
    private String jwt;
    private String version;

    private MainPageItem pageItem;
    private int userId;
    private String customMainUrl;
    private String debugType;
    private boolean appLoaded;
    AppPageFragment pageFragment;
    private String schemeDebugUri = "";
    String fromWhere;
    private ArrayList<AppPageItem> appPageItems = new ArrayList<>();
    boolean backEventHandled;
    boolean customViewShowing = false;
    String currentUrl;
    private WebViewJavascriptBridge jsBridge;
    boolean hasError = false;
    boolean autoClose;
    String compression;
    @BindView(R.id.download_progress_ll)
    LinearLayout downloadLayout;
    @BindView(R.id.ll_nonet)
    LinearLayout mllNoNet;

    public void parseArguments(Bundle bundle) {
        if (!"from_dashboard".equals(bundle.getString("from"))) {
            titleBar.setBackIcon(R.drawable.back);
            if (!AppConfig.isEppChannel()) {
                titleBar.setMenuIcon(R.drawable.more);
            }
            if (AppConfig.isFeedbackEnabled()) {
                titleBar.setMenuIcon2(R.drawable.feedback);
                titleBar.setMenu2Visible(View.VISIBLE);
            } else {
                titleBar.setMenu2Visible(View.GONE);
            }
        }
        pageFragment = this;
        userId = (Integer) AppPrefs.getPref("user_id", Integer.valueOf(-1));
        fromWhere = bundle.getString("from");
        debugType = bundle.getString("debug_type");
        schemeDebugUri = bundle.getString("uri_scheme_debug");
        LogUtil.i("from=", fromWhere);
        appMd5 = bundle.getString("md5");
        if (TextUtils.isEmpty(appMd5)) {
            appMd5 = "";
        }

        jwt = bundle.getString("jwt");
        if (TextUtils.isEmpty(jwt)) {
            jwt = "";
        }

        if ("from_scon".equals(fromWhere)) {
            appBaseUrl = bundle.getString("appUrl");
            startLoad();
        } else if ("from_normal_url".equals(fromWhere)) {
            appBaseUrl = bundle.getString("appUrl");
            titleBar.setIsShowMenu(false);
            startLoad();
        } else if ("from_pushwindow".equals(fromWhere)) {
            appId = bundle.getString("appId");
            appBaseUrl = bundle.getString("appUrl");
            accessToken = bundle.getString("code");
            if (!TextUtils.isEmpty(appId)) {
                if (canOpenApp(userId, appId, appMd5)) {
                    loadAppInfo(appMd5);
                } else {
                    appLoaded = false;
                    startLoad();
                }
            } else {
                appLoaded = false;
                startLoad();
            }
        } else if ("from_open".equals(fromWhere)) {
            appId = bundle.getString("appId");
            appBaseUrl = bundle.getString("appUrl");
            accessToken = bundle.getString("code");
            appLoaded = false;
            startLoad();
        } else if ("from_light_appstore".equals(fromWhere) || "for_dashboard".equals(fromWhere) || "from_dashboard".equals(fromWhere) || "from_jiguang".equals(fromWhere) || "from_msg_list".equals(fromWhere) || "from_scheme_ork".equals(fromWhere)) {
            appId = bundle.getString("appId");
            appBaseUrl = bundle.getString("appUrl");
            if ("for_dashboard".equals(fromWhere)) {
                mWebViewContaner.setBackgroundResource(R.color.background);
                pageItem = bundle.getParcelable("content");
            }
            if ("from_light_appstore".equals(fromWhere)) {
                pageItem = bundle.getParcelable("content");
            }

            if (NetworkUtils.isNetworkAvailable(getActivity())) {//（1）网络正常 (Network normal)
                //去获取accessToken (To get token)
                presenter.getAppToken(appId);
            } else {//（2）网络错误 (Network error)
                if (CacheFiles.hasAppCache(getActivity(), userId, Integer.parseInt(appId))) {
                    loadAppInfo(appMd5);
                } else if (!"for_dashboard".equals(fromWhere)) {
                    ToastUtil.showLong(getString(R.string.lightapp_notexsit));
                    getActivity().finish();
                }
            }
        } else if ("from_debug".equals(fromWhere)) {
            appId = bundle.getString("appId");
            appBaseUrl = bundle.getString("appUrl");
            if (NetworkUtils.isNetworkAvailable(getActivity())) {//（1）网络正常 (Network normal)
                //去获取accessToken (To get token)
                presenter.getAppToken(appId);
            } else {//（2）网络错误 (Network error)
                ToastUtil.showLong(getString(R.string.lightapp_notexsit));
                getActivity().finish();
            }
        } else {
            pageItem = bundle.getParcelable("content");
            accessToken = bundle.getString("token");
            if (pageItem != null) {
                appId = String.valueOf(pageItem.getApp_id());
                if (NetworkUtils.isNetworkAvailable(getActivity())) {//有网
                    if (isOfflineDebug() || isOnlineDebug()) {//离线或上线调试
                        //应用调试才执行此分支
                        appBaseUrl = bundle.getString("appUrl");
                        LogUtil.i("AppPage", "url_appUrl=" + appBaseUrl);
                        if (CacheFiles.hasDebugCache(Integer.parseInt(appId), appMd5)) {//离线缓存存在
                            if (!TextUtils.isEmpty(pageItem.getRun_info().getManifest())) {//zip包离线
                                loadManifest(pageItem.getRun_info().getManifest());
                            }
                        } else if ("2".equals(pageItem.getRun_info().getRun_type()) && !isDebugType1() && !isOnlineDebug()) {
                            if (!TextUtils.isEmpty(pageItem.getRun_info().getManifest())) {//zip包离线
                                loadManifest(pageItem.getRun_info().getManifest());
                            }
                        } else {
                            startLoad();
                        }
                    } else {
                        if (!TextUtils.isEmpty(pageItem.getScheme())) {
                            customMainUrl = Uri.parse(pageItem.getScheme()).getQueryParameter("resource");
                            if (!TextUtils.isEmpty(customMainUrl)) {
                                appBaseUrl = customMainUrl;
                            } else {
                                appBaseUrl = pageItem.getRun_info().getH5_url();
                            }
                        } else {
                            appBaseUrl = pageItem.getRun_info().getH5_url();
                        }

                        LogUtil.i("AppPage", "url_h5=" + appBaseUrl);
                        if (CacheFiles.hasAppCache(getActivity(), userId, Integer.parseInt(appId))) {//离线缓存存在
                            if (!TextUtils.isEmpty(pageItem.getRun_info().getManifest())) {//zip离线包
                                loadManifest(pageItem.getRun_info().getManifest());
                            } else {
                                startLoad();
                            }
                        } else {
                            if ("2".equals(pageItem.getRun_info().getRun_type())) {
                                if (!TextUtils.isEmpty(pageItem.getRun_info().getManifest())) {//zip离线包
                                    loadManifest(pageItem.getRun_info().getManifest());
                                } else {
                                    startLoad();
                                }
                            } else {
                                startLoad();
                            }
                        }
                    }
                } else {//无网络
                    if (!isOfflineDebug() && CacheFiles.hasAppCache(getActivity(), userId, Integer.parseInt(appId))) {
                        loadAppInfo(appMd5);
                    } else if (isOfflineDebug() && CacheFiles.hasDebugCache(Integer.parseInt(appId), appMd5)) {
                        loadAppInfo(appMd5);//加载离线调试文件
                    } else {
                        ToastUtil.showLong(getString(R.string.lightapp_notexsit));
                        getActivity().finish();
                    }
                }
            } else {
                ToastUtil.show((CharSequence) getString(R.string.no_reason_error));
                return;
            }
        }
        configureDashboard();
    }

    private boolean canOpenApp(int i, String s, String s3) {
        return CacheFiles.hasAppCache(getActivity(), i, Integer.parseInt(s)) || CacheFiles.hasDebugCache(Integer.parseInt(s), s3);
    }

    void configureDashboard() {
        if ("for_dashboard".equals(fromWhere)) {
            titleBar.setIsShowBack(false);
            titleBar.setIsShowMenu(false);
            titleBar.setVisibility(View.GONE);
            mllRefrsh.setEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setVisibility(View.VISIBLE);
            mllRefrsh.setVerticalScrollBarEnabled(false);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("for_dashboard".equals(fromWhere)) {
                    mllRefrsh.setEnabled(false);
                    webView.setVerticalScrollBarEnabled(false);
                    mllRefrsh.setVerticalScrollBarEnabled(false);
                }
            }
        });
    }

    void loadWebPage() {
        mllRefrsh.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        mllNoNet.setVisibility(View.GONE);
        configureWebSettings(webView.getSettings());
        try {
            if (!StringUtils.isEmpty(appBaseUrl)) {
                URL aURL = new URL(appBaseUrl);
                String host = aURL.getHost();
                CookieSyncManager.createInstance(getContext());
                loadUrlWithCookies(CookieManager.getInstance(), host);
            } else {
                showConfigError();
            }
        } catch (Exception e) {
            showConfigError();
            if (!"for_dashboard".equals(fromWhere)) {
                getActivity().finish();
            }
        }
    }

    void startLoad() {
        loadWebPage();
    }

    void loadUrlWithCookies(CookieManager cookieSyncManager, String domain) {
        if (webView != null) {
            cookieSyncManager.setCookie(domain, "code=" + accessToken + ";path=/");
            cookieSyncManager.setCookie(domain, "version=" + version + ";path=/");
            cookieSyncManager.setCookie(domain, "_version=" + version + ";path=/");
            cookieSyncManager.setCookie(domain, "appid=" + appId + ";path=/");
            cookieSyncManager.setCookie(domain, "_jwt=" + jwt + ";path=/");
            if (AppConfig.shouldSyncExtraHostCookies()) {
                String env = EnvConfig.getEnv();
                Log.i("AppPageEnv", "toWebView: " + env);
                setExtraHostCookies(cookieSyncManager, env);
            }
            LogUtil.i("AppPage", "code=" + (TextUtils.isEmpty(accessToken) ? "" : "***"));
            CookieSyncManager.getInstance().sync();
            webView.addJavascriptInterface(new StorageJsBridge(), "lorvoza");
            webView.addJavascriptInterface(new NavJsBridge(), "bridge");
            jsBridge = new WebViewJavascriptBridge(getActivity(), webView, new EventBackHandler());
            setupBridge();
            registerJsHandlers();
            if ("from_scon".equals(fromWhere) || "from_normal_url".equals(fromWhere)) {
                Map<String, String> head = new HashMap<>();
                head.put("appname", AppConfig.getAppName());
                head.put("_jwt", jwt);
                head.put("client-env", EnvConfig.getEnv());
                head.put("token", String.valueOf(AppPrefs.getPref("token", (Object) "")));
                head.put("version", AppConfig.getAppName() + "_android_" + AppConfig.getVersionName(BaseApplication.getAppContext()));
                head.put("_version", AppConfig.getAppName() + "_android_" + AppConfig.getVersionName(BaseApplication.getAppContext()));
                webView.loadUrl(resolveUrl(appBaseUrl), head);
            } else {
                webView.loadUrl(resolveUrl(appBaseUrl));
                LogUtil.e("webviewloadurl:", "url:" + resolveUrl(appBaseUrl));
            }

        } else {
            LogUtil.e("webviewloadurl", "webview为null");
        }
    }

    // Sets the same cookies on each fixed portal host
    private void setExtraHostCookies(CookieManager cookieSyncManager, String env) {
        cookieSyncManager.setCookie("portal.example", "code=" + accessToken + ";path=/");
        cookieSyncManager.setCookie("portal.example", "version=" + version + ";path=/");
        cookieSyncManager.setCookie("portal.example", "_version=" + version + ";path=/");
        cookieSyncManager.setCookie("portal.example", "appid=" + appId + ";path=/");

        cookieSyncManager.setCookie("portal.example", "_jwt=" + jwt + ";path=/");

        cookieSyncManager.setCookie("dev-portal.example", "code=" + accessToken + ";path=/");
        cookieSyncManager.setCookie("dev-portal.example", "version=" + version + ";path=/");
        cookieSyncManager.setCookie("dev-portal.example", "_version=" + version + ";path=/");
        cookieSyncManager.setCookie("dev-portal.example", "appid=" + appId + ";path=/");

        cookieSyncManager.setCookie("dev-portal.example", "_jwt=" + jwt + ";path=/");

        cookieSyncManager.setCookie("test-portal.example", "code=" + accessToken + ";path=/");
        cookieSyncManager.setCookie("test-portal.example", "version=" + version + ";path=/");
        cookieSyncManager.setCookie("test-portal.example", "_version=" + version + ";path=/");
        cookieSyncManager.setCookie("test-portal.example", "appid=" + appId + ";path=/");

        cookieSyncManager.setCookie("test-portal.example", "_jwt=" + jwt + ";path=/");

        cookieSyncManager.setCookie("pre-portal.example", "code=" + accessToken + ";path=/");
        cookieSyncManager.setCookie("pre-portal.example", "version=" + version + ";path=/");
        cookieSyncManager.setCookie("pre-portal.example", "_version=" + version + ";path=/");
        cookieSyncManager.setCookie("pre-portal.example", "appid=" + appId + ";path=/");

        cookieSyncManager.setCookie("pre-portal.example", "_jwt=" + jwt + ";path=/");
    }

    WebViewJavascriptBridge.Listener bridgeListener;

    private void setupBridge() {
    }

    String resolveUrl(String url) {
        return url;
    }

    @Override
    protected void initData() {
        presenter.setVM(this, model);
    }

    @Override
    protected void configureWebSettings(WebSettings settings) {
        settings.setAllowFileAccess(true);
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(true);
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(2);
        settings.setAppCacheEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setNeedInitialFocus(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(0);
        }
        settings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= 16) {   //低版本用反射
            settings.setAllowUniversalAccessFromFileURLs(true);
        } else {
            Class<? extends WebSettings> cls = settings.getClass();
            try {
                Method m = cls.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    try {
                        m.invoke(settings, true);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    WebViewJavascriptBridge.ResponseCallback chooseImageCallback;

    @Override
    public void onAppPageReceived(BaseBean bean) {
        switch (bean.getResultCode()) {
            case 200:
                if (bean != null) {
                    AppPageBean appPageBean = (AppPageBean) bean;
                    if (appPageBean.getError_code() == 0) {
                        if (appPageBean.getResult() != null && appPageBean.getResult().size() > 0) {
                            appPageItems.clear();
                            appPageItems.addAll(appPageBean.getResult());
                            titleBar.setMenuIcon(R.drawable.menu);
                        } else {
                            hideLoading();
                        }
                    } else {
                        hideLoading();
                    }
                } else {
                    hideLoading();
                }
                break;
            case 400:
                ToastUtil.show((CharSequence) bean.getErrorMsg());
                hideLoading();
                break;
            case 600://no net
                showNoNet();
                break;
            default:

                break;
        }
    }

    private void showNoNet() {
        mllNoNet.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);
    }

    private void forwardAppMessage(IMMessage message, String targetId, SessionTypeEnum 
    sessionType) {
        IMMessage imMessage = MessageBuilder.createForwardMessage(message, targetId, sessionType);
        if (imMessage == null) {
            Toast.makeText(getActivity(), "分享轻应用失败",
                    Toast.LENGTH_SHORT).show();
        } else {
            applyPushContent(imMessage);
            CustomMessageConfig config = new CustomMessageConfig();
            config.enablePushNick = false;
            imMessage.setConfig(config);
            NIMClient.getService(MsgService.class).sendMessage(imMessage, false);
            Toast.makeText(getActivity(), "轻应用分享成功", Toast.LENGTH_SHORT).show();
        }
    }

    private void applyPushContent(IMMessage message) {
        CustomPushContentProvider customConfig = NimUIKit.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }
    }

    private void hideLoading() {
        titleBar.setMenuVisible(View.GONE);
        downloadLayout.setVisibility(View.GONE);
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
        public void onError(int errorCode, String errorMsg) {
            replyErrorCode(errorCode, errorMsg);
        }

        @Override
        public void onPartialResult(String partialResult) {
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
    
    class EventBackHandler implements WebViewJavascriptBridge.MessageHandler {
        @Override
        public void handle(String data, WebViewJavascriptBridge.ResponseCallback function) {
            try {
                EventBack parse = (EventBack) JsonUtils.fromJson(data, EventBack.class);
                if (parse.getRes() != null && parse.getRes().getDirective() == 0) {
                    ActivityStackManager.getInstance().finishAppPageActivities();
                }
            } catch (Exception e) {
            }
        }
    }

    BackPressListener backHandler = new BackPressListener() {
        @Override
        public boolean onBackPressed() {
            handleBackEvent();
            try {
                Thread.sleep(300);
            } catch (Exception e) {
            }
            return true;
        }
    };
    WebViewJavascriptBridge.ResponseCallback permissionCallback;
    WebViewJavascriptBridge.ResponseCallback closeCallback;
    WebViewJavascriptBridge.ResponseCallback closeCallback2;
    WebViewJavascriptBridge.ResponseCallback errorCallback;
    WebViewJavascriptBridge.ResponseCallback backCallback;

    class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLegth) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
