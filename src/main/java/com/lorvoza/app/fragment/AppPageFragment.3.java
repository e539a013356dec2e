package com.lorvoza.app.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.BindView;
import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.R;
import com.lorvoza.app.WebViewJavascriptBridge;
import com.lorvoza.app.activity.AboutLightAppActivity;
import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.activity.IMMessagesActivity;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.entity.MiddleMenuBean;
import com.lorvoza.app.jsbeen.EppContent;
import com.lorvoza.app.jsbeen.EppSharesBean;
import com.lorvoza.app.jsbeen.forjs.EventBack;
import com.lorvoza.app.model.AppPageModel;
import com.lorvoza.app.presenter.AppPagePresenter;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import unnamed.AppConfig;
import unnamed.AppPageContract;
import unnamed.AppPrefs;
import unnamed.ActivityStackManager;
import unnamed.BackPressListener;
import unnamed.CacheFiles;
import unnamed.JsonUtils;
import unnamed.LogSink;
import unnamed.MediaPicker;
import unnamed.MenuItemListener;
import unnamed.NetworkUtil;
import unnamed.PopupMenuHelper;
import unnamed.RecognizerListener;
import unnamed.RightPopupMenu;

/**
 * 小程序加载界面
 */

public class AppPageFragment extends BaseWebViewFragment<AppPagePresenter, AppPageModel> implements AppPageContract.AppPageView {

    @BindView(R.id.btn_clickload)
    Button mBtnRefresh;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;
    @BindView(R.id.v_titlebar_line)
    View v_titlebar_line;

    private List<MiddleMenuBean> middleMenus;
    AppPageFragment pageFragment;

    WebViewJavascriptBridge.JsResponder closeCallback;
    WebViewJavascriptBridge.JsResponder closeCallback2;
    WebViewJavascriptBridge.JsResponder chooseImageCallback;
    WebViewJavascriptBridge.JsResponder pendingCallback;
    WebViewJavascriptBridge.JsResponder resultCallback;

    private LocalBroadcastManager broadcastManager;
    WebViewJavascriptBridge.JsResponder errorCallback;
    String currentUrl;
    MediaPicker fileChooser;
    ValueCallback<Uri[]> filePathCallback;
    WebChromeClient.FileChooserParams fileChooserParams;
    private String appId;
    private String accessToken;
    private String appFolderName;
    private String cachedKey;
    /**
     * app应用文件目录
     */
    private File appFileDir;
    /**
     * 小程序菜单信息
     */
    private MainPageItem pageItem;

    private boolean appLoaded;

    private String debugType;

    /**
     * 分享
     */
    private String baseUrl;
    private String appMd5;
    private String jwt;

    private WebViewJavascriptBridge jsBridge;
    private int userId3;
    private String allowedHost;
    private String appBaseUrl;
    private String versionTag;
    boolean backEventHandled;
    boolean isPageLoaded = false;
    boolean isLoadError = false;

    /**
     * 后退键点击监听器
     */
    BackPressListener backHandler = new BackPressListener() {
        // Returning true means the hosting activity does no back handling of its own. The 300 ms
        // sleep blocks whichever thread delivers the back press.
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

    @Override
    protected void initViews() {
        mProgressBar.setProgress(0);
        v_titlebar_line.setVisibility(View.GONE);
        if (versionTag == null)
            versionTag = AppConfig.getAppName() + "_android_" + AppConfig.getVersionName(BaseApplication.getAppContext());
        webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // When currentUrl is "for_dashboard", every ancestor up to seven levels is told not to
        // intercept the gesture, so the page gets the whole touch stream. The seventh ancestor is
        // cast to SwipeRefreshLayout, so this depends on the exact nesting of the layout, and a
        // change in depth throws ClassCastException. Pull-to-refresh is turned off while the
        // finger is down and back on at ACTION_UP. Returning false leaves the touch to the web
        // view's own handling.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    default:
                        if ("for_dashboard".equals(currentUrl)) {

                            LogUtil.e("lsdfjlsfjl", event.getAction() + "mWebView");

                            webView.requestDisallowInterceptTouchEvent(true);
                            webView.getParent().requestDisallowInterceptTouchEvent(true);
                            webView.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                            webView.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                            webView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                            webView.getParent().getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                            webView.getParent().getParent().getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                            webView.getParent().getParent().getParent().getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) webView.getParent().getParent().getParent().getParent().getParent().getParent().getParent();
                            refreshLayout.setEnabled(false);
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                refreshLayout.setEnabled(true);
                            }
                        }
                        break;
                }

                return false;
            }
        });
        LogUtil.i("tests", "test");
        // Pull-to-refresh only starts when the web content is scrolled to the top, meaning scrollY
        // is 0.
        mllRefrsh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                return webView != null && webView.getView().getScrollY() > 0;
            }
        });

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(new DownloadStartListener());

        mllRefrsh.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        mllRefrsh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the reload is skipped, and the spinner is stopped by hand so
                // it does not stay shown.
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    webView.reload();
                } else {
                    mllRefrsh.setRefreshing(false);
                }
            }
        });
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoad();
            }
        });
        titleBar.setTitleBarNavMenuListener(new TitleBarView.NavMenuListener() {
            @Override
            public void onNavMenuClick() {
                if (jsBridge != null)
                    jsBridge.callHandler("event.onNavBtnClicked");
            }
        });
        titleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                handleBackEvent();
            }

            @Override
            public void menuListener(View v) {
                showMenu();
            }

            @Override
            public void menu2Listener(View v) {
            }
        });
        titleBar.setCloseLayout(false);
        titleBar.setTitleBarCloseListener(new TitleBarView.CloseListener() {
            @Override
            public void onClose(View v) {
                getActivity().finish();
            }
        });
        // Only AppPageActivity hosts get the back handler. MainActivity keeps its own back
        // behaviour.
        if (!(getActivity() instanceof MainActivity) && (getActivity() instanceof AppPageActivity)) {
            ((AppPageActivity) getActivity()).setBackListener(backHandler);
        }
        titleBar.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //带下拉菜单的小程序走的是 middle menu 流程
                if ((middleMenus != null && middleMenus.size() > 0))
                    return;
                if (jsBridge != null) {
                    jsBridge.callHandler("event.onTitleClicked", " java to js", new WebViewJavascriptBridge.JsResponder() {
                        @Override
                        public void onResponse(String s) {
                        }
                    });
                }
            }
        });
        // register middle menu click event
        titleBar.getMiddleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no middle menu entries, the tap does nothing.
                if (middleMenus == null || middleMenus.size() <= 0)
                    return;
                toggleTitleIcon();
                PopupMenuHelper.showMiddleMenu(getActivity(), middleMenus, titleBar.getTitleView(), new LogSink() {
                    @Override
                    public void onLog(int code, final String msg, String err) {
                        toggleTitleIcon();
                        // msg is put into the script without quotes, so it must already be a
                        // JavaScript expression. For code 1 and msg {"k":1}, the call becomes
                        // javascript:lorvozaSendMessage(1,{"k":1}).
                        String url = "javascript:lorvozaSendMessage(" + code + "," + msg + ")";
                        final String finalUrl = url;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(finalUrl);
                            }
                        });
                    }
                });
            }
        });
        fileChooser = new MediaPicker(this);
    }

    void showMenu() {
        final List<String> items = new ArrayList<>();
        if (!AppConfig.isRestrictedChannel())
            items.add(getString(R.string.menu_message));
        if (!TextUtils.isEmpty(appId) && pageItem != null) {
            items.add(getString(R.string.menu_share));
        }
        final RightPopupMenu popup = new RightPopupMenu(getContext(), titleBar.getMenuView(), items);
        popup.setListener(new MenuItemListener() {
            @Override
            public void onItemClick(int position) {
                if (getString(R.string.menu_message).equals(items.get(position))) {
                    if (AppConfig.isRestrictedChannel()) {
                        openAboutPage(popup);
                    } else {
                        IMMessagesActivity.start(getContext());
                        popup.dismiss();
                    }
                }
                if (getString(R.string.menu_share).equals(items.get(position))) {
                    popup.dismiss();
                    // The built share package is kept in baseUrl, so later shares reuse it until
                    // the page sends its own.
                    if (baseUrl == null) {
                        if (pageItem == null) return;
                        /** 构造分享包格式 */
                        EppSharesBean eppShareBean = new EppSharesBean();
                        List<Integer> mPlatformList = new ArrayList<>();
                        mPlatformList.add(0);
                        eppShareBean.setPlatforms(mPlatformList);
                        // Share type 5 is for offline or type-2 debug, 6 for online or type-1
                        // debug, and 4 for a normal release. The branch below picks the URL with
                        // the same split.
                        if (isDebugType2() || isOfflineDebug()) {
                            eppShareBean.setType(5);
                        } else if (isDebugType1() || isOnlineDebug()) {
                            eppShareBean.setType(6);
                        } else {
                            eppShareBean.setType(4);
                        }
                        eppShareBean.setShowToolBar(true);
                        EppContent eppContent = new EppContent();
                        // appId must be numeric, or parseInt throws NumberFormatException. The
                        // share item is only offered when appId is non-empty and pageItem is set.
                        eppContent.setAppId(Integer.parseInt(appId));
                        eppContent.setAppLogo(pageItem.getAvatar());
                        eppContent.setAppName(pageItem.getName());
                        eppContent.setTitle(pageItem.getName());
                        /** 判断如果是调试发布的 */
                        String url;
                        if (isDebugType2() || isOfflineDebug()) {
                            // In this branch getRun_info() and its manifest are dereferenced
                            // without a null check.
                            eppContent.setUuid(pageItem.getRun_info().getAppManifestBean().getUuid());
                            url = pageItem.getScheme().replace("debug?", "debugshare?");
                        } else if (isDebugType1() || isOnlineDebug()) {
                            url = pageItem.getScheme().replace("debug?", "debugshare?");
                        } else {
                            if (pageItem.getRun_info() != null && pageItem.getRun_info().getAppManifestBean() != null) {
                                // Run type "2" shares the manifest's main entry, and other run
                                // types share the H5 URL. With no run info or manifest, the item's
                                // plain URL is used.
                                if ("2".equals(pageItem.getRun_info().getRun_type())) {
                                    url = pageItem.getRun_info().getAppManifestBean().getMain();
                                } else {
                                    url = pageItem.getRun_info().getH5_url();
                                }
                            } else {
                                url = pageItem.getUrl();
                            }
                        }
                        LogUtil.i("pagelog", "分享url= " + url);
                        eppContent.setUrl(url);
                        eppShareBean.setContent(eppContent);
                        baseUrl = JsonUtils.toJson(eppShareBean);
                        ((AppPageActivity) getActivity()).share(baseUrl, null);
                    } else {
                        ((AppPageActivity) getActivity()).share(baseUrl, null);
                    }
                }
                if (getString(R.string.menu_about).equals(items.get(position))) {
                    openAboutPage(popup);
                }
            }
        });
        // This asks the page for share content each time the menu opens. The reply arrives
        // asynchronously and replaces baseUrl, so once the page answers, its content takes the
        // place of the package built below.
        if (jsBridge != null)
            jsBridge.callHandler("event.onShare", "", new WebViewJavascriptBridge.JsResponder() {
                @Override
                public void onResponse(String s) {
                    LogUtil.i("sharelog", "event.onShare=" + s);
                    baseUrl = s;
                }
            });

        if (!TextUtils.isEmpty(appId) && pageItem != null) {
            // This is appended to the same list object the popup was built with, after
            // construction and just before show().
            items.add(getString(R.string.menu_about));
        }
        popup.show();
    }

    /**
     * 进入关于界面
     */
    private void openAboutPage(RightPopupMenu popup) {
        Intent intent = new Intent(getActivity(), AboutLightAppActivity.class);
        if (isOfflineDebug() || isDebugType2()) {
            intent.putExtra("extra_can_uninstall", true);
            intent.putExtra("extra_can_clean_cache", true);
            intent.putExtra("extra_from_type", 2);
            intent.putExtra("extra_show_bottom_operate_view", true);
            intent.putExtra("extra_md5", appMd5);

        } else {
            intent.putExtra("extra_can_uninstall", false);
            if (isDebugType1() || isOnlineDebug()) {
                intent.putExtra("EXTRA_LIGHTAPP_FROM_DEBUG_ONLINE", true);
                intent.putExtra("extra_can_clean_cache", false);
                intent.putExtra("extra_from_type", 2);
                intent.putExtra("extra_show_bottom_operate_view", true);
            } else {
                intent.putExtra("extra_from_type", 1);
                // Cache cleaning is offered only when a cache exists for this user and app.
                if (TextUtils.isEmpty(appId) || !CacheFiles.hasCache(getActivity(), userId3, Integer.parseInt(appId))) {
                    intent.putExtra("extra_can_clean_cache", false);
                } else {
                    intent.putExtra("extra_can_clean_cache", true);
                    intent.putExtra("extra_md5", appMd5);
                }
            }
        }
        intent.putExtra("uri_scheme_debug", pageItem.getScheme());
        LogUtil.i("pagelog", "scheme=" + pageItem.getScheme());
        intent.putExtra("extra_current_verson", cachedKey);
        intent.putExtra("extra_app_id", Integer.parseInt(appId));
        intent.putExtra("extra_code", accessToken);
        getActivity().startActivity(intent);
        if (popup != null) {
            popup.dismiss();
        }
    }

    private boolean canGoBack = false;

    /**
     * The flag is flipped inside the posted runnable, not right away. Two calls before the next UI
     * pass both see the old value. The middle menu calls this once on open and once when an item
     * is picked, which brings the icon back.
     */
    void toggleTitleIcon() {
        if (canGoBack) {
            titleBar.post(new Runnable() {
                @Override
                public void run() {
                    titleBar.setTitleRightIcon(R.drawable.menu_up_icon);
                    canGoBack = false;
                }
            });
        } else {
            titleBar.post(new Runnable() {
                @Override
                public void run() {
                    titleBar.setTitleRightIcon(R.drawable.menu_down_icon);
                    canGoBack = true;
                }
            });
        }
    }

    void showCloseLayout() {
        titleBar.setCloseLayout(true);
    }

    /**
     * 调试来源判断
     */
    private boolean isFromDebug() {
        // currentUrl holds a launch source tag that these checks compare against. debugType "1" or
        // "2" splits the "from_debug" source.
        return "from_debug".equals(currentUrl);
    }

    private boolean isDebugType2() {
        return "from_debug".equals(currentUrl) && "2".equals(debugType);
    }

    private boolean isOfflineDebug() {
        return "from_platform_offline_debug".equals(currentUrl);
    }

    private boolean isDebugType1() {
        return "from_debug".equals(currentUrl) && "1".equals(debugType);
    }

    private boolean isOnlineDebug() {
        return "from_platform_online_debug".equals(currentUrl);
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
        public void onError(int errorCode, String msg) {
            replyErrorCode(errorCode, msg);
        }

        @Override
        public void onFinalResult(final String info) {
            replySpeechResult(callbackId, info, code, message);
        }

        /**
         * Both close callbacks get the same success reply, code 0 and "success".
         */
        @Override
        public void onFinish() {
            replyWithMessage(closeCallback, 0, "success");
            replyWithMessage(closeCallback2, 0, "success");
        }

        /**
         * Partial recognition results are ignored. Only the final result is passed on, together
         * with code and message.
         */
        @Override
        public void onPartialResult(String info) {
        }
    }


    class EventBackHandler implements WebViewJavascriptBridge.JsHandler {

        @Override
        public void handle(String s, WebViewJavascriptBridge.JsResponder jsResponder) {
            try {
                EventBack eventBack = (EventBack) JsonUtils.fromJson(s, EventBack.class);
                // Directive 0 closes every app page activity. Parse errors are swallowed and
                // jsResponder is never answered.
                if (eventBack.getRes() != null && eventBack.getRes().getDirective() == 0) {
                    ActivityStackManager.getInstance().finishAppPageActivities();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 点击下载按钮时候被调用
     */
    class DownloadStartListener implements DownloadListener {


        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (!url.startsWith("http"))
                url = "http://" + url;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //内存重启 进行复原
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState.
            appId = savedInstanceState.getString("appId");
            accessToken = savedInstanceState.getString("code");
            appBaseUrl = savedInstanceState.getString("appUrl");
            jwt = savedInstanceState.getString("jwt");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("pagelog AppPageFragment", "onCreate() 发生了");
        // 帮助保存状态
        setRetainInstance(true);

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        //内存重启 进行复原
        super.onSaveInstanceState(outState);
        // These keys are read back in onActivityCreated, and the two must be changed together.
        outState.putString("appId", appId);
        outState.putString("code", this.accessToken);
        outState.putString("appUrl", appBaseUrl);
        outState.putString("jwt", jwt);
    }

    /**
     * 加载应用信息
     */
    void loadAppInfo(final String token) {
        // Offline debug, type-2 debug and push-window launches read the cache and folder keyed by
        // token. All other launches key them by userId3 and appId. When the preference is unset,
        // appFolderName falls back to the empty string.
        if (isDebugType2() || isOfflineDebug() || "from_pushwindow".equals(currentUrl)) {
            appFileDir = CacheFiles.getCacheFileByName(getActivity(), Integer.parseInt(appId), token);
            appFolderName = String.valueOf(AppPrefs.getLightApp(Integer.parseInt(appId), token));

        } else {
            appFileDir = CacheFiles.getCacheFile(getActivity(), userId3, Integer.parseInt(appId));
            appFolderName = String.valueOf(AppPrefs.getPref(userId3 + "_" + appId, (Object) ""));
        }

        appLoaded = true;
        // For push-window launches, allowedHost and appBaseUrl are left as they were.
        if (!"from_pushwindow".equals(currentUrl)) {
            if (isDebugType2() || isOfflineDebug()) {
                allowedHost = AppPrefs.getDebugLightAppMainUrl(appId, token);
            } else {
                allowedHost = String.valueOf(AppPrefs.getPref(userId3 + "_" + appId + "_mainurl", (Object) ""));
            }

            appBaseUrl = allowedHost;
        }
        // startLoad is posted to the UI thread, so this method may be called from a background
        // thread. appLoaded is already true when loading begins.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startLoad();
            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.i("pagelog AppPageFragment", "onViewCreated() 发生了");
        // getArguments() must be non-null. The progress and file receiver is registered only for
        // non-dashboard launches, and this happens before the arguments are parsed.
        if (!"for_dashboard".equals(getArguments().getString("from"))) {
            broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intent2 = new IntentFilter();
            intent2.addAction("message_progress");
            intent2.addAction("message_file");
            broadcastManager.registerReceiver(messageReceiver, intent2);
        }
        parseArguments(getArguments());
        AppPrefs.clearWorkBench();
    }
}
