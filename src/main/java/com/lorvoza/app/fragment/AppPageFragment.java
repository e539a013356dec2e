/*
 * Hosts a light-app page in a WebView and connects it to native features through a JavaScript
 * bridge. parseArguments picks the loading path from the launch source. Direct URLs load at once.
 * App launches fetch a token through the presenter and then a manifest over HTTP. The manifest
 * leads either to a DownloadService run, reported back through the "message_progress" and
 * "message_file" local broadcasts, or to a cached package. Each path ends in startLoad, which sets
 * cookies, rebuilds the bridge, registers the JS handlers and loads appBaseUrl. Once appFileDir is
 * known, interceptRequest serves matching requests from that folder. Most JS handlers keep their
 * responder in a field and answer it later from an activity result, a permission result or an
 * audio, location or recognizer callback, so each field holds only the latest request of its kind.
 */
package com.lorvoza.app.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.utils.MediaScanner;
import cn.finalteam.rxgalleryfinal.utils.PermissionCheckUtils;
import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.R;
import com.lorvoza.app.WebViewJavascriptBridge;
import com.lorvoza.app.activity.AboutLightAppActivity;
import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.activity.BaseActivity;
import com.lorvoza.app.activity.CameraActivity;
import com.lorvoza.app.activity.IMMessagesActivity;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.activity.MapActivity;
import com.lorvoza.app.activity.SlidingActivity;
import com.lorvoza.app.activity.TransmitActivity;
import com.lorvoza.app.chooseLocation.activity.ChooseLocationActivity;
import com.lorvoza.app.db.DebugLightAppInfoDBHelper;
import com.lorvoza.app.db.LightAppInfoDBHelper;
import com.lorvoza.app.db.StatisticsConstants;
import com.lorvoza.app.entity.AppManifestBean;
import com.lorvoza.app.entity.AppPageBean;
import com.lorvoza.app.entity.AppPageItem;
import com.lorvoza.app.entity.AppTokenBean;
import com.lorvoza.app.entity.AppTokenItem;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BridgeMenuBean;
import com.lorvoza.app.entity.Commands;
import com.lorvoza.app.entity.LightUserInfoItem;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.entity.MiddleMenuBean;
import com.lorvoza.app.entity.SlinkBean;
import com.lorvoza.app.jsbeen.AddNavBtnBean;
import com.lorvoza.app.jsbeen.DashMenuItem;
import com.lorvoza.app.jsbeen.DashMenuItemNew;
import com.lorvoza.app.jsbeen.EppContent;
import com.lorvoza.app.jsbeen.EppSharesBean;
import com.lorvoza.app.jsbeen.FileTransformJsBean;
import com.lorvoza.app.jsbeen.PlayRecordJsBean;
import com.lorvoza.app.jsbeen.PushWindowBean;
import com.lorvoza.app.jsbeen.RecordJsBean;
import com.lorvoza.app.jsbeen.SetToolbarBean;
import com.lorvoza.app.jsbeen.SetToolbarItem;
import com.lorvoza.app.jsbeen.StorageBean2;
import com.lorvoza.app.jsbeen.StorageBean3;
import com.lorvoza.app.jsbeen.StorageBeanUserInfo;
import com.lorvoza.app.jsbeen.StorageItem;
import com.lorvoza.app.jsbeen.StorageItem2;
import com.lorvoza.app.jsbeen.StorageItem3;
import com.lorvoza.app.jsbeen.StorageItemUserInfo;
import com.lorvoza.app.jsbeen.ToolbarSelectedBean;
import com.lorvoza.app.jsbeen.ToolbarSelectedItem;
import com.lorvoza.app.jsbeen.UpdateVoicePlayJsBean;
import com.lorvoza.app.jsbeen.UploadFile;
import com.lorvoza.app.jsbeen.forjs.EventBack;
import com.lorvoza.app.jsbeen.result.Allow;
import com.lorvoza.app.jsbeen.result.ChooseImageBean;
import com.lorvoza.app.jsbeen.result.ChooseLocationBean;
import com.lorvoza.app.jsbeen.result.DashboardBean;
import com.lorvoza.app.jsbeen.result.DashboardBeanNew;
import com.lorvoza.app.jsbeen.result.DeviceInfo;
import com.lorvoza.app.jsbeen.result.EnabledBean;
import com.lorvoza.app.jsbeen.result.ErrorCodeBean;
import com.lorvoza.app.jsbeen.result.FileTransformBean;
import com.lorvoza.app.jsbeen.result.FileUploadDownloadBean;
import com.lorvoza.app.jsbeen.result.FileUploadDownloadErrorBean;
import com.lorvoza.app.jsbeen.result.FileUploadDownloadRes;
import com.lorvoza.app.jsbeen.result.JsChooseImageBean;
import com.lorvoza.app.jsbeen.result.LocationBean;
import com.lorvoza.app.jsbeen.result.LocationData;
import com.lorvoza.app.jsbeen.result.OffNetworkChange;
import com.lorvoza.app.jsbeen.result.OffNetworkChangeBean;
import com.lorvoza.app.jsbeen.result.OpenMapBean;
import com.lorvoza.app.jsbeen.result.PlayErrorCodeBean;
import com.lorvoza.app.jsbeen.result.PlayVoiceBean;
import com.lorvoza.app.jsbeen.result.PlayVoiceDataBean;
import com.lorvoza.app.jsbeen.result.RecordBean;
import com.lorvoza.app.jsbeen.result.RecordVoiceToTextBean;
import com.lorvoza.app.jsbeen.result.ScanBean;
import com.lorvoza.app.jsbeen.result.ScanData;
import com.lorvoza.app.jsbeen.result.SpecialBean;
import com.lorvoza.app.jsbeen.result.SpeechResultBean;
import com.lorvoza.app.jsbeen.result.StringBean;
import com.lorvoza.app.jsbeen.result.UploadFileBean;
import com.lorvoza.app.jsbeen.result.WifiInfoBean;
import com.lorvoza.app.jsbeen.result.WifiInfoData;
import com.lorvoza.app.model.AppPageModel;
import com.lorvoza.app.presenter.AppPagePresenter;
import com.lorvoza.app.utils.ActionSheetDialog;
import com.lorvoza.app.widget.TitleBarView;
import com.lorvoza.app.zxing.activity.CaptureActivity;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.netease.nim.uikit.CustomPushContentProvider;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import org.jokar.download_test.bean.Download;
import org.jokar.download_test.service.DownloadService;
import org.json.JSONException;
import org.json.JSONObject;
import top.zibin.luban.Luban;

import unnamed.ActivityStackManager;
import unnamed.AppConfig;
import unnamed.AppPageContract;
import unnamed.AppPrefs;
import unnamed.AudioPlayer;
import unnamed.BackPressListener;
import unnamed.BitmapEncoder;
import unnamed.BridgeMenuListener;
import unnamed.CacheFiles;
import unnamed.CardMessageFactory;
import unnamed.ChattingAccountHelper;
import unnamed.ClickThrottle;
import unnamed.CompressListener;
import unnamed.ConfirmCallback;
import unnamed.CosTransferManager;
import unnamed.DeviceInfo2;
import unnamed.DialogListener;
import unnamed.DialogUtils;
import unnamed.DownloadListener3;
import unnamed.EnvConfig;
import unnamed.FileTransformCallback;
import unnamed.FileTransformListener;
import unnamed.FileTransformer;
import unnamed.FileUtils;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.ImageCompressor;
import unnamed.ImagePicker;
import unnamed.JsApiRegistrar;
import unnamed.JsonUtils;
import unnamed.LocationHelper;
import unnamed.LogSink;
import unnamed.Logger;
import unnamed.MapUtils;
import unnamed.MediaPicker;
import unnamed.NetworkInfoUtil;
import unnamed.PermissionHintUtil;
import unnamed.PermissionRequester;
import unnamed.PlayCallback;
import unnamed.PopupMenuHelper;
import unnamed.PopupMenuListener;
import unnamed.RecognizerListener;
import unnamed.RecordManager;
import unnamed.ResponseCallback;
import unnamed.ResultCallback;
import unnamed.RightPopupMenu;
import unnamed.SelectionState;
import unnamed.SpeechRecognizer;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UpdateManager;
import unnamed.UriPathUtils;
import unnamed.UrlUtils;
import unnamed.UserPrefs;
import unnamed.UuidFile;

/**
 * 小程序加载界面
 */

public class AppPageFragment extends BaseWebViewFragment<AppPagePresenter, AppPageModel> implements AppPageContract.AppPageView {

    /**
     * Speech recognizer listener that remembers the voice-to-text type, the file path and the
     * callback id of the current request. A final result goes to replySpeechResult with these
     * values, an error goes to replyErrorCode, and the end of a session answers both close
     * responders with err 0.
     */
    class JsCallbackHandler implements RecognizerListener {
        /**
         * Voice-to-text type, 1 or 2 when set by startVoiceToText. replySpeechResult uses it to
         * choose between pushing the text through callHandler (type 2) and answering closeCallback
         * (other types).
         */
        private int code;
        /**
         * Holds the request's file path, passed as the path argument of replySpeechResult, where
         * only type 3 copies it into the reply.
         */
        private String message;
        /**
         * Name of the JS handler that receives type-2 results through jsBridge.callHandler.
         */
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

        /**
         * Used by startVoiceToText the first time a recording-type request arrives. Later requests
         * change the values through the setters instead of building a new handler.
         */
        public JsCallbackHandler(int code, String message, String callbackId) {
            this.code = code;
            this.message = message;
            this.callbackId = callbackId;
        }

        @Override
        public void onError(int i, String s) {
            // Errors ignore callbackId and go to both close responders, so even a type-2 session
            // reports failures through responders rather than the named handler.
            replyErrorCode(i, s);
        }

        /**
         * Partial text is dropped, so the page sees only the final result of a session.
         */
        @Override
        public void onPartialResult(String partial) {

        }

        @Override
        public void onFinalResult(String s) {
            // callbackId is only used by replySpeechResult when code is 2. For types 1 and 3 the
            // result goes to closeCallback whatever the id.
            replySpeechResult(callbackId, s, code, message);
        }

        @Override
        public void onFinish() {
            // Runs after any result has already been sent, so the page can get a success envelope
            // with a null res on top of the result. replyWithMessage skips responders that are
            // null.
            replyWithMessage(closeCallback, 0, "success");
            replyWithMessage(closeCallback2, 0, "success");
        }
    }

    /**
     * Hands downloads started by the page to whatever activity handles ACTION_VIEW for the URL,
     * rather than saving the file in this fragment.
     */
    class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url.startsWith("http") ? url : "http://" + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Location from the last open-location request. It is kept across the GPS dialog and the
     * settings screen, so both the cancel button and the 8000 activity result can open the map
     * with the same location.
     */
    OpenMapBean mapBean;
    /**
     * App metadata, taken from the "content" argument or replaced by the token's app info. The
     * share menu, the about page and the statistics tag all read it.
     */
    private MainPageItem pageItem;
    /**
     * Holds the share package JSON, not a page address. It starts null, is built by showMenu on
     * first share, and is replaced whenever the page answers event.onShare.
     */
    private String baseUrl;
    private String appTitle;
    /**
     * The URL that loadWebPage loads and takes the cookie host from. After a package is ready it
     * is set to allowedHost. It is saved in instance state under "appUrl".
     */
    private String appBaseUrl;
    private String appId;
    /**
     * Package hash used as the key of the debug caches. loadManifest replaces it with the
     * manifest's md5, and parseArguments turns a missing value into "".
     */
    private String appMd5;
    private String name;
    /**
     * Raw manifest text. It goes to DownloadService as an extra, and after download it is stored
     * in the run info of the cached app record.
     */
    private String appManifestJson;
    private String appInfoJson;
    private MainPageItem appInfo;
    /**
     * Built anew by each loadUrlWithCookies call and null before the first load. Callers that may
     * run earlier check it for null.
     */
    private WebViewJavascriptBridge jsBridge;
    /**
     * Lets exactly one of the two back paths act: the page's event.back reply or the 100 ms
     * timeout in handleBackEvent. Whichever runs first sets it, and the other returns.
     */
    private boolean backEventHandled;
    /**
     * "1" or "2" from the "debug_type" argument. It only counts together with the "from_debug"
     * source, in isDebugType1 and isDebugType2.
     */
    private String debugType;
    private String appManifestDir;
    /**
     * Compression value from the latest ui.chooseImage call. replyStringResult passes it to the
     * base64 encoder to scale the reply image.
     */
    private String compression;
    /**
     * A single recognizer listener, reused across voice requests. Its fields are refreshed only
     * while the recognizer reports it is not ready.
     */
    private JsCallbackHandler audioCallback;
    private AppManifestBean appManifest;
    /**
     * Token response. Its result is saved through the app-info DB helpers after a download or a
     * manifest load, and the download handler updates its app info first.
     */
    private AppTokenBean appToken;
    /**
     * Sent to pages as the "code" cookie and passed to child windows as the "code" extra. It is
     * saved in instance state.
     */
    private String accessToken;
    /**
     * 中间菜单集合
     */
    private List<MiddleMenuBean> middleMenus;
    /**
     * Local folder of the unpacked package. While it is null, interceptRequest never serves
     * package files, and every request goes to the network.
     */
    private File appFileDir;
    /**
     * False until the package files are ready. While false, interceptRequest serves only document
     * requests (Accept containing text/html) from appFileDir.
     */
    private boolean appLoaded;
    /**
     * Main entry URL of the package. interceptRequest compares hosts with it, so requests to any
     * other host are left to the network. Once files are ready, appBaseUrl is set to it.
     */
    private String allowedHost;
    /**
     * Package folder name that interceptRequest's path rewriting uses to tell whether a file URL
     * already points inside the package.
     */
    private String appFolderName;
    /**
     * Card message built in onSlinkReceived. Activity results 66 and 99 forward it to the first
     * selected account or team.
     */
    private IMMessage chatMessage;
    private String openId;
    private String sessionId;
    private String cacheKey;
    /**
     * Current user id read from the "user_id" preference, -1 when unset. It is part of the release
     * cache and preference keys, for example "7_12" for user 7 and app "12".
     */
    private int userId;
    private String cacheName;
    private String cachePath;
    /**
     * Value of the "resource" query parameter of the page item's scheme. When non-empty it
     * replaces both the H5 URL and the manifest's main entry.
     */
    private String customMainUrl;
    /**
     * Set only when the download receiver is registered, so releaseResources unregisters only in
     * that case.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * The runnable below reads this field rather than its own intent, so it handles whichever
     * broadcast arrived most recently by the time it runs.
     */
    private Intent lastIntent;
    /**
     * While true, navigateBack only clears it and restores portrait, without going back. The
     * landscape handler sets it back to false.
     */
    boolean hasError;
    @BindView(R.id.download_progress_ll)
    LinearLayout downloadLayout;
    MediaPicker fileChooser;
    AppPageFragment fragment;
    ValueCallback<Uri[]> filePathCallback;
    WebChromeClient.FileChooserParams fileChooserParams;
    WebViewJavascriptBridge.PageLoadListener bridgeListener;
    /**
     * When non-null, chooser and camera results are answered through the bridge instead of a web
     * file input. onShowFileChooser clears it so web inputs get their own results.
     */
    WebViewJavascriptBridge.JsResponder chooseImageCallback;
    /**
     * Answered only by a successful 5000 activity result.
     */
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
    /**
     * Responder of the get-location handler. locateNow's callbacks and the reverse-geocode
     * listener answer it.
     */
    WebViewJavascriptBridge.JsResponder cameraCallback;
    /**
     * Network-change responder. sendBridgeData answers it every time it runs, not just once.
     */
    WebViewJavascriptBridge.JsResponder networkCallback;
    /**
     * Answered by replyWifiList, either directly or after the 1200 permission grant.
     */
    WebViewJavascriptBridge.JsResponder wifiCallback;
    @BindView(R.id.progressbar_download)
    ProgressBar progress;
    @BindView(R.id.text_download)
    TextView progress_text;
    WebViewJavascriptBridge.JsResponder permissionCallback;
    /**
     * Recording-start responder. RecordListener answers it with either the file result or an
     * error.
     */
    WebViewJavascriptBridge.JsResponder dataCallback;
    /**
     * Stop-recording responder. RecordListener clears it after each result or error, so each stop
     * call is answered at most once.
     */
    WebViewJavascriptBridge.JsResponder debugCallback;
    /**
     * Playback responder. PlayVoiceCallback answers it on completion and on error, and
     * startPlayback answers it on bad input.
     */
    WebViewJavascriptBridge.JsResponder errorCallback;
    /**
     * Voice-to-text responder. Results of types 1 and 3, errors, and the end of a session are sent
     * to it.
     */
    WebViewJavascriptBridge.JsResponder closeCallback;
    /**
     * Stop-recognition responder. It gets the same error and end-of-session replies as
     * closeCallback.
     */
    WebViewJavascriptBridge.JsResponder closeCallback2;
    @BindView(R.id.v_titlebar_line)
    View v_titlebar_line;
    /**
     * Store-picker responder, saved by the registrar callback and answered by the 376 activity
     * result.
     */
    WebViewJavascriptBridge.JsResponder menuCallback;
    /**
     * From the get-location "autoClose" field, true when absent. When true, the location helper is
     * released after each reply.
     */
    boolean autoClose;
    String compareTime;
    /**
     * Replaced wholesale by onAppPageReceived when the server returns a non-empty list.
     */
    private ArrayList<AppPageItem> appPageItems = new ArrayList<AppPageItem>();
    /**
     * Tracks the title arrow rather than web history: true means the down icon is shown.
     * toggleTitleIcon and lorvozaSetTopMenu update it.
     */
    private boolean canGoBack = false;
    /**
     * Maps a picked image's "/name" key to its local path. The gallery and camera paths replace or
     * extend it with each pick.
     */
    private HashMap<String, String> extraParams = new HashMap<String, String>();
    /**
     * Set for offline-debug downloads. While true, the download-complete handler does not send the
     * refresh broadcast.
     */
    private boolean debugMode = false;
    /**
     * True while a fullscreen custom view covers the page. navigateBack hides that view before
     * doing anything else.
     */
    boolean customViewShowing = false;
    boolean needFinish = false;

    /**
     * Receives DownloadService's progress and completion broadcasts. onViewCreated registers it
     * for non-dashboard launches, and releaseResources unregisters it.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            lastIntent = intent;
            // getActivity() must be non-null here. All view work happens on the UI thread.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (lastIntent.getAction().equals("message_progress")) {
                        // While a download runs, only the progress layout stays visible. The
                        // refresh layout, the web view and the no-network view are hidden.
                        downloadLayout.setVisibility(View.VISIBLE);
                        mllRefrsh.setVisibility(View.GONE);
                        webView.setVisibility(View.GONE);
                        mllNoNet.setVisibility(View.GONE);
                        Download download = lastIntent.getParcelableExtra("download");
                        progress.setProgress(download.getProgress());
                        // Exactly 100 shows the completed text. Any other value shows the current
                        // size over the total size, each formatted by FileUtils, separated by "/".
                        if (download.getProgress() == 100) {
                            progress_text.setText(getString(R.string.download_complete));
                        } else {
                            progress_text.setText(FileUtils.formatFileSize(getActivity(), download.getCurrentFileSize()) + "/"
                                    + FileUtils.formatFileSize(getActivity(), download.getTotalFileSize()));
                        }
                    } else if (lastIntent.getAction().equals("message_file")) {
                        // Completion carries the local path of the unpacked main file, the
                        // manifest JSON and the app info record.
                        String loadPath = lastIntent.getStringExtra("loadpath");
                        appManifestJson = lastIntent.getStringExtra("appManifestJson");
                        appInfo = lastIntent.getParcelableExtra("appInfoBean");

                        appManifest = JsonUtils.fromJson(appManifestJson, AppManifestBean.class);
                        if (!StringUtils.isEmpty(loadPath)) {
                            // appBaseUrl points at the local file only until the assignment
                            // further down replaces it with allowedHost.
                            appBaseUrl = "file://" + loadPath;
                            // The folder name is the second-to-last path segment.
                            // "/data/files/ab12/index.html" splits into ["", "data", "files",
                            // "ab12", "index.html"], and index 5 - 2 = 3 gives "ab12". Paths with
                            // fewer than two parts leave the name unchanged.
                            String items[] = loadPath.split("/");
                            if ((items.length - 2) >= 0) {
                                appFolderName = items[items.length - 2];
                            }
                        }

                        //缓存下载成功的应用信息
                        appInfo.getRun_info().setMd5(appManifest.getMd5());
                        // appInfo from the broadcast must be non-null and have run info. The md5,
                        // manifest and save time are set first so the JSON built next carries
                        // them.
                        appInfo.getRun_info().setAppManifestJson(appManifestJson);
                        appInfo.setSaveTime(System.currentTimeMillis());
                        appInfoJson = JsonUtils.toJsonUnescaped(appInfo);

                        //设置本地缓存必要信息
                        if (appToken != null && appToken.getResult() != null) {
                            // Points the token result at the updated app info, so the DB saves
                            // below store the downloaded state.
                            appToken.getResult().setApp_info(appInfo);
                        }
                        // Debug downloads are cached under appId plus md5. Release downloads are
                        // cached under userId plus appId. Integer.parseInt requires a numeric
                        // appId.
                        if (isDebugType2() || isOfflineDebug()) {
                            // 当前为测试
                            AppPrefs.saveDebugLightAppMainUrl(appId, appManifest.getMd5(), appManifest.getMain());
                            AppPrefs.saveLightApp(appManifest.getMd5(), Integer.parseInt(appId));
                            LogUtil.e("devlog", "下载完成 path= " + CacheFiles.getCacheFileByName(getActivity(), Integer.parseInt(appId), appManifest.getMd5()).getAbsolutePath());

                            AppPrefs.saveAppInfoJson(appId, appManifest.getMd5(), appInfoJson);

                            if (appToken != null && appToken.getResult() != null) {
                                DebugLightAppInfoDBHelper.getInstance().save(appToken.getResult());
                            }
                            // The refresh broadcast carries operate type 1 and is only sent
                            // outside debugMode.
                            if (!debugMode) {
                                Intent debugIntent = new Intent(Commands.REFRESH_DEBUG_OFFLINE_LIGHTAPP);
                                debugIntent.putExtra("extra_operate_lightapp_type", 1);
                                LocalBroadcastManager.getInstance(getActivity())
                                        .sendBroadcast(debugIntent);
                            }
                        } else {
                            // Release keys: for user 7 and app "12" the md5 goes under "7_12" and
                            // the main URL under "7_12_mainurl". customMainUrl wins over the
                            // manifest's main when set.
                            AppPrefs.putPrefCommit(userId + "_" + appId, (Object) appManifest.getMd5());
                            AppPrefs.putPref(userId + "_" + appId + "_mainurl",
                                    TextUtils.isEmpty(customMainUrl) ? (Object) appManifest.getMain() : (Object) customMainUrl);
                            // Also records the md5 under a key equal to itself.
                            AppPrefs.putPref(appManifest.getMd5(), (Object) appManifest.getMd5());

                            if (appToken != null && appToken.getResult() != null) {
                                LightAppInfoDBHelper.getInstance().save(appToken.getResult());
                            }

                        }

                        //显示应用界面
                        appBaseUrl = allowedHost;
                        // The page is loaded from allowedHost, the main URL chosen in
                        // loadManifest, and interceptRequest maps its requests onto the unpacked
                        // files. appLoaded is set first so that every matching request is served
                        // locally.
                        appLoaded = true;
                        startLoad();
                    }
                }

            });

        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        // Fullscreen view currently shown, or null. A second show request while one is up is
        // refused at once through its callback.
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
                // The custom view fills the web view container. The web view is hidden,
                // pull-to-refresh is disabled and the screen turns landscape until
                // onHideCustomView undoes all of this.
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
            // The web view is shown again even when no custom view was active.
            webView.setVisibility(View.VISIBLE);
            if (this.customView == null) {
                return;
            }
            this.customView.setVisibility(View.GONE);
            mllRefrsh.setEnabled(true);
            mWebViewContaner.removeView(this.customView);
            // customViewCallback was saved by onShowCustomView, so this is reached only after a
            // show.
            this.customViewCallback.onCustomViewHidden();
            this.customView = null;
            // Orientation is forced back to portrait rather than restored to what it was.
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
            // Returning true keeps console messages out of the default console handling after
            // logging them.
            return true;
        }

        /**
         * 处理js中的alert弹窗，改用原生对话框显示
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The script's alert is resolved at once, so page code carries on while the native
            // dialog is still open.
            result.cancel();
            DialogUtils.showMessageDialog(getActivity(), "这是测试用的", message, "我知道了", new ConfirmCallback() {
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

            // The web input's callback is kept and chooseImageCallback is cleared, so
            // handleFileChooserResult answers the web input rather than a bridge request.
            AppPageFragment.this.filePathCallback = filePathCallback;
            AppPageFragment.this.fileChooserParams = fileChooserParams;
            chooseImageCallback = null;
            // Without camera permission only a notice is shown and false is returned, so no
            // chooser opens and the callback is not used.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                DialogUtils.showMessageDialog(getActivity(), "", getString(R.string.nocamerpermission), getString(R.string.known), new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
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

                // Above API 19 the callback goes to uploadCallback, otherwise to
                // uploadCallbackAlt. The result handlers read the field matching the same SDK
                // test.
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
            // With no activity the request is denied. The third argument false means the choice is
            // not remembered, so the page may ask again.
            if (getActivity() == null) {
                callback.invoke(s, false, false);
            } else {
                DialogUtils.showTwoButtonDialog(getActivity(), "网页请求获取您的位置信息，是否允许？", "拒绝", "允许", new DialogListener() {
                    @Override
                    public void OnLeftButtonClicked() {
                        callback.invoke(s, false, false);
                    }

                    @Override
                    public void OnRightButtonClicked() {
                        callback.invoke(s, true, false);
                    }
                });
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            // The bar mirrors the load percentage. At 100 it hides, and the title divider shows
            // except on dashboard pages, where it stays hidden.
            mProgressBar.setProgress(i);
            if (i != 100) {
                mProgressBar.setVisibility(View.VISIBLE);
                v_titlebar_line.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.GONE);
                if ("for_dashboard".equals(fromWhere)) { // 修改的是Dashboard应用内容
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
            // Any certificate error cancels the load.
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
            // Recorded for isTrustedPage, which getStorageSync calls from the JavaScript interface
            // thread, hence the volatile field.
            currentPageUrl = s;
            titleBar.setTitleBarText("");
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
            v_titlebar_line.setVisibility(View.GONE);
            // Audio from the previous page is stopped at every navigation, so sound does not carry
            // over to the next page.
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

            // The page-load listener is notified after the bridge script has been queued for
            // injection.
            if (bridgeListener != null) {
                bridgeListener.onPageLoaded();
            }

            super.onPageFinished(webView, s);
            //请求结束，隐藏下刷新的progress
            mllRefrsh.setRefreshing(false);
            mProgressBar.setProgress(100);
            mProgressBar.setVisibility(View.GONE);
            if ("for_dashboard".equals(fromWhere)) { // 修改的是Dashboard应用内容
                v_titlebar_line.setVisibility(View.GONE);
            } else { // 修改的不是Dashboard应用内容
                v_titlebar_line.setVisibility(View.VISIBLE);
            }

            // With no middle menu, the title is not clickable and its arrow is hidden.
            // lorvozaSetTopMenu turns both back on.
            if (middleMenus == null || middleMenus.size() == 0) {
                titleBar.getMiddleView().setClickable(false);
                titleBar.setTitleBarRightIconGone();
            }

            titleBar.setBackIcon(R.drawable.back);
            // Runs again after every load, so a page cannot leave a dashboard page with refresh
            // enabled.
            configureDashboard();

        }

        // Always returns true, so the WebView never navigates by itself. This method either hands
        // the URL to another app or loads it into the view.
        boolean handleUrl(WebView view, String url) {
            Log.e("shouldOverri", url);

            if (url.startsWith("mailto:")) {
                String email = url.substring(7);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("plain/text");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                getActivity().startActivity(Intent.createChooser(i, ""));
            } else {
                // Push-started pages ("from_scon") also finish their activity after handing an
                // app-scheme URL to the system. Normal pages stay open.
                if ("from_scon".equals(fromWhere)) { // 地址为推送触发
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
            // All three overloads go through interceptRequest and fall back to the default when it
            // returns null. The string-only overload passes a null request, so acceptsHtml is
            // false for it.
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
    /**
     * File path of the last playback request. resumeAudio plays it again after a pause.
     */
    private String jsPendingUrl = "";

    //上次页面触发加载的时间
    private long lastPageStartTime = 0L;
    /**
     * Time the stop handler ran, in milliseconds. RecordListener uses now when it is still 0.
     */
    private long lastClickTime = 0L;

    /**
     * The manifest's "current" value, passed to the about page as "extra_current_verson".
     */
    private String cachedKey;
    private String cookieValue;
    private String jwt;
    /**
     * URL of the page being loaded. It is set in onPageStarted, before the page has finished.
     */
    private volatile String currentPageUrl;

    public AppPageFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_page;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The web view is made visible again on every resume.
        webView.setVisibility(View.VISIBLE);
        onHiddenChanged(false);
        webView.onResume();
        webView.resumeTimers();
        // event.resume is sent with an empty direction only while the fragment is user-visible.
        if (getUserVisibleHint()) {
            notifyPageResume("");
        }
        // The shared marker is cleared before replying, so a gallery cancel is reported once. The
        // image callback then gets err 5 with an empty list.
        if (RxGalleryFinalApi.d.equals("choose-cancel")) {
            RxGalleryFinalApi.d = "";
            JsChooseImageBean jsChooseImageBean = new JsChooseImageBean();
            jsChooseImageBean.setErr(5);
            jsChooseImageBean.setMsg("cancel");
            jsChooseImageBean.setRes(new ArrayList<>());
            if (chooseImageCallback != null) {
                chooseImageCallback.respond(JsonUtils.toJsonUnescaped(jsChooseImageBean));
            }
        }
        // Playback starts again only if onPause paused it.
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
        // Timers are paused until onResume calls resumeTimers.
        webView.pauseTimers();
        // Any loading dialog is closed so it does not outlive the paused page.
        DialogUtils.dismissLoadingDialog();
        pauseAudio();
    }

    void initWebView() {
        // appLoaded is cleared first, so interceptRequest serves only document requests until a
        // package load sets it again.
        appLoaded = false;
        startLoad();
    }

    private final String[] cameraPermissions = {Manifest.permission.CAMERA};
    /**
     * These constants carry the same values as the literal codes handled in
     * onRequestPermissionsResult: 1300 capture, 1400 camera, 1200 Wi-Fi, 1500 location, 1600
     * audio.
     */
    private final int requestCodeCamera = 1300;
    private final int requestCodeGallery = 1400;
    private final int requestCodeFile = 1200;
    private final int requestCodeLocation = 1500;
    private final int requestCodeRecord = 1600;
    private final String[] cameraPermissions2 = {Manifest.permission.CAMERA};
    private final String[] audioPermissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
    String pendingResult = "";
    /**
     * Audio action waiting on permission request 1600. Each audio handler sets it just before
     * checkAudioPermissions, so a grant runs the most recent request.
     */
    private int pageState = 0;
    private final int pageStateLoading = 1;
    private final int pageStateLoaded = 2;
    private final int pageStateError = 3;
    private int lastPageState = 0;

    @Override
    public void onAppTokenReceived(BaseBean appTokenBean) {
        LogUtil.i("xiaoming appTokenBean=", "resultCode=" + appTokenBean.getResultCode());
        // Code 200 continues loading. Codes 400 and 600 toast the message and close the activity.
        // Any other code does nothing.
        switch (appTokenBean.getResultCode()) {
            case 200:
                appToken = (AppTokenBean) appTokenBean;
                if (appToken.getResult() != null) {
                    // jwt and accessToken become the "_jwt" and "code" cookies set by
                    // loadUrlWithCookies.
                    jwt = appToken.getResult().getJwt();
                    accessToken = appToken.getResult().getAccess_token();
                    appInfo = appToken.getResult().getApp_info();
                    if (appToken.getResult() != null && appToken.getResult().getApp_info() != null) {
                        // The app info's scheme becomes schemeDebugUri, or "" when that is empty.
                        // pageItem then takes this app info, replacing any item passed in the
                        // arguments.
                        appToken.getResult().getApp_info().setScheme(TextUtils.isEmpty(schemeDebugUri) ? "" : schemeDebugUri);
                        pageItem = appToken.getResult().getApp_info();
                    }
                    // The H5 URL is only a fallback: a URL given in the arguments is kept.
                    if (TextUtils.isEmpty(appBaseUrl) && appToken.getResult().getApp_info() != null && appToken.getResult().getApp_info().getRun_info() != null) {
                        appBaseUrl = appToken.getResult().getApp_info().getRun_info().getH5_url();
                    }
                    // Type-2 debug updates the stored debug token with the new access token. In
                    // both branches below, a non-empty appBaseUrl is loaded as a manifest, and an
                    // empty one loads the page directly.
                    if (isDebugType2()) {
                        appInfoJson = JsonUtils.toJsonUnescaped(appInfo);
                        //DebugLightAppInfoDBHelper记录调取接口时返回的应用信息
                        AppTokenItem appTokenItem = DebugLightAppInfoDBHelper.getInstance().findAppToken(userId, Integer.parseInt(appId), appMd5);
                        if (appTokenItem != null) {
                            appTokenItem.setAccess_token(appToken.getResult().getAccess_token());
                            // appBaseUrl is stored as the manifest address of this debug app.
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
                        // Online debug rebuilds the run info from the debug scheme: run type "1",
                        // md5 = the whole scheme, and H5 URL = the decoded "app_url" query
                        // parameter. The app info is saved to the debug DB.
                        MainPageItem.RunInfo runInfo = appToken.getResult().getApp_info().getRun_info();
                        if (runInfo == null) {
                            runInfo = new MainPageItem.RunInfo();
                        }
                        runInfo.setRun_type("1");
                        runInfo.setMd5(schemeDebugUri);
                        runInfo.setH5_url(Uri.parse(schemeDebugUri).getQueryParameter("app_url"));
                        appToken.getResult().getApp_info().setRun_info(runInfo);
                        DebugLightAppInfoDBHelper.getInstance().save(appToken.getResult());
                        // The page loads appBaseUrl as already set. The rebuilt H5 URL is only
                        // stored.
                        initWebView();
                    } else {
                        // Release apps save the token first. Whether or not a cache exists, run
                        // type "2" with a manifest URL goes through loadManifest, and everything
                        // else loads the page directly.
                        LightAppInfoDBHelper.getInstance().save(appToken.getResult());
                        if (CacheFiles.hasCache(getActivity(), userId, Integer.parseInt(appId))) {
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
                // The server's error message is shown and the page closes.
                ToastUtil.show(appTokenBean.getErrorMsg());
                getActivity().finish();
                break;
            case 600:
                ToastUtil.show(appTokenBean.getErrorMsg());
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onSlinkReceived(BaseBean slinkBean) {
        DialogUtils.dismissLoadingDialog();
        if (slinkBean.getResultCode() == 200) {
            SlinkBean bean = (SlinkBean) slinkBean;
            // The card carries the short link from the response. Activity results 66 and 99
            // forward chatMessage after a target is picked.
            chatMessage = CardMessageFactory.createAppCardMessage(sessionId, openId, SessionTypeEnum.P2P, cookieValue, bean.getResult().getShort_link());
            SelectionState.selectMessage(chatMessage);
            TransmitActivity.start(getActivity(), 0);
        }
    }

    void loadManifest(String url) {
        LogUtil.e("xiaoming getMinifest", "getMinifest() 执行了");
        // appBaseUrl is captured before any later change, because "from_scheme_ork" launches keep
        // it as allowedHost.
        final String mainUrl = appBaseUrl;
        LogUtil.i("xiaoming", "url= " + url);
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            LogUtil.e("xiaoming", "无效url,url= " + url);
            showConfigError();
            return;
        }
        OkHttpClient client = new OkHttpClient();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url)
                .build();
        // The callback runs on an OkHttp worker thread. UI work in it is posted through
        // runOnUiThread, or through loadAppInfo, which posts startLoad.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showConfigError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //拉数据部分
                String body = response.body().string();
                // The body is read before the activity check. When the fragment is detached the
                // result is dropped.
                if (getActivity() == null) {
                    return;
                }
                // A blank manifest falls back to loading appBaseUrl directly.
                if (StringUtils.isBlank(body)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initWebView();
                        }
                    });
                } else {
                    appManifestJson = body;
                    LogUtil.i("xiaoming", "appManifestJson= " + appManifestJson);
                    try {//整个的json串
                        // A parse failure shows the configuration toast and loads nothing.
                        appManifest = JsonUtils.fromJson(body, AppManifestBean.class);//json转对象
                    } catch (Exception e) {
                        e.printStackTrace();
                        showConfigError();
                        return;
                    }
                    if (pageItem != null) {
                        // pageItem must carry run info here, and it keeps the parsed manifest for
                        // sharing.
                        pageItem.getRun_info().setAppManifestBean(appManifest);
                    }
                    // The service downloads the manifest's repository URL and gets the manifest
                    // md5 as its "uuid".
                    String downloadurl = appManifest.getRepository();
                    Intent appCenter = new Intent(getActivity(), DownloadService.class);
                    appCenter.putExtra("downloadurl", downloadurl);
                    appCenter.putExtra("uuid", appManifest.getMd5());
                    // "from_scheme_ork" launches keep the URL they were opened with as
                    // allowedHost. Other launches use customMainUrl when set, otherwise the
                    // manifest's main entry.
                    if ("from_scheme_ork".equals(fromWhere) && !StringUtils.isBlank(url)) {
                        allowedHost = mainUrl;
                    } else {
                        allowedHost = TextUtils.isEmpty(customMainUrl) ? appManifest.getMain() : customMainUrl;
                    }
                    LogUtil.i("xiaoming", "mainUrl= " + allowedHost);
                    appMd5 = appManifest.getMd5();
                    cachedKey = appManifest.getCurrent();
                    // Debug and platform-debug modes keep their own caches. The else branch stores
                    // release keys per user and app.
                    if (isDebugType2() || isOfflineDebug() || isDebugType1() || isOnlineDebug()) {
                        if (isDebugType2() || isOfflineDebug()) {
                            // With a token, the new md5 and manifest are written into it and
                            // saved. Without one, the token is rebuilt from the debug DB record
                            // for this user, app and md5.
                            if (appToken != null) {
                                appToken.getResult().getApp_info().getRun_info().setMd5(appMd5);
                                appToken.getResult().getApp_info().getRun_info().setAppManifestJson(appManifestJson);
                                DebugLightAppInfoDBHelper.getInstance().save(appToken.getResult());
                            } else {
                                appToken = new AppTokenBean();
                                appToken.setResult(DebugLightAppInfoDBHelper.getInstance().findAppToken(userId, Integer.parseInt(appId), appMd5));
                            }
                            if (isDebugType2()) {
                                AppPrefs.saveDebugLightAppMainUrl(appId, appManifest.getMd5(), appManifest.getMain());
                                AppPrefs.saveLightApp(appManifest.getMd5(), Integer.parseInt(appId));
                            }
                            // The debug folder is the cached one when it exists. Otherwise it is
                            // filesDir plus the md5, for example "/data/user/0/pkg/files/ab12".
                            if (CacheFiles.hasCacheFile(Integer.parseInt(appId), appMd5)) {
                                appFileDir = CacheFiles.getCacheFileByName(getActivity(), Integer.parseInt(appId), appManifest.getMd5());
                            } else {
                                appFileDir = new File(getContext().getFilesDir() + File.separator + appMd5);
                            }
                        }
                    } else {
                        // Release keys are "userId_appId" and "userId_appId_mainurl". The token is
                        // rebuilt from the release DB.
                        AppPrefs.putPref(userId + "_" + appId, appManifest.getMd5());
                        AppPrefs.putPref(userId + "_" + appId + "_mainurl", allowedHost);
                        appFileDir = CacheFiles.getCacheFile(getActivity(), userId, Integer.parseInt(appId));
                        appToken = new AppTokenBean();
                        appToken.setResult(LightAppInfoDBHelper.getInstance().findAppToken(userId, Integer.parseInt(appId)));
                    }
                    LogUtil.e("xiaoming", "fileDirBase= " + appFileDir.getAbsolutePath());
                    // The service unpacks into this folder.
                    appCenter.putExtra("filedirBase", appFileDir.getAbsolutePath());

                    // Cases: online debug never downloads. A release app downloads when it has no
                    // cache for this user. A developed app downloads when no file exists for its
                    // md5. "from_debug" downloads when no app info JSON is stored for this md5.
                    // For example, a cached release app skips all of these and goes to
                    // loadAppInfo.
                    boolean isAppOnlineDebug = isDebugType1() || isOnlineDebug();
                    final boolean isDevelopedApp = isDebugType2() || isOfflineDebug();
                    final boolean checkFileInDiskCache = !isDevelopedApp && !CacheFiles.hasCache(getActivity(), userId, Integer.parseInt(appId));
                    boolean notNeedDownload = (isDevelopedApp && CacheFiles.hasCacheFile(Integer.parseInt(appId), appManifest.getMd5()));
                    boolean isFromDebug = isFromDebug()
                            && TextUtils.isEmpty(AppPrefs.getAppInfoJson(appId, appMd5));

                    // Start the download service when the package files are missing locally
                    if (!isAppOnlineDebug && (checkFileInDiskCache || (isDevelopedApp && !notNeedDownload) || isFromDebug)) {
                        if (isOfflineDebug()) {
                            debugMode = true;
                        }
                        if (isDevelopedApp) {//离线调试
                            // The app info sent to the service comes from the DB record matching
                            // the launch type.
                            appInfo = DebugLightAppInfoDBHelper.getInstance().findAppToken(userId, Integer.parseInt(appId), appMd5).getApp_info();
                        } else if (checkFileInDiskCache) {
                            appInfo = LightAppInfoDBHelper.getInstance().findAppToken(userId, Integer.parseInt(appId)).getApp_info();
                        }
                        appCenter.putExtra("appManifestJson", appManifestJson);
                        appCenter.putExtra("appInfoBean", appInfo);
                        // The service reports back through the "message_progress" and
                        // "message_file" broadcasts that messageReceiver handles.
                        getActivity().startService(appCenter);
                    } else {//已下载的情况下
                        // Files already exist, so loading continues from the cache under the
                        // manifest md5.
                        loadAppInfo(appMd5);
                    }
                }
            }
        });
    }

    private void showConfigError() {
        // Detached fragments do nothing. The toast is posted because callers include OkHttp worker
        // threads.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showLong("轻应用配置信息有误，请稍后再试");
            }
        });
    }

    void handleBackEvent() {
        if (jsBridge != null) {
            try {
                backEventHandled = false;
                // Directive 0 closes all app page activities, 1 keeps the page, and any other
                // value goes back. A reply with no res sets the flag and does nothing.
                jsBridge.callHandler("event.back", "", new WebViewJavascriptBridge.JsResponder() {
                    @Override
                    public void respond(String data) {
                        if (backEventHandled) {
                            return;
                        }
                        backEventHandled = true;
                        try {
                            EventBack eventBack = JsonUtils.fromJson(data, EventBack.class);
                            if (eventBack.getRes() != null) {
                                int direct = eventBack.getRes().getDirective();
                                switch (direct) {
                                    case 0:
                                        ActivityStackManager.getInstance().finishAppPageActivities();
                                        break;
                                    case 1:
                                        break;
                                    default:
                                        navigateBack();
                                }
                            }
                        } catch (Exception e) {
                            // A reply that cannot be parsed is treated like a plain back press.
                            navigateBack();
                        }
                    }
                });
                // If the page has not replied within 100 ms, navigation goes ahead. A reply
                // arriving later is ignored because the flag is already set. The Handler is bound
                // to the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!backEventHandled && getActivity() != null) {
                            backEventHandled = true;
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

    /**
     * Tells the page it is visible again. onResume passes "", and a 3000 activity result passes
     * its "data" extra.
     */
    void notifyPageResume(String direct) {
        LogUtil.e("jjkjljl", "11111");
        if (jsBridge != null) {
            LogUtil.e("jjkjljl", "skdjlfsj");
            try {
                jsBridge.callHandler("event.resume", direct, new WebViewJavascriptBridge.JsResponder() {
                    @Override
                    public void respond(String data) {
                        LogUtil.e("jjkjljl", "22222");
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Checked in order: error state, fullscreen video, web history, then finishing the activity.
     * Only one of these happens per call.
     */
    void navigateBack() {
        if (hasError) {
            hasError = false;
            if (getActivity() != null && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (customViewShowing) {
            webChromeClient.onHideCustomView();
        } else if (webView != null) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Going back clears the middle menu, so the previous page must send its
                        // own again, and shows the close button so the user can leave in one tap.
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

    /**
     * Reference to this fragment, handed to registrar helpers and used in click-throttle keys.
     */
    AppPageFragment pageFragment;
    WebViewJavascriptBridge.JsResponder pendingCallback;
    WebViewJavascriptBridge.JsResponder resultCallback;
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
        // Built once: app name "demo" and version "3.2.0" give "demo_android_3.2.0", sent as the
        // "version" and "_version" cookies.
        if (version == null)
            version = AppConfig.getAppName() + "_android_" + AppConfig.getVersionName(BaseApplication.getAppContext());
        // Transparent, so the container background shows while the page loads.
        webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // When fromWhere is "for_dashboard", every ancestor up to seven levels is told not to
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
                        if ("for_dashboard".equals(fromWhere)) {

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

        // Clients are set once here. loadUrlWithCookies only adds the interfaces and the bridge on
        // each load.
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(new DownloadStartListener());

        mllRefrsh.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        mllRefrsh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the reload is skipped, and the spinner is stopped by hand so
                // it does not stay shown.
                if (NetworkInfoUtil.isNetworkAvailable(getContext())) {
                    webView.reload();
                } else {
                    mllRefrsh.setRefreshing(false);
                }
            }
        });
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the same appBaseUrl with fresh cookies and bridge.
                startLoad();
            }
        });
        titleBar.setTitleBarNavMenuListener(new TitleBarView.NavMenuListener() {
            @Override
            public void onNavMenuClick() {
                // The extra nav button is only forwarded to the page as event.onNavBtnClicked.
                if (jsBridge != null)
                    jsBridge.callHandler("event.onNavBtnClicked");
            }
        });
        titleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                // The title-bar back arrow takes the same path as the hardware back key.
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
        // The close button stays hidden until navigateBack goes back in history.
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
                // When no middle menu exists, a title tap is sent to the page as
                // event.onTitleClicked. The reply is ignored.
                if (jsBridge != null) {
                    jsBridge.callHandler("event.onTitleClicked", " java to js", new WebViewJavascriptBridge.JsResponder() {
                        @Override
                        public void respond(String s) {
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
        // Created after the views are set up. The chooser, camera and file-input paths all use it.
        fileChooser = new MediaPicker(this);
    }

    void showMenu() {
        final List<String> items = new ArrayList<>();
        // The message entry is added only outside the restricted channel. The share entry needs an
        // app id and page item.
        if (!AppConfig.isRestrictedChannel())
            items.add(getString(R.string.menu_message));
        if (!TextUtils.isEmpty(appId) && pageItem != null) {
            items.add(getString(R.string.menu_share));
        }
        final RightPopupMenu popup = new RightPopupMenu(getContext(), titleBar.getMenuView(), items);
        popup.setListener(new PopupMenuListener() {
            @Override
            public void onMenuItemClick(int position) {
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
                        // Without a page item there is nothing to share, and the tap ends here.
                        if (pageItem == null) return;
                        /** 构造分享包格式 */
                        EppSharesBean eppShareBean = new EppSharesBean();
                        List<Integer> mPlatformList = new ArrayList<>();
                        // The package targets platform list [0].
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
                        // The package is stored in baseUrl and reused, so later shares skip
                        // rebuilding until the page's event.onShare reply replaces it.
                        baseUrl = JsonUtils.toJson(eppShareBean);
                        ((AppPageActivity) getActivity()).share(baseUrl, null);
                    } else {
                        ((AppPageActivity) getActivity()).share(baseUrl, null);
                    }
                }
                // The about entry is found by its label, like the other entries.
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
                public void respond(String s) {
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
        // Offline and type-2 debug apps may be uninstalled and cleaned and are shown with from
        // type 2. Online debug apps get from type 2 without cleaning. Release apps get from type
        // 1.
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
                if (TextUtils.isEmpty(appId) || !CacheFiles.hasCache(getActivity(), userId, Integer.parseInt(appId))) {
                    intent.putExtra("extra_can_clean_cache", false);
                } else {
                    intent.putExtra("extra_can_clean_cache", true);
                    intent.putExtra("extra_md5", appMd5);
                }
            }
        }
        // pageItem must be non-null and appId numeric here. The access token goes to the about
        // page as "extra_code".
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
        // fromWhere holds a launch source tag that these checks compare against. debugType "1" or
        // "2" splits the "from_debug" source.
        return "from_debug".equals(fromWhere);
    }

    private boolean isDebugType2() {
        return "from_debug".equals(fromWhere) && "2".equals(debugType);
    }

    /**
     * Platform debug launches use their own source tags and ignore debugType.
     */
    private boolean isOfflineDebug() {
        return "from_platform_offline_debug".equals(fromWhere);
    }

    private boolean isDebugType1() {
        return "from_debug".equals(fromWhere) && "1".equals(debugType);
    }

    private boolean isOnlineDebug() {
        return "from_platform_online_debug".equals(fromWhere);
    }

    /**
     * Passed to each new bridge as its constructor handler. It only reacts to a back directive of
     * 0.
     */
    class EventBackHandler implements WebViewJavascriptBridge.JsHandler {

        @Override
        public void handle(String s, WebViewJavascriptBridge.JsResponder jsResponder) {
            try {
                EventBack eventBack = JsonUtils.fromJson(s, EventBack.class);
                // Directive 0 closes every app page activity. Parse errors are swallowed and
                // jsResponder is never answered.
                if (eventBack.getRes() != null && eventBack.getRes().getDirective() == 0) {
                    ActivityStackManager.getInstance().finishAppPageActivities();
                }
            } catch (Exception e) {
            }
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
        // setRetainInstance(true) keeps this fragment object and its fields when the activity is
        // recreated for a configuration change.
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
        // token. All other launches key them by userId and appId. When the preference is unset,
        // appFolderName falls back to the empty string.
        if (isDebugType2() || isOfflineDebug() || "from_pushwindow".equals(fromWhere)) {
            // For appId "12" and token "ab12" the folder and name come from the entries stored
            // under (12, "ab12"). Release apps use user 7 and app "12", that is the "7_12"
            // preference.
            appFileDir = CacheFiles.getCacheFileByName(getActivity(), Integer.parseInt(appId), token);
            appFolderName = String.valueOf(AppPrefs.getLightApp(Integer.parseInt(appId), token));

        } else {
            appFileDir = CacheFiles.getCacheFile(getActivity(), userId, Integer.parseInt(appId));
            appFolderName = String.valueOf(AppPrefs.getPref(userId + "_" + appId, (Object) ""));
        }

        appLoaded = true;
        // For push-window launches, allowedHost and appBaseUrl are left as they were.
        if (!"from_pushwindow".equals(fromWhere)) {
            if (isDebugType2() || isOfflineDebug()) {
                allowedHost = AppPrefs.getDebugLightAppMainUrl(appId, token);
            } else {
                allowedHost = String.valueOf(AppPrefs.getPref(userId + "_" + appId + "_mainurl", (Object) ""));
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
            // Registered before parseArguments, so downloads started while parsing can report
            // back.
            broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intent2 = new IntentFilter();
            intent2.addAction("message_progress");
            intent2.addAction("message_file");
            broadcastManager.registerReceiver(messageReceiver, intent2);
        }
        parseArguments(getArguments());
        AppPrefs.clearWorkBench();
    }

    /**
     * Built lazily in initViews and reused for cookies.
     */
    private String version;
    private String schemeDebugUri = "";
    String fromWhere;

    public void parseArguments(Bundle bundle) {
        // Title icons are set up for every source except "from_dashboard". Feedback controls
        // follow the channel setting.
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
        // -1 when no user id is stored, which then appears in keys such as "-1_12".
        userId = (Integer) AppPrefs.getPref("user_id", Integer.valueOf(-1));
        fromWhere = bundle.getString("from");
        debugType = bundle.getString("debug_type");
        schemeDebugUri = bundle.getString("uri_scheme_debug");
        LogUtil.i("from=", fromWhere);
        appMd5 = bundle.getString("md5");
        // md5 and jwt are turned into "" so that cookies and keys never contain "null".
        if (TextUtils.isEmpty(appMd5)) {
            appMd5 = "";
        }

        jwt = bundle.getString("jwt");
        if (TextUtils.isEmpty(jwt)) {
            jwt = "";
        }

        // Push-started pages load their URL at once, with the extra headers from
        // loadUrlWithCookies.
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

            if (NetworkInfoUtil.isNetworkAvailable(getActivity())) {//（1）网络正常 (Network normal)
                //去获取accessToken (To get token)
                presenter.getAppToken(appId);
            } else {//（2）网络错误 (Network error)
                if (CacheFiles.hasCache(getActivity(), userId, Integer.parseInt(appId))) {
                    loadAppInfo(appMd5);
                } else if (!"for_dashboard".equals(fromWhere)) {
                    ToastUtil.showLong(getString(R.string.lightapp_notexsit));
                    getActivity().finish();
                }
            }
        } else if ("from_debug".equals(fromWhere)) {
            appId = bundle.getString("appId");
            appBaseUrl = bundle.getString("appUrl");
            if (NetworkInfoUtil.isNetworkAvailable(getActivity())) {//（1）网络正常 (Network normal)
                //去获取accessToken (To get token)
                presenter.getAppToken(appId);
            } else {//（2）网络错误 (Network error)
                ToastUtil.showLong(getString(R.string.lightapp_notexsit));
                getActivity().finish();
            }
        } else {
            // Any other source must pass a "content" page item and a "token". The app id is taken
            // from the item.
            pageItem = bundle.getParcelable("content");
            accessToken = bundle.getString("token");
            if (pageItem != null) {
                appId = String.valueOf(pageItem.getApp_id());
                if (NetworkInfoUtil.isNetworkAvailable(getActivity())) {//有网
                    if (isOfflineDebug() || isOnlineDebug()) {//离线或上线调试
                        //应用调试才执行此分支
                        appBaseUrl = bundle.getString("appUrl");
                        LogUtil.i("AppPage", "url_appUrl=" + appBaseUrl);
                        // Platform debug: with a cached file for this md5, a non-empty manifest is
                        // reloaded. Run type "2" does the same without a cache. Other cases load
                        // directly.
                        if (CacheFiles.hasCacheFile(Integer.parseInt(appId), appMd5)) {//离线缓存存在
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
                        // With a release cache, a manifest URL is always reloaded so a newer
                        // package can replace the cache. Without a cache, only run type "2" uses
                        // the manifest.
                        if (CacheFiles.hasCache(getActivity(), userId, Integer.parseInt(appId))) {//离线缓存存在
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
                    // Offline: release apps need a per-user cache, offline debug needs a file for
                    // this md5. Anything else toasts and closes.
                    if (!isOfflineDebug() && CacheFiles.hasCache(getActivity(), userId, Integer.parseInt(appId))) {
                        loadAppInfo(appMd5);
                    } else if (isOfflineDebug() && CacheFiles.hasCacheFile(Integer.parseInt(appId), appMd5)) {
                        loadAppInfo(appMd5);//加载离线调试文件
                    } else {
                        ToastUtil.showLong(getString(R.string.lightapp_notexsit));
                        getActivity().finish();
                    }
                }
            } else {
                // Without a page item only a toast is shown. The activity stays open and
                // configureDashboard is skipped.
                ToastUtil.show((CharSequence) getString(R.string.no_reason_error));
                return;
            }
        }
        configureDashboard();
    }

    private boolean canOpenApp(int userId, String appId, String md5) {
        // True when either the per-user cache or the per-md5 cache file exists.
        return CacheFiles.hasCache(getActivity(), userId, Integer.parseInt(appId)) || CacheFiles.hasCacheFile(Integer.parseInt(appId), md5);
    }

    void configureDashboard() {
        // Dashboard pages hide the title bar and turn off refresh and scroll bars. The web view
        // and the page-loaded callbacks both call this.
        if ("for_dashboard".equals(fromWhere)) {
            titleBar.setIsShowBack(false);
            titleBar.setIsShowMenu(false);
            titleBar.setVisibility(View.GONE);
            mllRefrsh.setEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setVisibility(View.VISIBLE);
            mllRefrsh.setVerticalScrollBarEnabled(false);
        }
        // The posted part applies the refresh and scroll-bar settings again on a later UI pass,
        // after work already queued.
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
        // Settings are applied again before every load.
        configureWebSettings(webView.getSettings());
        try {
            if (!StringUtils.isEmpty(appBaseUrl)) {
                URL aURL = new URL(appBaseUrl);
                String host = aURL.getHost();
                // createInstance must run before getInstance().sync() in loadUrlWithCookies.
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
        // Every load, retry and resume of loading goes through here.
        loadWebPage();
    }

    void loadUrlWithCookies(CookieManager cookieSyncManager, String domain) {
        if (webView != null) {
            // Cookies are set for the bare host with path "/". An accessToken of "abc" gives
            // "code=abc;path=/".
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
            // Interfaces are added again on each load, and the bridge is rebuilt with its
            // handlers, so every load starts with a fresh set of JS handlers.
            webView.addJavascriptInterface(new StorageJsBridge(), "lorvoza");
            webView.addJavascriptInterface(new NavJsBridge(), "bridge");
            jsBridge = new WebViewJavascriptBridge(getActivity(), webView, new EventBackHandler());
            setupBridge();
            registerJsHandlers();
            // Only push-started and plain-URL pages get the extra request headers. App pages rely
            // on the cookies set above.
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

    private void setupBridge() {
    }

    String resolveUrl(String url) {
        return url;
    }

    @Override
    protected void initData() {
        // Binds the presenter to this view and the model. Token, short-link and page-list results
        // come back through the callbacks below.
        presenter.setVM(this, model);
    }

    @Override
    protected void configureWebSettings(WebSettings settings) {
        // File URLs may be loaded, but scripts in them may not reach other file or web origins.
        settings.setAllowFileAccess(true);
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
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
            // Mixed-content compatibility mode lets an HTTPS page load some HTTP resources.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= 16) {   //低版本用反射
            settings.setAllowUniversalAccessFromFileURLs(false);
        } else {
            // Below API 16 the same setting is reached by reflection. A missing method is only
            // logged.
            Class<? extends WebSettings> cls = settings.getClass();
            try {
                Method m = cls.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    try {
                        m.invoke(settings, false);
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
            // Media may start without a user gesture from API 17 on.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    @Override
    public void onAppPageReceived(BaseBean bean) {
        // Code 200 with error_code 0 and a non-empty list replaces the page items and shows the
        // menu icon. Any other 200 outcome, and code 400, hide the menu. Code 600 shows the
        // no-network view.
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
        // A null forward message is reported as a failed share. Otherwise push content is applied,
        // push nicknames are disabled, and the message is sent.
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
        // Push content and payload are set only when the UI kit has a provider.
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

    /**
     * Choose type from the latest ui.chooseImage call. handleXiaomiImageResult answers mode 0 with
     * base64 and any other mode with a resource URL list.
     */
    private int chooseMode;
    boolean loadFinished = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 3000 is checked before the switch, whatever the request code, and its "data"
        // extra goes to notifyPageResume. This needs a non-null Intent.
        if (resultCode == 3000) {
            String data2 = data.getStringExtra("data");
            notifyPageResume(data2);
        }
        // Each request code sends its result back to the JS bridge callback or web file input that
        // started the action.
        switch (requestCode) {
            case 5000:
                // A scan answers only on RESULT_OK with extras. A cancelled scan sends nothing, so
                // the page's scan callback gets no reply.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String scanCodeResult = bundle.getString("result");

                        ScanBean scanBean = new ScanBean();
                        ScanData scanData = new ScanData();
                        scanData.setSuccess(true);
                        scanData.setCode(scanCodeResult);
                        scanBean.setErr(0);
                        scanBean.setMsg("扫码成功");
                        scanBean.setRes(scanData);
                        if (scanCallback != null) {
                            scanCallback.respond(JsonUtils.toJsonUnescaped(scanBean));
                        }
                    }
                }
                break;

            // 7000, 8000 and 9000 come back from the location settings screen. They retry the
            // Wi-Fi list, the map and locating, whatever the user changed.
            case 7000:
                requestWifiPermissions();
                break;
            case 8000:
                openMap(mapBean);
                break;
            case 9000:
                locateNow();
                break;

            case 273:
                // Both codes share one handler. 275 only cancels the pending web input.
                handleFileChooserResult(resultCode, data);
                break;
            case 274:
                handleFileChooserResult(resultCode, data);
                break;
            case 275:
                cancelFileChooser();
                break;
            case 272:
                //小米特殊处理
                handleXiaomiImageResult(resultCode,data);
                break;
            case 289:
                // Portrait is forced, and the header shown again, only when the activity is not
                // already portrait.
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    titleBar.setVisibility(View.VISIBLE);
                }
                break;

            case 66:
                // Only the first selected account is used. An empty or missing selection forwards
                // nothing.
                ArrayList<String> selected = data != null ? data.getStringArrayListExtra("RESULT_DATA") : null;
                if (selected != null && selected.size() > 0) {
                    forwardAppMessage(chatMessage, selected.get(0), SessionTypeEnum.P2P);
                }
                break;

            case 99:
                // Same as 66, but forwards to the first selected team.
                ArrayList<String> selectedTeam = data != null ? data.getStringArrayListExtra("RESULT_DATA") : null;
                if (selectedTeam != null && selectedTeam.size() > 0) {
                    forwardAppMessage(chatMessage, selectedTeam.get(0), SessionTypeEnum.Team);
                }
                break;
            case 376:
                if (data != null && data.getSerializableExtra("choose") != null) {
                    DashMenuItem choosed = (DashMenuItem) data.getSerializableExtra("choose");
                    // With an empty pinyin, only id and name are sent, in the newer bean shape.
                    // Otherwise the whole item is sent.
                    if (StringUtils.isEmpty(choosed.getPinyin())) {
                        DashMenuItemNew dmi2 = new DashMenuItemNew();
                        dmi2.setId(choosed.getId());
                        dmi2.setName(choosed.getName());
                        if (menuCallback != null) {
                            DashboardBeanNew s = new DashboardBeanNew();
                            s.setErr(0);
                            s.setRes(dmi2);
                            s.setMsg("调用成功");
                            LogUtil.e("chooseimg:", JsonUtils.toJsonUnescaped(s));
                            menuCallback.respond(JsonUtils.toJsonUnescaped(s));
                        }
                    } else {
                        if (menuCallback != null) {
                            DashboardBean db = new DashboardBean();
                            db.setErr(0);
                            db.setRes(choosed);
                            db.setMsg("调用成功");
                            LogUtil.e("chooseimg:", JsonUtils.toJsonUnescaped(db));
                            menuCallback.respond(JsonUtils.toJsonUnescaped(db));
                        }
                    }

                } else {
                    // No "choose" extra is reported to the page as err 5 "cancel" with a null res.
                    SpecialBean specialBean = new SpecialBean();
                    specialBean.setErr(5);
                    specialBean.setMsg("cancel");
                    menuCallback.respond(specialBean.toJsonNullRes());
                }
                break;
            case RxGalleryFinalApi.TAKE_IMAGE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    RxGalleryFinalApi.a(getActivity(), new MediaScanner.ScanCallback() {
                        @Override
                        public void onScanCompleted(String[] scanPaths) {
                            ArrayList<String> storePath = new ArrayList<>();
                            String originPath = scanPaths[0];
                            String filename = originPath.substring(originPath.lastIndexOf("/"));
                            String path = "https://resource/img" + filename;
                            // Unlike the gallery paths, this adds to extraParams instead of
                            // replacing it.
                            extraParams.put(filename, originPath);
                            AppPrefs.putPref(StringUtils.encode(filename), originPath);
                            storePath.add(StringUtils.encode(path));
                            JsChooseImageBean json = new JsChooseImageBean();
                            json.setErr(0);
                            json.setMsg("success");
                            json.setRes(storePath);
                            if (chooseImageCallback != null) {
                                chooseImageCallback.respond(JsonUtils.toJsonUnescaped(json));
                            }
                        }
                    });
                }
                // A cancel replies err 5 with an empty list, not null, so the page always gets an
                // array.
                if (resultCode == Activity.RESULT_CANCELED) {
                    JsChooseImageBean json = new JsChooseImageBean();
                    json.setErr(5);
                    json.setMsg("cancel");
                    json.setRes(new ArrayList<String>());
                    if (chooseImageCallback != null) {
                        chooseImageCallback.respond(JsonUtils.toJsonUnescaped(json));
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Answers either the JS bridge (when chooseImageCallback is set) or the web file input. The
     * SDK level decides which input callback is used: uploadCallback above KitKat,
     * uploadCallbackAlt otherwise. With no selection, the bridge gets "" and the input callback
     * gets null and is cleared, so a later chooser can set a new one.
     */
    private void handleFileChooserResult(int resultCode,Intent data){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Uri result = null;
            if(data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (null != result) {
                // The content Uri is resolved to a file path, which is rewrapped as a file Uri for
                // the input and kept in mediaPath.
                String mediaPath = UriPathUtils.getPathFromUri(getActivity(), result);
                Uri mediaUri = Uri.fromFile(new File(mediaPath));
                if (chooseImageCallback != null) {
                    replyStringResult(mediaPath);
                }else {
                    MediaPicker.uploadCallback.onReceiveValue(new Uri[]{mediaUri});
                    MediaPicker.mediaPath = mediaPath;
                }
            } else {
                if(chooseImageCallback != null){
                    replyStringResult("");
                }else {
                    MediaPicker.uploadCallback.onReceiveValue(null);
                    MediaPicker.uploadCallback = null;
                }
            }
        }else{
            // 4.4以下
            Uri result = null;
            if(data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (null != result) {
                String mediaPath = UriPathUtils.getPathFromUri(getActivity(), result);
                Uri mediaUri = Uri.fromFile(new File(mediaPath));
                if (chooseImageCallback != null) {
                    replyStringResult(mediaPath);
                }else {
                    MediaPicker.uploadCallbackAlt.onReceiveValue(new Uri[]{mediaUri});
                    MediaPicker.mediaPath = mediaPath;
                }
            } else {
                if (chooseImageCallback != null) {
                    replyStringResult("");
                }else {
                    MediaPicker.uploadCallbackAlt.onReceiveValue(null);
                    MediaPicker.uploadCallbackAlt = null;
                }
            }
        }
    }

    private void handleXiaomiImageResult(int resultCode, Intent data) {
        // Xiaomi devices read the path from the in-app camera's "path" extra. Other devices use
        // the path MediaPicker stored when capturing.
        if ("Xiaomi".equals(Build.BRAND)) {
            if(resultCode == Activity.RESULT_OK){
                String path = data.getStringExtra("path");
                Uri mediaUri = Uri.fromFile(new File(path));
                if (chooseImageCallback != null) {
                    // Mode 0 answers with base64 image data. Other modes answer with a resource
                    // URL that interceptRequest can serve from the stored path.
                    if(chooseMode == 0) {
                        replyStringResult(path);
                    }else{
                        String filename = path.substring(path.lastIndexOf("/"));
                        String scanPath = "https://resource/img" + filename;
                        ArrayList<String> storePath = new ArrayList<>();
                        extraParams = new HashMap<String, String>();
                        extraParams.put(filename,path);
                        // The preference key is the encoded filename, which is the form
                        // interceptRequest looks up.
                        AppPrefs.putPref(StringUtils.encode(filename), path);
                        storePath.add(StringUtils.encode(scanPath));
                        JsChooseImageBean json = new JsChooseImageBean();
                        json.setErr(0);
                        json.setMsg("success");
                        json.setRes(storePath);
                        chooseImageCallback.respond(JsonUtils.toJsonUnescaped(json));
                    }
                }else{
                    MediaPicker.uploadCallback.onReceiveValue(new Uri[]{mediaUri});
                }

            }else{
                if (chooseImageCallback != null) {
                    replyStringResult("");
                } else {
                    MediaPicker.uploadCallback.onReceiveValue(null);
                    MediaPicker.uploadCallback = null;
                }
            }
        }else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if(resultCode == Activity.RESULT_OK){
                String path = MediaPicker.mediaPath;
                Uri mediaUri = Uri.fromFile(new File(path));
                if (chooseImageCallback != null) {
                    replyStringResult(path);
                }else {
                    MediaPicker.uploadCallback.onReceiveValue(new Uri[]{mediaUri});
                }
            }else{
                if (chooseImageCallback != null) {
                    replyStringResult("");
                }else {
                    MediaPicker.uploadCallback.onReceiveValue(null);
                    MediaPicker.uploadCallback = null;
                }
            }

        } else {
            // 4.4以下
            if(resultCode == Activity.RESULT_OK){
                String path = MediaPicker.mediaPath;
                Uri mediaUri = Uri.fromFile(new File(path));
                if (chooseImageCallback != null) {
                    replyStringResult(path);
                }else {
                    MediaPicker.uploadCallbackAlt.onReceiveValue(new Uri[]{mediaUri});
                }
            }else{
                if (chooseImageCallback != null) {
                    replyStringResult("");
                }else {
                    MediaPicker.uploadCallbackAlt.onReceiveValue(null);
                    MediaPicker.uploadCallbackAlt = null;
                }
            }
        }
    }

    /**
     * Only one pending callback is answered, and uploadCallbackAlt takes precedence. Answering
     * with null and clearing it lets the page open the chooser again.
     */
    private void cancelFileChooser() {
        if (MediaPicker.uploadCallbackAlt != null) {
            MediaPicker.uploadCallbackAlt.onReceiveValue(null);
            MediaPicker.uploadCallbackAlt = null;
        } else if (MediaPicker.uploadCallback != null) {
            MediaPicker.uploadCallback.onReceiveValue(null);
            MediaPicker.uploadCallback = null;
        }
    }

    /**
     * Makes the refresh layout and the title bar visible once loading reaches 100.
     */
    void showContent() {
        mllRefrsh.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
    }

    private void injectBridgeJs(final WebView webView) {
        String js = "";

        // The bridge script is read from the raw resource. Injection uses evaluateJavascript from
        // KitKat on and a "javascript:" URL before that, always posted to the UI thread. The
        // evaluation result is ignored.
        if (getActivity() != null) {
            InputStream is = getActivity().getResources().openRawResource(R.raw.webviewjavascriptbridge);
            js = WebViewJavascriptBridge.convertStreamToString(is);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final String finalJs = js;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(finalJs, new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object o) {
                            handleResult((String) o);
                        }

                        public void handleResult(String s) {
                            LogUtil.v("", "");
                        }

                    });
                }
            });

        } else {
            final String finalJs1 = js;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + finalJs1);
                }
            });
        }
        LogUtil.e("webviewloadurl", "loadWebViewJavascriptBridgeJs");
    }

    /**
     * Returns a response to serve instead of the network, or null to let the WebView fetch. Checks
     * run in order: login-expiry hosts, map API, picked-image URLs, foreign hosts, then package
     * files.
     */
    private WebResourceResponse interceptRequest(WebView view, String url, WebResourceRequest request) {
        WebResourceResponse response = null;
        // For these hosts the WebView still loads the page itself, because response stays null. A
        // parallel request is sent only to detect 401. On 401, the dialog's confirm clears the
        // activity stack and the chat account and restarts MainActivity.
        if (url.contains("http://cloud.in.company.example") || url.contains("http://cloud.company.example") || url.contains("http://devsso.in.company.example")) {
            OkHttpClient okHttpClient = new OkHttpClient();
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                    .url(url);
            okHttpClient.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only a 401 reaches the user. Other codes and failures are ignored, and the
                    // response is closed in every case.
                    if (401 == response.code() && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showMessageDialog(getActivity(), getString(R.string.alert), getString(R.string.noouth), getString(R.string.noouth_btn), new ConfirmCallback() {

                                    @Override
                                    public void onConfirm() {
                                        ActivityStackManager.getInstance().finishAll();
                                        getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                                        ChattingAccountHelper.clearChattingAccount();
                                    }
                                });
                            }
                        });
                    }
                    response.close();
                }
            });
        } else if (url.contains("api.map.baidu.com/api")) {
            // Pull-to-refresh is turned off once the page requests the map API, so refreshing does
            // not interfere with the map. setEnabled is posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mllRefrsh.setEnabled(false);
                }
            });
            response = null;
        } else if (url.startsWith("https://resource/img")) {
            Log.i("mtaylor", "xxxxxx" + url);
            String filename = url.substring(url.lastIndexOf("/"));
            String key = StringUtils.encode(filename);
            String filePath = (String) AppPrefs.getPref(key, "");
            Log.i("mtaylor", "根据filename 取对应的真实路径：    " + filePath);
            File file = null;
            if (filePath != null && !filePath.equals("")) {
                file = new File(filePath);
                FileInputStream fin = null;
                try {
                    fin = new FileInputStream(file);
                    response = new WebResourceResponse("image/png", "utf-8", fin);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (!TextUtils.isEmpty(allowedHost) && !isSameHost(allowedHost, url)) {
            // requests to other hosts are not intercepted
        } else if (appFileDir != null && shouldInterceptUrl(request, url)) {
            // Before appLoaded, only document requests (Accept text/html) are served from
            // appFileDir.
            if (appLoaded || acceptsHtml(request)) {
                try {
                    Uri sourceUri = Uri.parse(url);
                    // A non-empty "light" query parameter names the page to serve.
                    boolean isLight = false;
                    if (sourceUri.getQueryParameterNames().contains("light")
                            && !TextUtils.isEmpty(sourceUri.getQueryParameter("light"))) {
                        isLight = true;
                    }
                    if (isLight || acceptsHtml(request)) {
                        String path;
                        List<String> ls = Uri.parse(url).getPathSegments();
                        if (ls.size() == 0) {
                            path = sourceUri.getQueryParameter("light");
                        } else {
                            path = sourceUri.getPath();
                            if (!path.endsWith(".html") && !path.endsWith(".htm")) {
                                if (isLight) {
                                    path = sourceUri.getQueryParameter("light");
                                } else {
                                    path = "index.html";
                                }
                            }
                        }
                        // 需要拦截的请求，写入到本地的请求使用该协议头
                        url = "file://" + appFileDir + File.separator + path;
                    }
                    String filesPath = new File(getActivity().getFilesDir(), "").getAbsolutePath();
                    if (url.contains("https://")) {
                        url = url.replace(Uri.parse(url).getEncodedAuthority(), appFileDir.getAbsolutePath());
                        url = url.replace("https://", "");
                    } else if (url.contains("http://")) {
                        url = url.replace(Uri.parse(url).getEncodedAuthority(), appFileDir.getAbsolutePath());
                        url = url.replace("http://", "");
                    }
                    String filepath;
                    if (url.contains("file://" + appFileDir.getAbsolutePath())) {
                        filepath = url.replace("file://", "");
                    } else if (!url.contains(appFolderName) && url.contains(filesPath)) {
                        filepath = url.replace("file://" + filesPath, appFileDir.getAbsolutePath());
                    } else {
                        filepath = url.replace("file://", appFileDir.getAbsolutePath());
                    }
                    File file = new File(filepath);
                    LogUtil.e("jsmith", "filePath=" + filepath);
                    // The file is served only if its canonical path lies inside appFileDir, so
                    // ".." segments or links cannot reach other files. Anything else leaves
                    // response null, and the WebView fetches the URL normally.
                    if(file.exists() && file.isFile() && isWithinDir(appFileDir, file)) {
                        FileInputStream fis = new FileInputStream(file);
                        BufferedInputStream bis = new BufferedInputStream(fis);
                        if(bis == null){
                            return null;
                        }
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String type;
                        // css, html, gif and js types are set explicitly. Other types come from
                        // the URL extension and may be null.
                        if (url.endsWith(".css")) {
                            type = "text/css";
                        }else if(url.endsWith(".html") || url.endsWith("htm")){
                            type = "text/html";
                        } else if (url.endsWith(".gif")) {
                            type = "image/gif";
                        } else if (url.endsWith(".js")) {
                            type = "application/x-javascript";
                        } else {
                            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                            type = mime.getMimeTypeFromExtension(extension);
                        }
                        // Every served file is declared as UTF-8, binary types included.
                        response = new WebResourceResponse(type, "utf-8", bis);

                        LogUtil.i("jsmith InterceptRequest", url.toString() + "  type: " + type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("webviewloadurl", "fileinputstream exception");
                }
            }
        } else {
            LogUtil.e("jsmith InterceptRequest——NO!",
                    url.toString());
        }
        return response;

    }

    /**
     * The trailing separator stops a sibling folder from matching: base "/data/app1/" does not
     * match "/data/app10/x". Canonical paths resolve ".." and links. An IOException reaches the
     * catch in interceptRequest, so nothing is served.
     */
    private boolean isWithinDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    public boolean isTrustedPage() {
        try {
            return isSameHost(appBaseUrl, currentPageUrl);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Compares hosts only; scheme, port and path are ignored. Both arguments must be URIs that
     * parse and carry a host: URI.create throws on malformed input.
     */
    private boolean isSameHost(String allowedHost, String hostToAccess) {
        if (allowedHost != null) {
            URI allowedURI = URI.create(allowedHost);
            URI hostURI = URI.create(hostToAccess);
            return allowedURI.getHost().equals(hostURI.getHost());
        }
        return false;
    }

    /**
     * Suffixes are tested on the whole URL, so "a.js?v=1" matches only when the request accepts
     * text/html.
     */
    private boolean shouldInterceptUrl(WebResourceRequest request, String url) {
        return acceptsHtml(request)
                || url.endsWith(".css")
                || url.endsWith(".js")
                || url.endsWith(".html")
                || url.endsWith(".html#/")
                || url.endsWith(".png")
                || url.endsWith(".svg")
                || url.endsWith(".gif")
                || url.endsWith(".map");
    }

    /**
     * True only when the Accept header contains "text/html". A null request or missing headers
     * give false.
     */
    private boolean acceptsHtml(WebResourceRequest request) {
        boolean isHtml = false;
        if (request == null
                || request.getRequestHeaders() == null
                || !request.getRequestHeaders().containsKey("Accept")
                || !request.getRequestHeaders().get("Accept").contains("text/html")) {
        }else {
            LogUtil.i("jsmith accept=", request.getRequestHeaders().get("Accept"));
            isHtml = true;
        }
        return isHtml;
    }
    /**
     * Sets the statistics fields as a side effect and always enables statistics. "from_jpush" is
     * used when there is no pageItem.
     */
    @Override
    protected boolean isStatisticsEnabled() {
        statisticsSource = StatisticsConstants.APPDETAIL + appId;
        if (pageItem != null) {
            statisticsTag = pageItem.getName();
        } else {
            statisticsTag = "from_jpush";
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.i("jsmith AppPageFragment", "onDestroyView() 发生了");
        // releaseResources runs again from onDestroy. Unregistering the same receiver twice does
        // nothing in LocalBroadcastManager.
        releaseResources();

    }

    void releaseResources() {
        // Audio is stopped and the back handler dropped before the receiver is unregistered.
        releaseAllAudio();
        backHandler = null;
        if (getActivity() instanceof MainActivity || !(getActivity() instanceof BaseActivity)) {
        }
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(messageReceiver);
        }
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    private String pageParam;
    /**
     * One playback callback shared by the play and pause handlers. The one that runs first creates
     * it.
     */
    private PlayVoiceCallback dialogCallback;
    private RecordListener recordListener;
    /**
     * Image count from the latest ui.chooseImage call. Only 1 to 9 open the gallery. Other values
     * answer err 3.
     */
    private int fileChooserMode;
    /**
     * The speech recognizer. The voice-to-text and stop-recognition handlers create it once with
     * audioCallback.
     */
    private SpeechRecognizer appLoader;
    /**
     * The AudioPlayer singleton, set once playback or pause has been requested.
     */
    private AudioPlayer audioManager;
    boolean webReady;
    WebViewJavascriptBridge.JsResponder shareCallback, pauseVoiceResponder;
    boolean pageLoaded = false;
    String pendingUrl;

    /**
     * Runs on every load, right after a new bridge is created, so all handlers belong to the
     * current bridge.
     */
    private void registerJsHandlers(){
        // 注册Js对应的处理器
        JsApiRegistrar.registerAlert(jsBridge, getActivity());
        JsApiRegistrar.registerConfirm(jsBridge, getActivity());
        JsApiRegistrar.registerShowToast(jsBridge);
        JsApiRegistrar.registerHideToast(jsBridge);
        JsApiRegistrar.registerShowLoading(jsBridge, getActivity());
        JsApiRegistrar.registerHideLoading(jsBridge);
        JsApiRegistrar.registerShowActionSheet(jsBridge, getActivity());
        JsApiRegistrar.registerDatePicker(jsBridge, getActivity());
        JsApiRegistrar.registerSelect(jsBridge, getActivity());
        // The registrar hands back the store-picker responder, kept for the 376 activity result.
        JsApiRegistrar.registerStorePicker(jsBridge, pageFragment, new JsApiRegistrar.ResultCallback() {
            @Override
            public void onResult(WebViewJavascriptBridge.JsResponder responder) {
                menuCallback = responder;
            }
        });

        JsApiRegistrar.registerChooseImage(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                Log.i("AppPageTag", "ui.chooseImage: " + data);
                ChooseImageBean chooseImageBean = null;
                try {
                    // Parsing stores compression and count before the null check, so invalid JSON
                    // answers err 2 and opens no dialog.
                    chooseImageBean = JsonUtils.fromJson(data, ChooseImageBean.class);
                    compression = chooseImageBean.getCompression();
                    fileChooserMode = chooseImageBean.getCount();
                } catch (Exception e) {
                }
                if (chooseImageBean == null) {
                    replyParamError(responder);
                    return;
                }
                // Kept for results that arrive later from the camera, the gallery, activity
                // results or the cancel button.
                chooseImageCallback = responder;

                ActionSheetDialog dialog = new ActionSheetDialog(getActivity())
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false);
                // The "items" list limits the sheet: ["camera"] shows only the photo entry and
                // ["album"] only the gallery entry.
                if(chooseImageBean != null && chooseImageBean.getItems() != null && chooseImageBean.getItems().size() > 0) {
                    final int type = chooseImageBean.getType();
                    chooseMode = type;
                    ArrayList<String> items = chooseImageBean.getItems();
                    if(items.contains("camera")){
                        dialog.addSheetItem("手机拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Xiaomi devices use the in-app CameraActivity. Without
                                        // permission, request 1400 is sent, and its grant starts
                                        // CameraActivity under code 272.
                                        if ("Xiaomi".equals(Build.BRAND)) {
                                            if (ActivityCompat.checkSelfPermission(getContext(),
                                                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(getActivity(), cameraPermissions, 1400);
                                            } else {
                                                Intent intent = new Intent(getContext(), CameraActivity.class);
                                                AppPageFragment.this.startActivityForResult(intent, 0x110);
                                            }
                                        } else {
                                            // Type 0 captures through MediaPicker, and the result
                                            // is answered by the file-chooser handlers. Other
                                            // types open the gallery library's camera, answered
                                            // under TAKE_IMAGE_REQUEST_CODE.
                                            if(type == 0) {
                                                // 拍照
                                                fileChooser.captureMedia(2);
                                            } else {
                                                if (PermissionCheckUtils.checkCameraPermission(getActivity(), "", 103)) {
                                                    RxGalleryFinalApi.openZKCameraForResult(AppPageFragment.this);
                                                }
                                            }
                                        }
                                    }
                                });
                    }

                    if(items.contains("album")){
                        dialog.addSheetItem("手机相册", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        if(type == 0) {
                                            fileChooser.pickMedia(2);
                                        } else {
                                            JsChooseImageBean jsChooseImageBean = new JsChooseImageBean();
                                            // A count of 1 to 9 opens the gallery. 0 or 10 answers
                                            // err 3 with an empty list.
                                            if(fileChooserMode > 0 && fileChooserMode <= 9) {
                                                chooseImages();
                                            } else {
                                                jsChooseImageBean.setErr(3);
                                                jsChooseImageBean.setMsg("参数不合法");
                                                jsChooseImageBean.setRes(new ArrayList<>());
                                                if (chooseImageCallback != null) {
                                                    chooseImageCallback.respond(JsonUtils.toJsonUnescaped(jsChooseImageBean));
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                } else {
                    // Without an item list both entries are shown, with the same actions as above.
                    final int type = chooseImageBean.getType();
                    dialog.addSheetItem("手机拍照", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    if(type == 0) {
                                        // 拍照
                                        fileChooser.captureMedia(2);
                                    } else {
                                        if (PermissionCheckUtils.checkCameraPermission(getActivity(), "", 103)) {
                                            RxGalleryFinalApi.openZKCameraForResult(AppPageFragment.this);
                                        }
                                    }
                                }
                            })
                            .addSheetItem("手机相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    if(type == 0) {
                                        fileChooser.pickMedia(2);
                                    } else {
                                        JsChooseImageBean jsChooseImageBean = new JsChooseImageBean();
                                        if(fileChooserMode > 0 && fileChooserMode <= 9) {
                                            chooseImages();
                                        } else {
                                            jsChooseImageBean.setErr(3);
                                            jsChooseImageBean.setMsg("参数不合法");
                                            jsChooseImageBean.setRes(new ArrayList<>());
                                            if (chooseImageCallback != null) {
                                                chooseImageCallback.respond(JsonUtils.toJsonUnescaped(jsChooseImageBean));
                                            }
                                        }
                                    }
                                }
                            });
                }
                dialog.show();
                // Cancel answers replyStringResult(""), that is err 5 "cancel" with an empty res.
                dialog.setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chooseImageCallback != null) {
                            replyStringResult("");
                        }

                    }
                });

            }
        });

        JsApiRegistrar.registerStorageSet(jsBridge);
        JsApiRegistrar.registerStorageGet(jsBridge, this);
        JsApiRegistrar.registerStorageDelete(jsBridge);
        JsApiRegistrar.registerLandscapeLeft(jsBridge, getActivity(), new JsApiRegistrar.OrientationCallback() {
            @Override
            public void onOrientationChanged(boolean landScape) { // 横屏后，返回时不强制刷新
                // Clearing hasError lets the next back press navigate instead of only resetting
                // orientation.
                hasError = false;
            }
        });
        JsApiRegistrar.registerClearBackList(jsBridge);

        //打开一个新的webview window
        JsApiRegistrar.registerPushWindow(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {

                LogUtil.e("scheme", "pushwindow执行了");
                // The throttle key joins the activity, the fragment and the call name. A rapid
                // repeat is dropped without a reply.
                String pageKey = getActivity().toString() + pageFragment.toString() + "window.pushWindow";
                if (ClickThrottle.getInstance().isRapidRepeat(pageKey)) {
                    return;
                }

                PushWindowBean pushBean = JSON.parseObject(data, PushWindowBean.class);
                if (pushBean == null || TextUtils.isEmpty(pushBean.getUrl())) {
                    replyParamError(responder);
                    return;
                }
                // "epp-" URLs go to the system as view intents. Any other URL opens a new
                // AppPageActivity under code 289, whose result restores portrait.
                if (pushBean.getUrl().startsWith("epp-")) {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(pushBean.getUrl()));
                    startActivity(intent2);
                } else {
                    Intent intent = new Intent(getActivity(), AppPageActivity.class);
                    intent.putExtra("from", "from_pushwindow");
                    String appUrl = UrlUtils.resolveUrl(appBaseUrl, pushBean.getUrl());
                    if (pushBean.getData() != null) {//简简单单拼个query进去
                        String query = "";
                        Map<?, ?> map = MapUtils.toMap(pushBean.getData());
                        for (Map.Entry<?, ?> entry : map.entrySet()) {
                            query += (Uri.encode(String.valueOf(entry.getKey())) + "=" + Uri.encode(String.valueOf(entry.getValue())) + "&");
                        }
                        if (query.length() > 0) {
                            appUrl += (appUrl.contains("?") ? "&" : "?") + query.substring(0, query.length() - 1);
                        }
                    }
                    // The child gets appId, code, md5 and jwt, so parseArguments'
                    // "from_pushwindow" branch can reopen the same cached package.
                    intent.putExtra("appId", appId);
                    intent.putExtra("code", accessToken);
                    intent.putExtra("md5", appMd5);
                    intent.putExtra("appUrl", appUrl);
                    intent.putExtra("jwt", jwt);
                    intent.putExtra("screen_type",pushBean.getOrientation());
                    LogUtil.e("scheme", "screen_type：" + pushBean.getOrientation());
                    startActivityForResult(intent, 289);
                }
                // The page is answered with "" at once, before the new window has loaded.
                if (responder != null) {
                    responder.respond("");
                }

            }
        });
        //通用open接口
        JsApiRegistrar.registerWindowOpen(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                LogUtil.e("scheme", "openwindow");
                String pageKey = getActivity().toString() + pageFragment.toString() + "window.open";
                if (ClickThrottle.getInstance().isRapidRepeat(pageKey)) {
                    return;
                }

                PushWindowBean pushBean = JSON.parseObject(data, PushWindowBean.class);
                if (pushBean == null || TextUtils.isEmpty(pushBean.getUrl())) {
                    replyParamError(responder);
                    return;
                }
                // Type 1 opens the URL in whatever activity handles it. Type 0 opens "epp-" URLs
                // the same way and others in a new page. Type 2 opens only "epp-" URLs, for result
                // 289. None of these branches replies to the page.
                if (pushBean.getType() == 1) {
                    Intent mIntent = new Intent();
                    mIntent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(pushBean.getUrl());
                    mIntent.setData(content_url);
                    mIntent.putExtra("screen_type", pushBean.getOrientation());
                    startActivity(mIntent);

                } else if (pushBean.getType() == 0) {
                    if (pushBean.getUrl().startsWith("epp-")) {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(pushBean.getUrl()));
                        startActivity(intent2);
                        LogUtil.e("scheme","epp开头链接" + " screen_type：" + pushBean.getOrientation());
                    } else {
                        Intent intent = new Intent(getActivity(), AppPageActivity.class);
                        intent.putExtra("from", "from_open");
                        String appUrl = UrlUtils.resolveUrl(appBaseUrl, pushBean.getUrl());
                        intent.putExtra("appId", appId);
                        intent.putExtra("code", accessToken);
                        intent.putExtra("jwt", jwt);
                        intent.putExtra("appUrl", appUrl);
                        intent.putExtra("screen_type", pushBean.getOrientation());
                        LogUtil.e("scheme", "screen_type：" + pushBean.getOrientation());
                        startActivityForResult(intent, 289);
                    }
                } else if (pushBean.getType() == 2) {
                        if (pushBean.getUrl().startsWith("epp-")) {
                            Intent intent2 = new Intent(Intent.ACTION_VIEW,Uri.parse(pushBean.getUrl()));
                            intent2.putExtra("screen_type", pushBean.getOrientation());
                            startActivityForResult(intent2,289);
                        }
                }
            }
        });

        JsApiRegistrar.registerPopWindow(jsBridge, getActivity());

        //页面是否支持下拉刷新
        JsApiRegistrar.registerAllowPullDownRefresh(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                try {
                    Allow allow = JsonUtils.fromJson(data, Allow.class);
                    boolean b = allow.isAllow();
                    Logger.logErrorMessage("AllowPullDownRefresh" + b);
                    // The flag controls both the refresh layout and the web view's own default
                    // behaviour. Invalid JSON answers err 2.
                    mllRefrsh.setEnabled(b);
                    webView.setEnableDefault(b);

                    SpecialBean specialBean = new SpecialBean();
                    specialBean.setMsg("success");
                    specialBean.setErr(0);
                    responder.respond(specialBean.toJsonNullRes());
                } catch (Exception e) {
                    replyParamError(responder);
                }
            }
        });

        JsApiRegistrar.registerMakePhoneCall(jsBridge, getActivity());
        //打开地图
        JsApiRegistrar.registerOpenLocation(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder){
                OpenMapBean openLocationBean = null;
                try {
                    openLocationBean = JsonUtils.fromJson(data, OpenMapBean.class);
                } catch (Exception ignored) {}
                // GPS on opens the map at once. GPS off asks first when a coordinate is blank. GPS
                // off with both coordinates opens the map directly.
                if (DeviceInfo2.isGpsEnabled(getActivity())){//gps开启的情况下
                    openMap(openLocationBean);
                } else {
                    boolean b1 = openLocationBean == null || StringUtils.isBlank(openLocationBean.getLongitude());
                    boolean b2 = openLocationBean == null || StringUtils.isBlank(openLocationBean.getLatitude());
                    if (b1 || b2) {
                        mapBean = openLocationBean;
                        DialogUtils.showTwoButtonDialog(getActivity(), "请到设置页面打开GPS", "取消", "去设置", new DialogListener() {
                            @Override
                            public void OnLeftButtonClicked() {
                                openMap(mapBean);
                            }

                            @Override
                            public void OnRightButtonClicked() {
                                Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(locationIntent, 8000);
                            }
                        });
                    } else {
                        openMap(openLocationBean);
                    }
                }
            }
        });

        //获取当前的定位信息
        JsApiRegistrar.registerGetLocation(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                cameraCallback = responder;
                boolean has_longitude = false, has_latitude = false;
                double longitude = 0, latitude = 0;
                boolean autoCloseValue;
                int type = 1;
                JsonParser parser = new JsonParser();
                // data must be a JSON object, otherwise parsing throws before any reply.
                JsonObject jsonObject = parser.parse(data).getAsJsonObject();
                if (jsonObject.has("autoClose")) {
                    autoCloseValue = jsonObject.get("autoClose").getAsBoolean();
                } else {
                    autoCloseValue = true;
                }

                // Coordinates may be numbers or numeric strings: 116.4 and "116.4" both work.
                // "abc" marks the coordinate as missing.
                if (jsonObject.has("longitude")) {
                    has_longitude = true;
                    try {
                        longitude = jsonObject.get("longitude").getAsDouble();
                    } catch (Exception e) {
                        try {
                            String lon = jsonObject.get("longitude").getAsString();
                            longitude = Double.parseDouble(lon);
                        } catch (Exception e2) {
                            has_longitude = false;
                        }
                    }
                }
                if (jsonObject.has("latitude")) {
                    has_latitude = true;
                    try {
                        latitude = jsonObject.get("latitude").getAsDouble();
                    } catch (Exception e) {
                        try {
                            latitude = Double.parseDouble(jsonObject.get("latitude").getAsString());
                        } catch (Exception e1) {
                            has_latitude = false;
                        }
                    }
                }
                if (jsonObject.has("type")) {
                    type = jsonObject.get("type").getAsInt();
                }

                autoClose = autoCloseValue;
                // Type 0 with both coordinates reverse-geocodes the given point within 200 m. Any
                // other request locates the device, asking for location permission on M and above
                // when coarse location is missing.
                if (type == 0 && has_latitude && has_longitude) { //逆地理编码
                    GeocodeSearch geocoderSearch = new GeocodeSearch(getActivity().getApplicationContext());
                    final double lng = longitude, lat = latitude;
                    geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                            RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                            LocationBean bean = new LocationBean();
                            LocationData locationData = new LocationData();
                            locationData.setSuccess(true);
                            locationData.setLongitude(lng);
                            locationData.setLatitude(lat);
                            locationData.setCountry("");
                            locationData.setCountryCode("");
                            locationData.setProvince(address.getProvince());
                            locationData.setCity(address.getCity());
                            locationData.setCityCode(address.getCityCode());
                            locationData.setDistrict(address.getDistrict());
                            locationData.setName("");
                            locationData.setAddress(address.getFormatAddress());
                            bean.setErr(0);
                            bean.setMsg("逆地理编码成功");
                            bean.setRes(locationData);
                            cameraCallback.respond(JsonUtils.toJsonUnescaped(bean));
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                        }
                    });
                    // LatLonPoint takes latitude first, then longitude.
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, "autonavi");// 位置，范围，坐标
                    geocoderSearch.getFromLocationAsyn(query);
                } else {
                    if (DeviceInfo2.isMarshmallowOrAbove()) {
                        if ((ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                            requestLocationPermissions();
                        } else {
                            requestLocation();
                        }
                    } else {
                        requestLocation();
                    }
                }
            }
        });

        //扫码接口
        JsApiRegistrar.registerScan(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                // The permission path ends in the same capture: request 1300's grant starts
                // CaptureActivity under 5000.
                scanCallback = responder;
                if ((ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                    startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 5000);
                } else {
                    requestCameraPermission();
                }
            }
        });

        //获取wifi信息
        JsApiRegistrar.registerGetWifiInfo(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {//获取wifi信息
                wifiCallback = responder;
                // From API 23 the scan list needs GPS. Cancelling the dialog sends no reply.
                // Coming back from settings under 7000 tries again.
                if (Build.VERSION.SDK_INT>=23){
                    if (DeviceInfo2.isGpsEnabled(getActivity())){//gps开启的情况下才能获取wifi列表
                        requestWifiPermissions();
                    }else {
                        DialogUtils.showTwoButtonDialog(getActivity(), "请到设置页面打开GPS，否则取不到wifi列表", "取消", "去设置", new DialogListener() {
                            @Override
                            public void OnLeftButtonClicked() {

                            }

                            @Override
                            public void OnRightButtonClicked() {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent,7000);
                            }
                        });

                    }
                }else {
                    requestWifiPermissions();
                }
            }
        });

        JsApiRegistrar.registerGetNetworkType(jsBridge);

        //监听网络状态的改变
        JsApiRegistrar.registerOnNetworkChange(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                // The responder is kept. sendBridgeData answers it each time network info is
                // pushed.
                networkCallback = responder;
                if (getActivity() instanceof AppPageActivity){
                    ((AppPageActivity)getActivity()).registNetworkConnectChangedReceiver();
                }
            }
        });

        //取消网络状态的监听
        JsApiRegistrar.registerOffNetworkChange(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                OffNetworkChangeBean offNetworkChangeBean = new OffNetworkChangeBean();
                OffNetworkChange offNetworkChange = new OffNetworkChange();
                // success is true only under AppPageActivity, where the receiver is removed. err
                // is 0 either way.
                if (getActivity() instanceof AppPageActivity){
                    ((AppPageActivity)getActivity()).unRegistNetworkConnectChangedReceiver();
                    offNetworkChange.setSuccess(true);
                }else {
                    offNetworkChange.setSuccess(false);
                }
                offNetworkChangeBean.setMsg("取消网络变化监听成功");
                offNetworkChangeBean.setErr(0);
                offNetworkChangeBean.setRes(offNetworkChange);
                responder.respond(JSON.toJSONString(offNetworkChangeBean));
            }
        });

        JsApiRegistrar.registerPreviewImage(jsBridge, this);//将fragment传递进去
        //启用、禁用全屏侧滑返回功能
        JsApiRegistrar.registerFullscreenPopGesture(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                try {
                    EnabledBean bean = JsonUtils.fromJson(data, EnabledBean.class);
                    // The host activity is cast to SlidingActivity. Any failure, including a
                    // failed cast, is swallowed without a reply.
                    boolean enabled = bean.isEnabled();
                    ((SlidingActivity) getActivity()).setEnableSliding(enabled);
                } catch (Exception ignored) {
                }
            }
        });
        JsApiRegistrar.registerRadioPicker(jsBridge, getActivity());

        //直接返回成功
        JsApiRegistrar.registerBounces(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                // Always answers success without changing anything.
                if (responder != null) {
                    SpecialBean specialBean = new SpecialBean();
                    specialBean.setMsg("success");
                    specialBean.setErr(0);
                    responder.respond(specialBean.toJsonNullRes());
                }
            }
        });

        //分享，交给AppPageActivity处理
        JsApiRegistrar.registerShare(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                shareCallback = responder;
                // The activity answers the saved share responder. Other hosts get err 3 "fail".
                if (getActivity() instanceof AppPageActivity) {
                    ((AppPageActivity) getActivity()).share(data, shareCallback);
                } else {
                    replyWithMessage(responder, 3, "fail");
                }
            }
        });

        JsApiRegistrar.registerChatSession(jsBridge, getActivity());
        //ui.toolbar
        JsApiRegistrar.registerToolBar(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                Log.i("ToolbarTag", "ui.toolbar: " + data);
                final SetToolbarBean bean = JsonUtils.fromJson(data, SetToolbarBean.class);
                // Only 2 to 5 items are accepted. Any other count, or null, sends err 2 to the
                // page through callHandler "ui.toolBar" instead of the responder.
                if (bean != null && bean.getItems()!=null&&bean.getItems().size()>=2&&bean.getItems().size()<=5){
                    if(bean.getItems() != null && bean.getItems().size() > 0) {
                        mToolbarContainer.setVisibility(View.VISIBLE);
                        mToolbarLine.setVisibility(View.VISIBLE);
                        mToolbarContainer.removeAllViews();
                        //计算每个RadioButton的宽度
                        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        //屏幕宽度
                        int width = wm.getDefaultDisplay().getWidth();
                        int radioButtonWidth = 0;
                        // Buttons split the screen width evenly: 1080 px over 4 items gives 270 px
                        // each.
                        radioButtonWidth = width / bean.getItems().size();
                        for (int i = 0; i < bean.getItems().size(); i++) {
                            final RadioButton button = new RadioButton(getActivity());
                            // The radio circle is removed directly above API 19 and through
                            // reflection below.
                            if (Build.VERSION.SDK_INT>19){//设置它的button为空
                                button.setButtonDrawable(null);
                            }else {
                                try {
                                    //获取RadioButton的Class类型
                                    Class c=button.getClass().getSuperclass();
                                    //获取指定名称（即修改目标）的Field
                                    Field field = c.getDeclaredField("mButtonDrawable");
                                    //取消Java的权限检查看能否访问
                                    field.setAccessible(true);
                                    field.set(button, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            button.setTextColor(getResources().getColor(R.color.font_content));
                            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            button.setGravity(Gravity.CENTER);
                            final int itemIndex = i;
                            // The selected item gets its selected image from the check listener
                            // when setChecked runs below. Every other item starts with its normal
                            // image.
                            if (bean.getSelected() != i) {
                                Glide.with(getActivity())
                                        .asDrawable()
                                        .load(bean.getItems().get(i).getNormalImage())
                                        .into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                resource.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp20v), getResources().getDimensionPixelSize(R.dimen.dp20));//必须设置大小，否则视图不会显示
                                                button.setCompoundDrawables(null, resource, null, null);
                                            }
                                        });
                            }
                            // Checking switches to the selected color, or the default when the
                            // color is empty, and the selected image. Unchecking restores the
                            // normal ones.
                            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        if (TextUtils.isEmpty(bean.getSelectedColor())) {
                                            button.setTextColor(getResources().getColor(R.color.bottom_selected));
                                        } else {
                                            button.setTextColor(Color.parseColor(bean.getSelectedColor()));
                                        }
                                        Glide.with(getActivity())
                                                .asDrawable()
                                                .load(bean.getItems().get(itemIndex).getSelectedImage())
                                                .into(new SimpleTarget<Drawable>() {
                                                    @Override
                                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                        resource.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp20v), getResources().getDimensionPixelSize(R.dimen.dp20));//必须设置大小，否则视图不会显示
                                                        button.setCompoundDrawables(null, resource, null, null);
                                                    }
                                                });
                                    } else {
                                        button.setTextColor(getResources().getColor(R.color.font_content));
                                        Glide.with(getActivity())
                                                .asDrawable()
                                                .load(bean.getItems().get(itemIndex).getNormalImage())
                                                .into(new SimpleTarget<Drawable>() {
                                                    @Override
                                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                        resource.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp20v), getResources().getDimensionPixelSize(R.dimen.dp20));//必须设置大小，否则视图不会显示
                                                        button.setCompoundDrawables(null, resource, null, null);
                                                    }
                                                });
                                    }
                                }
                            });
                            // Taps send the index to the page through callHandler "ui.toolBar",
                            // not through the saved responder.
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ToolbarSelectedBean selectedBean = new ToolbarSelectedBean();
                                    selectedBean.setErr(0);
                                    selectedBean.setMsg("选择成功");
                                    ToolbarSelectedItem selectedItem = new ToolbarSelectedItem();
                                    selectedItem.setSelected(itemIndex);
                                    selectedBean.setRes(selectedItem);
                                    jsBridge.callHandler("ui.toolBar", JsonUtils.toJsonUnescaped(selectedBean));
                                }
                            });
                            mToolbarContainer.addView(button, radioButtonWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (bean.getSelected() == i) {
                                button.setChecked(true);
                            } else {
                                button.setChecked(false);
                            }
                            // Type 0 shows titles with a small top padding. Other types show only
                            // icons with a larger padding.
                            if (bean.getType() == 0) {
                                button.setText(bean.getItems().get(i).getTitle());
                                mToolbarContainer.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp6v), 0, 0);
                            } else {
                                mToolbarContainer.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp15v), 0, 0);
                            }

                        }
                    } else {
                        mToolbarContainer.setVisibility(View.GONE);
                        mToolbarLine.setVisibility(View.GONE);
                    }
                }else {
                    ToolbarSelectedBean errorBean = new ToolbarSelectedBean();
                    errorBean.setErr(2);
                    errorBean.setMsg("参数错误");
                    errorBean.setRes(new ToolbarSelectedItem());
                    jsBridge.callHandler("ui.toolBar", JsonUtils.toJsonUnescaped(errorBean));
                }
            }
        });
        //文件上传
        JsApiRegistrar.registerUploadFile(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                Log.i("AppPageTag", "open.uploadFile: " + data);
                UploadFile uploadFile = JsonUtils.fromJson(data, UploadFile.class);
                // A URL and a files list are required, otherwise the reply is err 2.
                if (uploadFile == null || TextUtils.isEmpty(uploadFile.getUrl()) || uploadFile.getFiles() == null) {
                    replyParamError(responder);
                    return;
                }
                PostRequest request = (PostRequest) HttpClient.post(uploadFile.getUrl()).tag(this);//以当前处理器作为请求tag
                List<UploadFile.FilesBean> files = uploadFile.getFiles();
                for(int i = 0; i < files.size(); i++) {
                    UploadFile.FilesBean file = files.get(i);
                    final double compression = file.getCompression();
                    final String filePath = file.getFilePath();
                    // The name keeps its leading "/", for example "/a.jpg", and its preference key
                    // finds the original path of a picked image.
                    String fileName = filePath.substring(filePath.lastIndexOf("/"));
                    if(extraParams != null) {
                        String prefKey = StringUtils.toPrefKey(fileName);
                        String oldPath = (String) AppPrefs.getPref(prefKey, (Object) "");
                        // A plain local path (not a picked https://resource/img/ one) is sent as it is.
                        if (TextUtils.isEmpty(oldPath)) {
                            oldPath = filePath;
                        }
                        String name = file.getName();
                        final File file2 = new File(oldPath);

                        final ArrayList<File> list = new ArrayList<>();
                        // A non-zero compression compresses first, and the file joins the request
                        // from the compressor callback. Zero adds the file at once.
                        if (compression != 0) {
                            ImageCompressor.with(file2)
                                    .compress(new CompressListener<File, File>() {
                                        @Override
                                        public File compressFile(File ori) throws Exception {
                                            File newFile = Luban.with(getActivity())
                                                    .load(ori).get().get(0);
                                            list.add(newFile);
                                            request.addFileParams(name, list);
                                            return newFile;
                                        }
                                    })
                                    .start();

                        } else {
                            list.add(file2);
                            request.addFileParams(name, list);
                        }
                    }
                }

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject jsonObject1 = jsonObject.optJSONObject("header");
                    // Missing "header" or "formData" objects give empty iterators, so both are
                    // optional.
                    Iterator localIt = jsonObject1 == null ? new ArrayList<String>().iterator() : jsonObject1.keys();
                    while (localIt.hasNext()) {//增加header
                        String key = (String) localIt.next();
                        String value = jsonObject1.getString(key);
                        Log.i("AppPageTag", "header: " + key);
                        request.headers(key, value);
                    }
                    JSONObject jsonObject2 = jsonObject.optJSONObject("formData");
                    Iterator localIt2 = jsonObject2 == null ? new ArrayList<String>().iterator() : jsonObject2.keys();
                    while (localIt2.hasNext()) {//增加formData
                        String key = (String) localIt2.next();
                        String value = jsonObject2.getString(key);
                        Log.i("AppPageTag", "formData: " + key + " : " + value);
                        request.params(key, value);
                    }

                    request.execute(new ResponseCallback<Object>() {
                        UploadFileBean uploadfileBean = new UploadFileBean();

                        @Override
                        public Object convertResponse(Response okResponse) throws Throwable {
                            return null;
                        }

                        @Override
                        public void onStart(Request<Object, ? extends Request> request) {

                        }

                        @Override
                        public void uploadProgress(Progress progress) {

                        }

                        @Override
                        public void onSuccess(HttpResponse<Object> response) {
                            try {
                                // convertResponse returns null, so the raw body is still unread
                                // here. The page gets it as a string under res.data.
                                String string = response.getRawResponse().body().string();
                                Log.i("AppPageTag", "success： " + string);
                                uploadfileBean.setErr(0);
                                uploadfileBean.setMsg("success");
                                UploadFileBean.DataBean dataBean = new UploadFileBean.DataBean();
                                dataBean.setData(string);
                                uploadfileBean.setRes(dataBean);
                                Log.e("AppPageTag", JsonUtils.toJsonUnescaped(uploadfileBean));
                                responder.respond(JsonUtils.toJsonUnescaped(uploadfileBean));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCacheSuccess(HttpResponse<Object> response) {

                        }

                        @Override
                        public void onError(HttpResponse<Object> response) {
                            Throwable exception = response.getException();
                            if (exception != null)
                                exception.printStackTrace();
                            // Errors are mapped to err 3 with a message by exception type: no
                            // connection, timeout, HTTP error, refused request, or the exception's
                            // own message.
                            if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                                Log.e("AppPageTag", "网络连接失败，请连接网络");
                                uploadfileBean.setErr(3);
                                uploadfileBean.setMsg("网络连接失败，请连接网络");
                                uploadfileBean.setRes("网络连接失败，请连接网络");
                                responder.respond(JsonUtils.toJsonUnescaped(uploadfileBean));
                            } else if (exception instanceof SocketTimeoutException) {
                                Log.e("AppPageTag", "网络连接超时");
                                uploadfileBean.setErr(3);
                                uploadfileBean.setMsg("网络连接超时");
                                uploadfileBean.setRes("网络连接超时");
                                responder.respond(JsonUtils.toJsonUnescaped(uploadfileBean));
                            } else if (exception instanceof HttpException) {
                                Log.e("AppPageTag", "服务器响应404 or 500");
                                uploadfileBean.setErr(3);
                                uploadfileBean.setMsg("服务器错误");
                                uploadfileBean.setRes("服务器错误");
                                responder.respond(JsonUtils.toJsonUnescaped(uploadfileBean));
                            } else if (exception instanceof HttpRetryException) {
                                Log.e("AppPageTag", "服务器拒绝请求");
                                uploadfileBean.setErr(3);
                                uploadfileBean.setMsg("服务器拒绝请求");
                                uploadfileBean.setRes("服务器拒绝请求");
                                responder.respond(JsonUtils.toJsonUnescaped(uploadfileBean));
                            } else {
                                uploadfileBean.setErr(3);
                                uploadfileBean.setMsg("上传失败");
                                uploadfileBean.setRes(exception == null ? "上传失败" : String.valueOf(exception.getMessage()));
                                responder.respond(JsonUtils.toJsonUnescaped(uploadfileBean));
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    replyParamError(responder);
                }
            }
        });

        JsApiRegistrar.registerCloseWebviewDetector(jsBridge);

        //选择地图位置
        JsApiRegistrar.registerChooseLocation(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                Log.e("AppPageTag",data);
                // Only AppPageActivity can choose a location. It keeps the responder and starts
                // the chooser under code 1.
                if (!(getActivity() instanceof AppPageActivity)) {
                    replyWithMessage(responder, 3, "fail");
                    return;
                }
                try{
                    ChooseLocationBean bean= JsonUtils.fromJson(data,ChooseLocationBean.class);
                    AppPageActivity activity = (AppPageActivity) getActivity();
                    Intent intent = new Intent(activity, ChooseLocationActivity.class);
                    intent.putExtra("choose_location",bean);
                    activity.setJsCallback(responder);
                    activity.startActivityForResult(intent,1);
                }catch (Exception e){
                    e.printStackTrace();
                    replyParamError(responder);
                }
            }
        });

        JsApiRegistrar.registerPreviewPdf(jsBridge, getActivity());

        JsApiRegistrar.registerAddNavBtn(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsResponder responder) {
                try {
                    AddNavBtnBean bean = JsonUtils.fromJson(data, AddNavBtnBean.class);
                    // The image loads asynchronously. Success shows the nav button and replies err
                    // 0, and a load failure replies err 3.
                    Glide.with(getContext())
                            .load(bean.getImageUrl())
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    ImageView menuNavView = titleBar.getMenuNavView();
                                    menuNavView.setImageDrawable(resource);
                                    menuNavView.setVisibility(View.VISIBLE);
                                    replyWithMessage(responder, 0, "添加按钮成功");
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    replyWithMessage(responder, 3, "图片加载失败");
                                }
                            });
                } catch (Exception e) {
                    replyParamError(responder);
                }

            }
        });

        JsApiRegistrar.registerRemoveNavBtn(jsBridge, new WebViewJavascriptBridge.JsHandler(){

            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                // Hides the button and confirms when a responder exists.
                titleBar.setMenuNavVisible(View.GONE);
                if (responder != null) {
                    replyWithMessage(responder, 0, "移除按钮成功");
                }
            }
        });

        //语音转码接口
        JsApiRegistrar.registerVoiceTranscoding(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            public void handle(String data, final WebViewJavascriptBridge.JsResponder responder) {
                try {
                    FileTransformJsBean bean = JsonUtils.fromJson(data, FileTransformJsBean.class);
                    final String filePath = bean.getFilePath();
                    String tagFormat = bean.getTagFormat();
                    // The "root" value goes through parseBuildNumber to get the transform type.
                    int type = UpdateManager.getInstance().parseBuildNumber(bean.getRoot());
                    FileTransformer.getInstance().transform(filePath, type,tagFormat, new FileTransformCallback() {
                        @Override
                        public void onSuccess(String fileName, String content) {
                            if (responder != null) {
                                FileTransformBean resBean = new FileTransformBean();
                                resBean.setErr(0);
                                resBean.setMsg("success");
                                FileTransformBean.FileTransformRes resRes = new FileTransformBean.FileTransformRes();
                                FileTransformBean.FileTransformRes.FileTransformData resData = new FileTransformBean.FileTransformRes.FileTransformData();
                                resData.setContent(content);
                                resData.setFilePath(filePath);
                                resData.setFileName(fileName);
                                resRes.setData(resData);
                                resBean.setRes(resRes);
                                responder.respond(JsonUtils.toJsonUnescaped(resBean));
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            if (responder != null) {
                                ErrorCodeBean resBean = new ErrorCodeBean();
                                ErrorCodeBean.ErrorCodeRes resRes = new ErrorCodeBean.ErrorCodeRes();
                                ErrorCodeBean.ErrorCodeRes.ErrorCodeData resData = new ErrorCodeBean.ErrorCodeRes.ErrorCodeData();
                                resRes.setData(resData);
                                // Error codes are normalized. A normalized 2002 replaces the
                                // message with the fixed recognition-failed text.
                                resRes.setErrorcode(UpdateManager.getInstance().validBuildCodeOrDefault(errorCode));
                                resBean.setRes(resRes);
                                resBean.setErr(3);
                                resBean.setMsg(UpdateManager.getInstance().validBuildCodeOrDefault(errorCode) == 2002 ? "识别失败" : message);
                                responder.respond(JsonUtils.toJsonUnescaped(resBean));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    replyParamError(responder);
                }
            }
        });

        //语音下载接口
        JsApiRegistrar.registerDownloadVoice(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            public void handle(String data, final WebViewJavascriptBridge.JsResponder responder) {
                try {
                    FileUploadDownloadRes.FileUploadDownloadData bean = JsonUtils.fromJson(data, FileUploadDownloadRes.FileUploadDownloadData.class);
                    final String fileName = bean.getFileName();
                     // The result echoes the requested file name together with the local path the
                     // download reports.
                     CosTransferManager.getInstance().downloadFile(fileName, new DownloadListener3() {
                        @Override
                        public void onProgress(long currentOffset, long totalLength) {

                        }

                        @Override
                        public void onSuccess(String filePath) {
                            FileUploadDownloadBean os_bean = new FileUploadDownloadBean();
                            FileUploadDownloadRes res = new FileUploadDownloadRes();
                            FileUploadDownloadRes.FileUploadDownloadData res_bean = new FileUploadDownloadRes.FileUploadDownloadData();
                            res_bean.setFilePath(filePath);
                            res_bean.setFileName(fileName);
                            res.setData(res_bean);
                            os_bean.setRes(res);
                            os_bean.setErr(0);
                            os_bean.setMsg("success");
                            if (responder != null) {
                                responder.respond(JsonUtils.toJsonUnescaped(os_bean));
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            FileUploadDownloadErrorBean bean = new FileUploadDownloadErrorBean();
                            bean.setErr(3);
                            bean.setMsg(UpdateManager.getInstance().validBuildCodeOrDefault(errorCode) == 2002 ? "识别失败" : message);
                            FileUploadDownloadErrorBean.FileUploadDownloadErrorRes res = new FileUploadDownloadErrorBean.FileUploadDownloadErrorRes();
                            res.setErrorcode(UpdateManager.getInstance().validBuildCodeOrDefault(errorCode));
                            FileUploadDownloadErrorBean.FileUploadDownloadErrorRes.FileUploadDownloadErrorData data = new FileUploadDownloadErrorBean.FileUploadDownloadErrorRes.FileUploadDownloadErrorData();
                            res.setData(data);
                            bean.setRes(res);
                            if (responder != null) {
                                responder.respond(JsonUtils.toJsonUnescaped(bean));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    replyParamError(responder);
                }
            }
        });

        //语音上传接口
        JsApiRegistrar.registerUploadVoice(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            public void handle(String data, final WebViewJavascriptBridge.JsResponder responder) {
                try {
                    FileUploadDownloadRes.FileUploadDownloadData bean = JsonUtils.fromJson(data, FileUploadDownloadRes.FileUploadDownloadData.class);
                    final String filePath = bean.getFilePath();
                    // The result echoes the local path together with the file name the upload
                    // reports.
                    CosTransferManager.getInstance().uploadFile(filePath, new DownloadListener3() {
                        @Override
                        public void onProgress(long currentOffset, long totalLength) {

                        }

                        @Override
                        public void onSuccess(String fileName) {
                            FileUploadDownloadBean os_bean = new FileUploadDownloadBean();
                            FileUploadDownloadRes res = new FileUploadDownloadRes();
                            FileUploadDownloadRes.FileUploadDownloadData res_bean = new FileUploadDownloadRes.FileUploadDownloadData();
                            res_bean.setFileName(fileName);
                            res_bean.setFilePath(filePath);
                            res.setData(res_bean);
                            os_bean.setRes(res);
                            os_bean.setErr(0);
                            os_bean.setMsg("success");
                            if (responder!=null) {
                                responder.respond(JsonUtils.toJsonUnescaped(os_bean));
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            FileUploadDownloadErrorBean bean = new FileUploadDownloadErrorBean();
                            bean.setErr(3);
                            bean.setMsg(UpdateManager.getInstance().validBuildCodeOrDefault(errorCode) == 2002 ? "识别失败" : message);
                            FileUploadDownloadErrorBean.FileUploadDownloadErrorRes res = new FileUploadDownloadErrorBean.FileUploadDownloadErrorRes();
                            res.setErrorcode(UpdateManager.getInstance().validBuildCodeOrDefault(errorCode));
                            FileUploadDownloadErrorBean.FileUploadDownloadErrorRes.FileUploadDownloadErrorData data = new FileUploadDownloadErrorBean.FileUploadDownloadErrorRes.FileUploadDownloadErrorData();
                            res.setData(data);
                            bean.setRes(res);
                            if (responder!=null) {
                                responder.respond(JsonUtils.toJsonUnescaped(bean));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    replyParamError(responder);
                }
            }
        });

        //播放语音接口
        JsApiRegistrar.registerPlayVoice(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                errorCallback = responder;
                // pageState 3 lets a permission grant resume this playback. Other recording and
                // playback stop first.
                pageState = 3;
                cacheKey = data;
                if(checkAudioPermissions()) {
                    stopAllVoice();
                    startPlayback();
                }
            }
        });

        //暂停或者停止播放语音
        JsApiRegistrar.registerPauseVoice(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                pauseVoiceResponder = responder;
                try {
                    UpdateVoicePlayJsBean bean = JsonUtils.fromJson(data, UpdateVoicePlayJsBean.class);
                    int type = bean.getType();
                    if(dialogCallback == null) {
                        dialogCallback = new PlayVoiceCallback();
                        audioManager = AudioPlayer.getInstance();
                        audioManager.setCallback(dialogCallback);
                    }
                    // Type 0 pauses and type 1 stops. A reply is sent only when the player reports
                    // success, and other types get none.
                    if (type==0) {
                        if (audioManager.pause()) {
                            replyWithMessage(pauseVoiceResponder,0,"暂停成功");
                        }
                    } else if (1==type && audioManager.stop()){
                        replyWithMessage(pauseVoiceResponder,0,"停止成功");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    replyParamError(pauseVoiceResponder);
                }
            }
        });

        //停止语音识别
        JsApiRegistrar.registerStopRecognition(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                closeCallback2 = responder;
                // Creates the listener and recognizer if needed, so stopping works even before a
                // start. Results arrive through JsCallbackHandler.
                if(audioCallback == null) {
                    audioCallback = new JsCallbackHandler();
                }
                if(appLoader == null) {
                    appLoader = new SpeechRecognizer(audioCallback);
                }
                appLoader.encodeRecording();
            }
        });

        //开始语音识别
        JsApiRegistrar.registerVoiceToText(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                closeCallback = responder;
                // pageState 2 lets a permission grant resume voice-to-text with the saved JSON.
                pageState = 2;
                cachePath = data;
                if(checkAudioPermissions()) {
                    startVoiceToText();
                }
            }
        });

        //开始录音
        JsApiRegistrar.registerMediaRecording(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                dataCallback = responder;
                cacheName = data;
                // pageState 1 lets a permission grant resume recording. Playback and recognition
                // stop first.
                pageState = 1;
                if(checkAudioPermissions()) {
                    stopAllVoice();
                    startRecording();
                }
            }
        });

        //停止录音
        JsApiRegistrar.registerMediaStopRecord(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                // The stop time is taken when the page asks, so the reported length runs from
                // start to this call.
                lastClickTime = System.currentTimeMillis();
                debugCallback = responder;
                if(recordListener == null) {
                    recordListener = new RecordListener();
                    RecordManager.getInstance().setListener(recordListener);
                }
                RecordManager.getInstance().stop();
            }
        });

        JsApiRegistrar.registerConnectPrint(jsBridge, (Context) getActivity());
        JsApiRegistrar.registerDisconnectPrint(jsBridge, (Context) getActivity());
        JsApiRegistrar.registerIsConnectedPrint(jsBridge);
        JsApiRegistrar.registerPrintContent(jsBridge, (Context) getActivity());

        JsApiRegistrar.registerSetClipBoardData(getActivity(), jsBridge);
        JsApiRegistrar.registerGetClipBoardData(getActivity(), jsBridge);

    }

    private String remoteUrl;
    /**
     * True only after pause() reported success; resumeAudio reads and clears it.
     */
    private boolean isOffline;
    /**
     * The RecordManager singleton, assigned by startRecording.
     */
    private RecordManager audioRecorder;
    boolean needRefresh;
    String pageTag;
    boolean loadStarted = false;
    boolean loadFailed = false;

    /**
     * The recognizer is finished only when isReady() is true. The recorder and player are then
     * stopped if active.
     */
    private void stopAllVoice() {
        if (appLoader != null) {
            if (appLoader.isReady()) {
                appLoader.encodeRecording();
            }
        }
        stopRecordingAndPlayback();
    }

    /**
     * Checks state before stopping and leaves the recognizer alone, so voice-to-text can clear
     * other audio before starting its own session.
     */
    private void stopRecordingAndPlayback() {
        if (audioRecorder != null) {
            if (audioRecorder.isRecording()) {
                audioRecorder.stop();
            }
        }
        if (audioManager != null) {
            if (audioManager.isPlaying()) {
                audioManager.stop();
            }
        }
    }

    /**
     * err 2 with a fixed invalid-parameter message. A null callback gets no reply.
     */
    private void replyParamError(WebViewJavascriptBridge.JsResponder callback) {
        if (callback != null) {
            SpecialBean bean = new SpecialBean();
            bean.setMsg("参数无效");
            bean.setErr(2);
            callback.respond(bean.toJsonNullRes());
        }
    }

    /**
     * Sends the message with a null res. A null callback is skipped.
     */
    private void replyWithMessage(WebViewJavascriptBridge.JsResponder callback, int errorCode, String message) {
        if (callback != null) {
            SpecialBean bean = new SpecialBean();
            bean.setMsg(message);
            bean.setErr(errorCode);
            callback.respond(bean.toJsonNullRes());
        }
    }

    /**
     * Stops every component that exists without checking its state, unlike
     * stopRecordingAndPlayback.
     */
    private void releaseAllAudio() {
        if (audioManager != null) {
            audioManager.stop();
        }
        if (audioRecorder != null) {
            audioRecorder.stop();
        }
        if (appLoader != null) {
            appLoader.encodeRecording();
        }
    }

    /**
     * recordListener is non-null only once startRecording has run, so it gates the check on the
     * recorder singleton. isOffline keeps pause()'s result, so resumeAudio restarts playback only
     * when a pause took effect.
     */
    private void pauseAudio() {
        if (recordListener != null) {
            if (RecordManager.getInstance().isRecording()) {
                RecordManager.getInstance().stop();
            }
        }
        if (audioManager != null) {
            if (audioManager.isPlaying()) {
                isOffline = audioManager.pause();
            }
        }
        if (appLoader != null) {
            if (appLoader.isReady()) {
                appLoader.encodeRecording();
            }
        }
    }

    /**
     * Calls play() on jsPendingUrl and clears the flag either way, so a second resume does
     * nothing.
     */
    private void resumeAudio() {
        if (isOffline) {
            if (audioManager != null) {
                audioManager.play(jsPendingUrl);
            }
        }
        isOffline = false;
    }

    /**
     * cacheKey holds the playback request JSON. Any exception, such as unparsable JSON, answers
     * errorCallback with err 2. jsPendingUrl is kept so resumeAudio can replay the same file after
     * a pause.
     */
    private void startPlayback() {
        try {
            PlayRecordJsBean playRecord = JsonUtils.fromJson(cacheKey, PlayRecordJsBean.class);
            jsPendingUrl = playRecord.getFilePath();
            if (dialogCallback == null) {
                dialogCallback = new PlayVoiceCallback();
            }
            audioManager = AudioPlayer.getInstance();
            audioManager.setCallback(dialogCallback);
            audioManager.play(jsPendingUrl);
        } catch (Exception e) {
            e.printStackTrace();
            replyParamError(errorCallback);
            return;
        }
    }

    /**
     * cachePath holds the voice-to-text request JSON. When it is null the method returns without
     * replying.
     */
    private void startVoiceToText() {
        if (cachePath != null) {
            RecordVoiceToTextBean voiceToText;
            try {
                voiceToText = JsonUtils.fromJson(cachePath, RecordVoiceToTextBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                replyParamError(closeCallback);
                return;
            }
            int ruleType = voiceToText.getType();
            String path = voiceToText.getFilePath();
            String rootId = voiceToText.getRoot();
            int code = UpdateManager.getInstance().parseBuildNumber(rootId);
            String name = UpdateManager.getInstance().getVersionSuffix(rootId);
            String callBack = voiceToText.getCallBackAction();
            // Case 1 has no break and falls into case 2. Both record through the recognizer and
            // differ only in mode: 1002 for type 1, 1001 for type 2. A type other than 1, 2 or 3
            // does nothing and sends no reply.
            switch (ruleType) {
                case 1:
                    // 语音录入;
                case 2:
                    // 录音并转换
                    stopRecordingAndPlayback();
                    // The handler and recognizer are built once and reused. While isReady() is
                    // true, a new request leaves the earlier type, path and callback id in place;
                    // they are replaced only when it reports false.
                    if (audioCallback == null) {
                        audioCallback = new JsCallbackHandler(ruleType, path, callBack);
                    }
                    if (appLoader == null) {
                        appLoader = new SpeechRecognizer(audioCallback);
                    }
                    if (!appLoader.isReady()) {
                        audioCallback.setCode(ruleType);
                        audioCallback.setMessage(path);
                        audioCallback.setCallbackId(callBack);
                    }
                    int mode = ruleType == 1 ? 1002 : 1001;
                    appLoader.start(mode, code, name);
                    break;
                case 3:
                    // 语音转文字
                    FileTransformer.getInstance().transform(path, code, new FileTransformListener() {
                        @Override
                        public void onSuccess(String content, String bytes) {
                            replySpeechResult("", content, ruleType, path);
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            replyErrorCode(errorCode, message);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * cacheName holds the recording request JSON; null means no recording and no reply. Any
     * exception answers dataCallback with err 2.
     */
    private void startRecording() {
        if (cacheName != null) {
            try {
                RecordJsBean record = JsonUtils.fromJson(cacheName, RecordJsBean.class);
                // The start time is set before the recorder starts, so RecordListener can compute
                // the length.
                lastPageStartTime = System.currentTimeMillis();
                if (recordListener == null) {
                    recordListener = new RecordListener();
                }
                audioRecorder = RecordManager.getInstance();
                audioRecorder.setListener(recordListener);
                String rootId = record.getRoot();
                int code = UpdateManager.getInstance().parseBuildNumber(rootId);
                String name = UpdateManager.getInstance().getVersionSuffix(rootId);
                // Records at 8 kHz, with engine settings taken from the "root" value.
                audioRecorder.start(RecordManager.SAMPLE_RATE_8K, code, name);
            } catch (Exception e) {
                replyParamError(dataCallback);
                return;
            }
        }
    }

    /**
     * err is always 3, and errorcode is the engine code after validBuildCodeOrDefault. When that
     * normalized code is 2002, the engine message is replaced by a fixed recognition-failed text.
     * Both close callbacks get the same JSON, closeCallback2 first.
     */
    private void replyErrorCode(int code, String message) {
        ErrorCodeBean errorCode = new ErrorCodeBean();
        ErrorCodeBean.ErrorCodeRes errorRes = new ErrorCodeBean.ErrorCodeRes();
        ErrorCodeBean.ErrorCodeRes.ErrorCodeData errorData = new ErrorCodeBean.ErrorCodeRes.ErrorCodeData();
        errorRes.setData(errorData);
        int errorcode = UpdateManager.getInstance().validBuildCodeOrDefault(code);
        errorRes.setErrorcode(errorcode);
        errorCode.setRes(errorRes);
        errorCode.setErr(3);
        if (UpdateManager.getInstance().validBuildCodeOrDefault(code) == 2002) {
            message = "识别失败";
        }
        errorCode.setMsg(message);
        if (closeCallback2 != null) {
            closeCallback2.respond(JsonUtils.toJsonUnescaped(errorCode));
        }
        if (closeCallback != null) {
            closeCallback.respond(JsonUtils.toJsonUnescaped(errorCode));
        }
    }

    /**
     * Type 2 results are pushed to the page through callHandler under callbackId, so jsBridge must
     * be set. Types 1 and 3 answer closeCallback instead. Only type 3 carries filePath, the
     * transcribed file.
     */
    private void replySpeechResult(String callbackId, String content, int type, String path) {
        final SpeechResultBean resultBean = new SpeechResultBean();
        resultBean.setErr(0);
        resultBean.setMsg("success");
        SpeechResultBean.SpeechResultRes speechResult = new SpeechResultBean.SpeechResultRes();
        SpeechResultBean.SpeechResultRes.SpeechResultData resultData = new SpeechResultBean.SpeechResultRes.SpeechResultData();
        resultData.setType(type);
        resultData.setContent(content);
        if (type == 3) {
            resultData.setFilePath(path);
        }
        speechResult.setData(resultData);
        resultBean.setRes(speechResult);
        if (type == 2) {
            jsBridge.callHandler(callbackId, JsonUtils.toJsonUnescaped(resultBean));
        } else {
            if (closeCallback != null) {
                closeCallback.respond(JsonUtils.toJsonUnescaped(resultBean));
            }
        }
    }

    /**
     * 从相册选取图片
     */
    private void chooseImages() {
        // fileChooserMode, 1 to 9, limits how many images may be picked.
        ImagePicker.getInstance().openGallery(getActivity(), fileChooserMode, new ImagePicker.ImagePickCallback() {

            @Override
            public void onSingleImagePicked(ImageRadioResultEvent event) {
                // A path with no '/' makes lastIndexOf return -1 and substring(-1) throw, so this
                // relies on paths containing a slash.
                String path = event.getResult().getOriginalPath();
                // file:///mnt/sdcard/DCIM/Photo_Editor/IMG_20170601_152537.jpeg
                String key = path.substring(path.lastIndexOf("/"));
                // /IMG_20170601_152537.jpeg
                String field = "https://resource/img" + key;
                // https://resource/img/IMG_20170601_152537.jpeg
                ArrayList<String> strings = new ArrayList<String>();
                // extraParams is replaced on every pick, so it maps only the latest selection's
                // file names, leading '/' included, to local paths.
                extraParams = new HashMap<>();
                extraParams.put(key, path);
                // The store key is built with convertPath here, while interceptRequest looks up
                // keys built with encode.
                AppPrefs.putPref(StringUtils.convertPath(key), (Object) path);
                // IMG_20170601_152537.jpeg存本地文件路径 方便用户提交表单的时候使用
                strings.add(StringUtils.convertPath(field));
                // 把https://resource/img/IMG_20170601_152537.jpeg返回给网页 网页会把这个路径显示成本地图片
                JsChooseImageBean chooseImage = new JsChooseImageBean();
                chooseImage.setErr(0);
                chooseImage.setMsg("success");
                chooseImage.setRes(strings);
                if (chooseImageCallback != null) {
                    chooseImageCallback.respond(JsonUtils.toJsonUnescaped(chooseImage));
                }
            }

            @Override
            public void onMultipleImagesPicked(ImageMultipleResultEvent event) {
                ArrayList<String> strings = new ArrayList<String>();
                extraParams = new HashMap<>();
                List<MediaBean> data = event.getResult();
                // Two images with the same file name share a key. The later path overwrites the
                // earlier one in extraParams and in the store, while both URLs stay in the
                // returned list.
                for (int i = 0; i < data.size(); i++) {
                    String path = data.get(i).getOriginalPath();
                    String key = path.substring(path.lastIndexOf("/"));
                    String field = "https://resource/img" + key;
                    extraParams.put(key, path);
                    AppPrefs.putPref(StringUtils.convertPath(key), (Object) path);
                    strings.add(StringUtils.convertPath(field));
                }
                JsChooseImageBean chooseImage = new JsChooseImageBean();
                chooseImage.setErr(0);
                chooseImage.setMsg("success");
                chooseImage.setRes(strings);
                if (chooseImageCallback != null) {
                    chooseImageCallback.respond(JsonUtils.toJsonUnescaped(chooseImage));
                }
            }
        });
    }

    /**
     * With GPS off the user is asked first. The left button still runs locateNow; the right one
     * opens location settings under request code 9000 and does not locate.
     */
    private void requestLocation() {
        if (DeviceInfo2.isGpsEnabled(getActivity())) {// 如果GPS已经开启就直接定位
            locateNow();
        } else {
            DialogUtils.showTwoButtonDialog(getActivity(), "打开GPS权限定位会更准确，要去打开吗？", "取消", "去设置", new DialogListener() {
                @Override
                public void OnLeftButtonClicked() {
                    locateNow();
                }

                @Override
                public void OnRightButtonClicked() {
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    startActivityForResult(intent, 9000);
                }
            });
        }
    }

    private void requestCameraPermission() {
        // The grant comes back as request 1300 and starts CaptureActivity under 5000.
        PermissionRequester.of(this).setRequestCode(1300).setPermissions(cameraPermissions).request();
    }

    /**
     * Below Android M this always returns true. A missing storage permission only shows a hint and
     * is not requested here. A missing RECORD_AUDIO or READ_PHONE_STATE triggers request 1600,
     * whose result resumes the action in pageState.
     */
    private boolean checkAudioPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")
                    != 0) {
                PermissionHintUtil.showPermissionHint(getActivity(), "拒绝读取手机存储权限会使录音功能无法使用,建议您打开权限");
                return false;
            }
            if (ActivityCompat.checkSelfPermission(getActivity(), "android.permission.RECORD_AUDIO")
                    != 0 || ActivityCompat.checkSelfPermission(getActivity(),
                    "android.permission.READ_PHONE_STATE") != 0) {
                ActivityCompat.requestPermissions(getActivity(), audioPermissions, 1600);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request code leads back to the action that waited on it: 1600 audio, 1500 location,
        // 1400 in-app camera, 1300 QR capture, 1200 Wi-Fi list. A grant result of 0 is
        // PackageManager.PERMISSION_GRANTED.
        switch (requestCode) {
            case 1600:
                // grantResults[1] is read too, so request 1600 must carry at least two
                // permissions; the length check only guards index 0. On a grant, the action held
                // in pageState runs once (1 record, 2 voice-to-text, 3 playback) and pageState
                // drops to 0. On a denial it keeps its value.
                if (grantResults.length > 0 && grantResults[0] == 0 &&
                        grantResults[1] == 0) {
                    switch (pageState) {
                        case 1:
                            startRecording();
                            break;
                        case 2:
                            startVoiceToText();
                            break;
                        case 3:
                            startPlayback();
                            break;
                    }
                    pageState = 0;
                } else {
                    PermissionHintUtil.showPermissionHint(getActivity(), "拒绝录音权限会使录音功能无法使用,建议您打开权限");
                }
                break;
            case 1500:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    // A grant goes straight to locating, skipping the GPS prompt in
                    // requestLocation.
                    locateNow();

                } else {
                    ToastUtil.showLong("请允许位置权限");
                }
                break;
            case 1400:
                // The in-app camera result comes back under 272 and is handled by
                // handleXiaomiImageResult.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    Intent intent = new Intent(getContext(), CameraActivity.class);
                    startActivityForResult(intent, 272);
                } else {
                    ToastUtil.showLong("请允许相机权限");
                }
                break;
            case 1300:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    startActivityForResult(intent, 5000);
                } else {
                    ToastUtil.showLong("请允许相机权限");
                }
                break;
            case 1200:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    replyWifiList();
                } else {
                    ToastUtil.showLong("请允许位置权限和WIFI权限");
                }
                break;
        }
    }

    /**
     * An empty path is answered as a cancel: err 5, msg "cancel", empty res. Otherwise res is the
     * base64 JPEG scaled per compression. chooseImageCallback is used without a null check.
     */
    void replyStringResult(String file) {
        StringBean stringBean = new StringBean();
        String result = "";
        if (StringUtils.isEmpty(file)) {
            stringBean.setErr(5);
            stringBean.setMsg("cancel");
        } else {
            stringBean.setErr(0);
            stringBean.setMsg("success");
            result = BitmapEncoder.encodeScaledJpegBase64(file, compression);
        }
        stringBean.setRes(result);
        chooseImageCallback.respond(JsonUtils.toJsonUnescaped(stringBean));
    }

    private void openMap(OpenMapBean location) {
        // The location is passed as given, possibly null when the request did not parse.
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra("location", location);
        getActivity().startActivity(intent);
    }

    private void requestLocationPermissions() {
        // Both fine and coarse location are requested. The result under 1500 starts locating.
        ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 1500);

    }

    /**
     * A grant under request code 1200 comes back to replyWifiList through
     * onRequestPermissionsResult.
     */
    private void requestWifiPermissions() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != 0) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION"
                            , "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_WIFI_STATE"},
                    1200);
        } else {
            replyWifiList();
        }
    }

    /**
     * getScanResults returns the system's last scan without starting a new one. An empty list and
     * a thrown exception both produce err 3. wifiCallback must be set.
     */
    private void replyWifiList() {
        ArrayList<WifiInfoData> wifiInfoDataList = new ArrayList<>();
        try {
            WifiManager wifiManager = (WifiManager) this.getActivity().getApplicationContext().getSystemService("wifi");
            List<ScanResult> scanResultList = wifiManager.getScanResults();
            if (scanResultList != null && scanResultList.size() > 0) {
                for (ScanResult scanResult : scanResultList) {
                    WifiInfoData wifiInfoData = new WifiInfoData();
                    wifiInfoData.setSSID(scanResult.SSID);
                    wifiInfoData.setBSSID(scanResult.BSSID);
                    wifiInfoDataList.add(wifiInfoData);
                }
            }
        } catch (Exception e) {
            // scan failure is reported below as an empty list
        }

        if (wifiInfoDataList == null || wifiInfoDataList.size() == 0) {
            WifiInfoBean wifiInfoBean0 = new WifiInfoBean();
            wifiInfoBean0.setErr(3);
            wifiInfoBean0.setMsg("获取wifi列表失败");
            wifiCallback.respond(JsonUtils.toJsonUnescaped(wifiInfoBean0));
        } else {
            WifiInfoBean wifiInfoBean = new WifiInfoBean();
            wifiInfoBean.setErr(0);
            wifiInfoBean.setMsg("获取wifi列表成功");
            wifiInfoBean.setRes(wifiInfoDataList);
            wifiCallback.respond(JsonUtils.toJsonUnescaped(wifiInfoBean));
        }
    }

    private void locateNow() {
        // The singleton helper gets the application context and a callback for this request, then
        // a client is set up and location starts.
        LocationHelper.getInstance().setContext(getActivity().getApplicationContext()).setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void success(AMapLocation aMapLocation) {
                LocationBean locationBean = new LocationBean();
                final LocationData locationData = new LocationData();
                locationData.setSuccess(true);
                locationData.setLongitude(aMapLocation.getLongitude());
                locationData.setLatitude(aMapLocation.getLatitude());
                locationData.setCountry(aMapLocation.getCountry());
                // countryCode and name are always sent empty.
                locationData.setCountryCode("");

                locationData.setProvince(aMapLocation.getProvince());
                locationData.setCity(aMapLocation.getCity());
                locationData.setCityCode(aMapLocation.getCityCode());

                locationData.setDistrict(aMapLocation.getDistrict());
                locationData.setName("");
                locationData.setAddress(aMapLocation.getAddress());
                locationBean.setErr(0);
                locationBean.setMsg("定位成功");
                // An empty address triggers reverse geocoding of the same point within 500 m in
                // the AMap coordinate system. The reply waits for that result.
                if (aMapLocation.getAddress().isEmpty()) {
                    GeocodeSearch geocodeSearch = new GeocodeSearch(getContext());
                    LatLonPoint latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500f, GeocodeSearch.AMAP);
                    geocodeSearch.getFromLocationAsyn(query);
                    geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                            String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                            locationData.setAddress(address);
                            locationBean.setRes(locationData);
                            if (cameraCallback != null) {
                                cameraCallback.respond(JsonUtils.toJsonUnescaped(locationBean));
                            }
                            // The location helper is released after a reply only when autoClose is
                            // set.
                            if (autoClose) {
                                LocationHelper.getInstance().release();
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                        }
                    });
                } else {
                    locationBean.setRes(locationData);
                    if (cameraCallback != null) {
                        cameraCallback.respond(JsonUtils.toJsonUnescaped(locationBean));
                    }
                    if (autoClose) {
                        LocationHelper.getInstance().release();
                    }
                }
            }

            @Override
            public void fail() {
                // Failure sends err 3 and success false, with coordinates 0.0 and every text field
                // empty.
                LocationBean locationBean = new LocationBean();
                final LocationData locationData = new LocationData();
                locationData.setSuccess(false);
                locationData.setLongitude(0.0);
                locationData.setLatitude(0.0);
                locationData.setCountry("");
                locationData.setCountryCode("");

                locationData.setProvince("");
                locationData.setCity("");
                locationData.setCityCode("");

                locationData.setDistrict("");
                locationData.setName("");
                locationData.setAddress("");

                locationBean.setErr(3);
                locationBean.setMsg("定位失败");
                locationBean.setRes(locationData);

                if (cameraCallback != null) {
                    cameraCallback.respond(JsonUtils.toJsonUnescaped(locationBean));
                }
                if (autoClose) {
                    LocationHelper.getInstance().release();
                }
            }
        }).setupClient().startLocation();
    }

    /**
     * Turns recorder events into replies for the start and stop responders, using the timestamps
     * kept in the fragment.
     */
    class RecordListener implements ResultCallback {

        private RecordListener() {
        }

        @Override
        public void onSuccess(String s) {

        }

        @Override
        public void onResult(String result) {
            // 添加时间判断
            if (lastClickTime == 0L) {
                lastClickTime = System.currentTimeMillis();
            }
            // Length is in whole seconds, rounded down: start 1000 ms and stop 4500 ms give 3500 /
            // 1000 = 3.
            int difference = (int) ((lastClickTime - lastPageStartTime) / 1000L);
            RecordBean data = new RecordBean();
            data.setErr(0);
            data.setMsg("success");

            RecordBean.RecordResource res = new RecordBean.RecordResource();
            RecordBean.RecordResource.RecordResourceData resData = new RecordBean.RecordResource.RecordResourceData();
            resData.setBeginTime(String.valueOf(lastPageStartTime));
            resData.setCompleteTime(String.valueOf(lastClickTime));
            resData.setFilePath(result);
            resData.setLength(String.valueOf(difference));
            res.setData(resData);
            data.setRes(res);
            // The start responder gets the full data first. The same envelope then goes to the
            // stop responder with empty data, and the order matters because res is shared.
            if (dataCallback != null) {
                dataCallback.respond(JsonUtils.toJsonUnescaped(data));
            }
            if (debugCallback != null) {
                res.setData(new RecordBean.RecordResource.RecordResourceData());
                debugCallback.respond(JsonUtils.toJsonUnescaped(data));
            }
            // The timestamps are reset for the next recording. dataCallback is kept, while
            // debugCallback is cleared.
            lastPageStartTime = 0L;
            lastClickTime = 0L;
            debugCallback = null;
        }

        @Override
        public void onError(int code, String errorMsg) {
            ErrorCodeBean message = new ErrorCodeBean();
            ErrorCodeBean.ErrorCodeRes res = new ErrorCodeBean.ErrorCodeRes();
            ErrorCodeBean.ErrorCodeRes.ErrorCodeData data = new ErrorCodeBean.ErrorCodeRes.ErrorCodeData();
            res.setData(data);
            message.setErr(3);
            int errorCode = UpdateManager.getInstance().validBuildCodeOrDefault(code);
            res.setErrorcode(errorCode);
            message.setRes(res);
            message.setMsg(errorCode == 2002 ? "识别失败" : errorMsg);
            // Both responders get the same error. Only debugCallback is cleared.
            if (dataCallback != null) {
                dataCallback.respond(JsonUtils.toJsonUnescaped(message));
            }
            if (debugCallback != null) {
                debugCallback.respond(JsonUtils.toJsonUnescaped(message));
            }
            debugCallback = null;
        }
    }

    /**
     * Answers the network-change responder with the current network info. The same responder can
     * be answered many times.
     */
    public void sendBridgeData() {
        if (networkCallback != null) {
            networkCallback.respond(JSON.toJSONString(NetworkInfoUtil.getNetworkInfo()));
        }
    }

    /**
     * Sends playback events back to the page through the play and pause responders.
     */
    class PlayVoiceCallback implements PlayCallback {

        private PlayVoiceCallback() {
        }

        @Override
        public void onProgress(int progress, int total) {
            // Playback progress callback (unused in current flow)
        }

        @Override
        public void onCompletion() {
            PlayVoiceBean playVoiceBean = new PlayVoiceBean();
            PlayVoiceBean.PlayVoiceResBean playVoiceReSBean = new PlayVoiceBean.PlayVoiceResBean();
            PlayVoiceDataBean playVoiceDataBean = new PlayVoiceDataBean();
            // Completion reports playState "0" to the play responder.
            playVoiceDataBean.setPlayState("0");
            playVoiceReSBean.setData(playVoiceDataBean);

            playVoiceBean.setErr(0);
            playVoiceBean.setMsg("success");
            playVoiceBean.setRes(playVoiceReSBean);
            if (errorCallback != null) {
                errorCallback.respond(JsonUtils.toJsonUnescaped(playVoiceBean));
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            ErrorCodeBean message = new ErrorCodeBean();
            ErrorCodeBean.ErrorCodeRes res = new ErrorCodeBean.ErrorCodeRes();
            PlayErrorCodeBean data = new PlayErrorCodeBean();
            res.setData(data);
            message.setErr(3);
            message.setMsg(UpdateManager.getInstance().validBuildCodeOrDefault(errorCode) == 2002 ? "识别失败" : errorMsg);
            res.setErrorcode(UpdateManager.getInstance().validBuildCodeOrDefault(errorCode));
            message.setRes(res);
            if (errorCallback != null) {
                errorCallback.respond(JsonUtils.toJsonUnescaped(message));
            }
            // Errors reach both the play responder and the last pause responder.
            if (pauseVoiceResponder != null) {
                pauseVoiceResponder.respond(JsonUtils.toJsonUnescaped(message));
            }
        }
    }

    /**
     * 顶部菜单与本地存储读取的bridge
     */
    class StorageJsBridge {
        @JavascriptInterface
        public void lorvozaSetTopMenu(String data) {
            Gson gson = new GsonBuilder().create();
            try {
                // middleMenus is replaced even with an empty list. The icon and clickability
                // change only for a non-empty one.
                middleMenus = gson.fromJson(data, new TypeToken<List<MiddleMenuBean>>() {
                }.getType());
                if (null == middleMenus || middleMenus.size() == 0) {
                    return;
                }

                titleBar.post(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.setTitleRightIcon(R.drawable.menu_down_icon);
                        canGoBack = true;
                        titleBar.getMiddleView().setClickable(true);
                    }
                });
            } catch (JsonParseException e) {

            }
        }

        @JavascriptInterface
        public String getStorageSync(String data) {
            // When the current page's host differs from appBaseUrl's, the reply is the same err 10
            // as a missing key.
            if (!isTrustedPage()) {
                StorageBean2 denied = new StorageBean2();
                denied.setErr(10);
                denied.setMsg("key不存在");
                return JSON.toJSONString(denied);
            }
            try {
                StorageItem storageItem = JSON.parseObject(data, StorageItem.class);
                // The lookup key is key + "-" + slot. Key "device" with slot "system" gives
                // "device-system", which returns live device info even when no such entry is
                // stored.
                String key = storageItem.getKey() + "-" + storageItem.getSlot();

                if (UserPrefs.containsKey(key) || "device-system".equals(key)) {
                    if ("device-system".equals(key)) {
                        StorageBean3 storageBean = new StorageBean3();
                        storageBean.setErr(0);
                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.setSystemVersion(DeviceInfo2.getOsVersion());
                        deviceInfo.setModelName(DeviceInfo2.getModel());
                        deviceInfo.setResolution(DeviceInfo2.getScreenSize());
                        deviceInfo.setUuid(UuidFile.loadUuid());
                        deviceInfo.setMac(DeviceInfo2.getMacAddress());
                        deviceInfo.setImei(DeviceInfo2.getImei());
                        StorageItem3 storageItem3 = new StorageItem3();
                        storageItem3.setValue(deviceInfo);
                        storageBean.setRes(storageItem3);
                        storageBean.setMsg("取值成功");
                        return JSON.toJSONString(storageBean);
                    } else if ("user-system".equals(key)) {
                        // The user-info value is stored as JSON and returned as an object rather
                        // than a string.
                        Object object = UserPrefs.getValue("user-system", "");
                        LightUserInfoItem lightUserInfoItem = JsonUtils.fromJson(String.valueOf(object),
                                LightUserInfoItem.class);
                        StorageBeanUserInfo storageBeanUserInfo = new StorageBeanUserInfo();
                        storageBeanUserInfo.setErr(0);
                        StorageItemUserInfo storageItemUserInfo = new StorageItemUserInfo();
                        storageItemUserInfo.setValue(lightUserInfoItem);
                        storageBeanUserInfo.setRes(storageItemUserInfo);
                        storageBeanUserInfo.setMsg("取值成功");
                        return JSON.toJSONString(storageBeanUserInfo);
                    } else if ("deviceID-system".equals(key)) {
                        String deviceId = String.valueOf(UserPrefs.getValue(key, ""));
                        StorageBean2 storageBean = new StorageBean2();
                        storageBean.setErr(0);
                        StorageItem2 storageItem2 = new StorageItem2();
                        storageItem2.setValue(deviceId);
                        storageBean.setRes(storageItem2);
                        storageBean.setMsg("取值成功");
                        return JSON.toJSONString(storageBean);
                    } else {
                        String value = String.valueOf(UserPrefs.getValue(key, ""));
                        StorageBean2 storageBean = new StorageBean2();
                        storageBean.setErr(0);
                        StorageItem2 storageItem2 = new StorageItem2();
                        // Ordinary entries hold StorageItem JSON, and only its value field is
                        // returned.
                        storageItem2.setValue(JSON.parseObject(value,StorageItem.class).getValue());
                        storageBean.setRes(storageItem2);
                        storageBean.setMsg("取值成功");
                        return JSON.toJSONString(storageBean);
                    }
                } else {

                    StorageBean2 storageBean2 = new StorageBean2();
                    storageBean2.setErr(10);
                    storageBean2.setMsg("key不存在");
                    return JSON.toJSONString(storageBean2);
                }
            } catch (Exception e) {
                // Any parsing or lookup failure returns err 10 "data结构不正确".
                StorageBean2 storageBean2 = new StorageBean2();
                storageBean2.setErr(10);
                storageBean2.setMsg("data结构不正确");
                return JSON.toJSONString(storageBean2);
            }
        }
        
    }

    class NavJsBridge {
        @JavascriptInterface
        public void pushWindow(String data) {
            PushWindowBean pushWindowBean = JSON.parseObject(data, PushWindowBean.class);
            // Opens the URL, resolved against appBaseUrl, in a new page with no throttle and no
            // reply.
            AppPageActivity.start(getActivity(), UrlUtils.resolveUrl(appBaseUrl, pushWindowBean.getUrl()));
        }

        @JavascriptInterface
        public void setMenu(String data) {
            Gson gson = new GsonBuilder().create();
            try {
                   final List<BridgeMenuBean> lis = gson.fromJson(data, new TypeToken<List<BridgeMenuBean>>() {
                   }.getType());
                if (null == lis || lis.size() == 0) {
                    return;
                }
                titleBar.post(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.setMenuIcon(R.drawable.menu);
                        // Replaces the title click listener set in initViews. A tap shows the
                        // bridge menu, and the chosen address loads in this web view.
                        titleBar.getTitleView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                titleBar.setMenuIcon(R.drawable.menu);
                                PopupMenuHelper.showBridgeMenu(getActivity(), lis, titleBar.getMenuView(), new BridgeMenuListener() {

                                    @Override
                                    public void onItemSelected(String urlAddress) {
                                        webView.loadUrl(urlAddress);
                                    }
                                });

                            }
                        });
                    }
                });

            } catch (JsonParseException e) {

            }
        }
    }
}
