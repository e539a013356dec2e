/*
 * Hosts a web-app page inside an AppPageFragment and handles the native side of its bridge calls.
 * onCreate picks the orientation from the "screen_type" extra and requests storage, camera and
 * location permissions. loadFragment then turns the launching intent, whether a data URI or plain
 * extras, into the fragment's arguments, and onNewIntent does the same for each new intent.
 * Results that reach the activity are passed on: permission results go to the fragment, and an OK
 * activity result forwards the messages held in SelectionState and, for request code 1, a chosen
 * location. share() and the network receiver report back through a JsResponder or
 * fragment.sendBridgeData().
 */
package com.lorvoza.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lorvoza.app.NetworkConnectChangedReceiver;
import com.lorvoza.app.R;
import com.lorvoza.app.WebViewJavascriptBridge;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.fragment.AppPageFragment;
import com.lorvoza.app.jsbeen.forjs.ChooseLocationToJsBean;
import com.lorvoza.app.jsbeen.result.ShareBean;
import com.lorvoza.app.jsbeen.result.ShareData;
import com.netease.nim.uikit.CustomPushContentProvider;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import unnamed.BackPressListener;
import unnamed.JsonUtils;
import unnamed.LocationHelper;
import unnamed.OnPermissionFailed;
import unnamed.PermissionGranted;
import unnamed.PermissionRationale;
import unnamed.PermissionRequester;
import unnamed.SelectionState;
import unnamed.ShareUtils;

/**
 * 应用展示页
 */
public class AppPageActivity extends BaseActivity {

    /**
     * Keys shared by the launching intent's extras and the fragment's argument bundle. The FROM_*
     * strings are values stored under FROM: start() sets FROM_NORMAL_URL, and the URI branch of
     * loadFragment sets FROM_SCHEME_OKR.
     */
    public static final String APP_NAME = "app_name";
    public static final String APP_LOGO = "app_logo";
    public static final String APPID = "appId";
    public static final String CODE= "code";
    public static final String MD5 = "md5";
    public static final String APPURL = "appUrl";
    public static final String JWT = "jwt";
    public static final String FROM = "from";
    public static final String FROM_MSGLIST = "from_msg_list";
    public static final String FOR_DASHBOARD = "for_dashboard";
    public static final String FROM_DASHBOARD = "from_dashboard";
    public static final String FROM_LIGHT_APPSTORE = "from_light_appstore";
    public static final String FROM_NORMAL_URL = "from_normal_url";
    public static final String FROM_PUSHWINDOW = "from_pushwindow";
    public static final String FROM_OPEN = "from_open";
    public static final String ACCESS_TOKEN = "token";
    public static final String INTENT_CONTENT = "content";
    public static final String FROM_VALUE = "from_jiguang";
    public static final String FROM_SCHEME_OKR = "from_scheme_ork";
    public static final String FROM_SCHEME_SCON = "from_scon";
    public static final String FROM_PLATFORM_ONLINE_DEBUG = "from_platform_online_debug";
    public static final String FROM_PLATFORM_OFFLINE_DEBUG = "from_platform_offline_debug";
    public static final String FROM_SCHEME_DEBUG = "from_debug";
    public static final String URI_SCHEME_DEBUG = "uri_scheme_debug";
    public static final String DEBUG_TYPE = "debug_type";
    public static final String DEBUG_ONLINE = "1";
    public static final String DEBUG_OFFLINE = "2";

    /**
     * Holds the orientation recorded in onPause and reapplied in onResume. Since -1 matches
     * neither case, the first onResume leaves the orientation chosen in onCreate alone.
     */
    int orientationState = -1;

    private final int permissionRequestCode = 1100;
    /**
     * Requested together under permissionRequestCode from onCreate. loadFragment runs right after
     * the request and does not wait for the user's answer.
     */
    private final String[] permissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.ACCESS_FINE_LOCATION",
    };

    /**
     * A new instance is assigned on every loadFragment call. The network listener and permission
     * forwarding therefore reach the most recently created fragment.
     */
    AppPageFragment fragment;
    NetworkConnectChangedReceiver networkReceiver;
    /**
     * Set through setJsCallback and read only in onActivityResult for request code 1. It is not
     * cleared after use.
     */
    private WebViewJavascriptBridge.JsResponder jsCallback;

    /**
     * No data URI is set, so loadFragment takes its extras branch. The page gets FROM_NORMAL_URL,
     * a null CODE and an md5 of "".
     */
    public static void start(Context context, String appUrl) {
        Intent intent = new Intent(context, AppPageActivity.class);
        intent.putExtra(APPURL, appUrl);
        intent.putExtra(FROM, FROM_NORMAL_URL);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_page;
    }

    @Override
    public void initPresenter() {

    }

    private void requestBasicPermissions() {
        PermissionRequester.of(this)
                .setRequestCode(permissionRequestCode)
                .setPermissions(permissions)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result goes first to PermissionRequester and then to the fragment, whatever its
        // request code.
        PermissionRequester.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGranted(requestCode = permissionRequestCode)
    public void onBasicPermissionSuccess() {

    }

    /**
     * Both a refusal and a rationale request for the basic permissions land in this one method.
     * Nothing is done here, so the page keeps loading either way.
     */
    @OnPermissionFailed(requestCode = permissionRequestCode)
    @PermissionRationale(requestCode = permissionRequestCode)
    public void onBasicPermissionFailed() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // BaseActivity.onCreate sets the layout and would lock portrait.
        // setFORCE_SCREEN_ORIENTATION_PORTRAIT returns false here, so the lines below alone decide
        // the orientation.
        super.onCreate(savedInstanceState);
        // Only screen_type 1 gives landscape. A missing extra defaults to 0 and, like every other
        // value, gives portrait.
        int screenType = getIntent().getIntExtra("screen_type", 0);

        if (screenType == 1) {
            LogUtil.i("scheme", "onCreate() 发生了,横屏：" + this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            LogUtil.i("scheme", "onCreate() 发生了,竖屏：" + this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        requestBasicPermissions();
        loadFragment();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Only the two fixed orientations are recorded; any other requested value leaves
        // orientationState as it was.
        switch (getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                orientationState = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                LogUtil.i("scheme", "onPause() 发生了，当前页面 横屏" + this);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                orientationState = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                LogUtil.i("scheme", "onPause() 发生了，当前页面 竖屏" + this);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-requests the orientation saved in onPause. For example, a page opened with
        // screen_type 1 stores LANDSCAPE on pause, and this resume sets LANDSCAPE again.
        switch (orientationState) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                LogUtil.i("scheme", "onResume() 发生了，设置页面状态为 横屏" + this);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                LogUtil.i("scheme", "onResume() 发生了，设置页面状态为 竖屏" + this);
                break;
        }
    }

    @Override
    protected boolean setFORCE_SCREEN_ORIENTATION_PORTRAIT() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i("zhaolei AppPageActivity", "onNewIntent() 发生了");
        // loadFragment reads getIntent(), so the new intent must be stored first; otherwise the
        // page would be rebuilt from the old intent.
        setIntent(intent);
        loadFragment();
    }

    /**
     * Builds a fresh AppPageFragment from the current intent and swaps it into R.id.container,
     * replacing any earlier page. The argument bundle starts from the intent's extras, so every
     * extra is passed on, and the keys below are then set explicitly.
     */
    private void loadFragment() {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        fragment = new AppPageFragment();
        String appId;
        String appUrl = "";
        String from = "";
        String code = "";
        Intent intent = getIntent();
        Bundle bundle;
        // With no extras, an empty Bundle is used so the puts below always have a target.
        if (intent.getExtras() == null) {
            bundle = new Bundle();
        } else {
            bundle = intent.getExtras();
        }
        Uri data = intent.getData();
        // A data URI is read only when FROM is not FROM_SCHEME_DEBUG. For example, a query of
        // app_id=a1&resource=r gives APPID "a1", APPURL "r", FROM FROM_SCHEME_OKR, DEBUG_TYPE ""
        // and CODE "". A missing query parameter is stored as null.
        if (data != null && !FROM_SCHEME_DEBUG.equals(bundle.getString(FROM))) {
            appId = data.getQueryParameter("app_id");
            String type;
            if (!FROM_SCHEME_DEBUG.equals(bundle.getString(FROM))) {
                appUrl = data.getQueryParameter("resource");
                from = FROM_SCHEME_OKR;
                type = "";
            } else {
                type = data.getQueryParameter("type");
                if (DEBUG_ONLINE.equals(type)) {
                    appUrl = data.getQueryParameter("app_url");
                } else if (DEBUG_OFFLINE.equals(type)) {
                    appUrl = data.getQueryParameter("app_manifest");
                } else {
                    appUrl = "";
                }
                from = "";
            }
            bundle.putString(DEBUG_TYPE, type);
            bundle.putString(APPID, appId);
            bundle.putString(APPURL, appUrl);
            bundle.putString(FROM, from);
            code = "";
        } else {
            // With no URI, or with FROM set to FROM_SCHEME_DEBUG, all four values come straight
            // from the extras and may be null.
            appId = getIntent().getStringExtra(APPID);
            appUrl = getIntent().getStringExtra(APPURL);
            from = getIntent().getStringExtra(FROM);
            code = getIntent().getStringExtra(CODE);
        }

        String md5 = getIntent().getStringExtra(MD5);
        // A null or empty md5 becomes "", unlike the other strings here, which may be passed on as
        // null.
        if (TextUtils.isEmpty(md5))
            md5 = "";
        String tokenStr = getIntent().getStringExtra(ACCESS_TOKEN);
        MainPageItem mainPageItem = getIntent().getParcelableExtra(INTENT_CONTENT);

        String loadpath = getIntent().getStringExtra("loadpath");

        bundle.putString(ACCESS_TOKEN, tokenStr);
        bundle.putString(APPID, appId);
        bundle.putString(CODE, code);
        bundle.putString(MD5, md5);
        bundle.putString(APPURL, appUrl);
        bundle.putString(FROM, from);
        bundle.putString(APP_NAME, getIntent().getStringExtra(APP_NAME));
        bundle.putString(APP_LOGO, getIntent().getStringExtra(APP_LOGO));
        bundle.putParcelable("content", mainPageItem);
        bundle.putString("loadpath", loadpath);
        bundle.putString(URI_SCHEME_DEBUG, getIntent().getStringExtra(URI_SCHEME_DEBUG));
        LogUtil.i("debugScheme=", getIntent().getStringExtra(URI_SCHEME_DEBUG));
        // Arguments are set before the transaction attaches the fragment.
        fragment.setArguments(bundle);
        beginTransaction.replace(R.id.container, fragment);
        // commitAllowingStateLoss lets the swap go through even after the activity's state was
        // saved, where commit() would throw. In both cases the transaction is applied
        // asynchronously.
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens unless the result is RESULT_OK. With RESULT_OK, the forwarding below
        // runs whatever the request code.
        if (Activity.RESULT_OK == resultCode) {
            // Each selected contact-mode item gets a P2P forward and each team-mode item a team
            // forward, with its accid as the target. Items of any other type are skipped.
            for (ContractsItem item :
                    SelectionState.getSelectedList()) {
                if (item.getObj_type() == SelectionState.MODE_CONTACT) {
                    forwardMessage(SelectionState.getCurrentMessage(), item.getAccid(), SessionTypeEnum.P2P);
                } else if (item.getObj_type() == SelectionState.MODE_TEAM) {
                    forwardMessage(SelectionState.getCurrentMessage(), item.getAccid(), SessionTypeEnum.Team);
                }
            }
            // A pending message, if present, goes to the same selection after the current one.
            // With one contact, one team and a pending message selected, that makes four forwards
            // and four toasts.
            if (SelectionState.getPendingMessage() != null) {
                for (ContractsItem item :
                        SelectionState.getSelectedList()) {
                    if (item.getObj_type() == SelectionState.MODE_CONTACT) {
                        forwardMessage(SelectionState.getPendingMessage(), item.getAccid(), SessionTypeEnum.P2P);
                    } else if (item.getObj_type() == SelectionState.MODE_TEAM) {
                        forwardMessage(SelectionState.getPendingMessage(), item.getAccid(), SessionTypeEnum.Team);
                    }
                }
            }
            // The reset runs only after both loops have read the selection and the messages.
            SelectionState.reset();
            // Request code 1 carries a location choice. The "result_choose_location" extra is sent
            // to the page as unescaped JSON through jsCallback.
            if(requestCode==1){
                ChooseLocationToJsBean chooseLocationToJsBean = (ChooseLocationToJsBean)data.getSerializableExtra("result_choose_location");
                if (jsCallback != null) {
                    jsCallback.respond(JsonUtils.toJsonUnescaped(chooseLocationToJsBean));
                }
            }
        }

    }

    /**
     * Sends a forward copy of message to one target. If createForwardMessage returns null, a
     * failure toast is shown and nothing is sent. Otherwise push info is attached, the push nick
     * is disabled, and the success toast appears right after sendMessage is called, without
     * waiting for a delivery result.
     */
    private void forwardMessage(IMMessage message, String targetId, SessionTypeEnum sessionType) {
        // 创建转发消息。
        IMMessage forwardMessage = MessageBuilder.createForwardMessage(message, targetId, sessionType);
        if (forwardMessage == null) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        attachPushInfo(forwardMessage);

        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePushNick = false;
        forwardMessage.setConfig(config);
        NIMClient.getService(MsgService.class).sendMessage(forwardMessage, false);
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
    }

    private void attachPushInfo(IMMessage message) {
        // With no provider configured, the message gets no custom push content or payload.
        CustomPushContentProvider customConfig = NimUIKit.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters the network receiver, then releases the LocationHelper instance and the
        // Umeng share API for this activity.
        super.onDestroy();
        unRegistNetworkConnectChangedReceiver();
        LocationHelper.getInstance().release();
        UMShareAPI.get(this).release();
    }

    /**
     * When set, this listener fully replaces the default back handling. The listener must finish
     * the activity itself if that is wanted.
     */
    protected BackPressListener backListener;

    @Override
    public void onBackPressed() {
        Log.e("activityfinish:", "AppPageActivity");
        if (backListener != null)
            backListener.onBackPressed();
        else
            super.onBackPressed();
    }

    /**
     * 更改回退按钮的监听事件
     */
    public void setBackListener(BackPressListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Unregisters any earlier receiver first, so repeated calls keep at most one registered. A
     * connectivity change, a Wi-Fi state change or a Wi-Fi network-state change each makes the
     * fragment resend its bridge data.
     */
    public void registNetworkConnectChangedReceiver() {
        unRegistNetworkConnectChangedReceiver();
        networkReceiver = new NetworkConnectChangedReceiver();
        networkReceiver.setNetworkChangeListener(new NetworkConnectChangedReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkChanged() {
                // Reads the fragment field when the broadcast arrives, so after onNewIntent the
                // newest fragment is the one notified.
                fragment.sendBridgeData();
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    public void unRegistNetworkConnectChangedReceiver() {
        // The field is nulled after unregistering. A second call, such as the one from onDestroy,
        // then does nothing instead of unregistering the same receiver again, which Android
        // rejects with an exception.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }


    /**
     * Starts a share of shareContent and answers the page through jsCallbackTmp, which is kept
     * apart from the jsCallback field. A ShareBean/ShareData pair created for this call is filled
     * by each callback that fires and sent as unescaped JSON. err is 0 on success, 3 on error or
     * warning, and 5 on cancel or dismiss.
     */
    public void share(final String shareContent, WebViewJavascriptBridge.JsResponder jsCallbackTmp) {
        final ShareBean shareBean = new ShareBean();
        final ShareData shareData = new ShareData();
        ShareUtils.share(this, shareContent, new ShareUtils.ShareCallback() {

            @Override
            public void onStart(SHARE_MEDIA shareMedia) {

            }

            @Override
            public void onResult(SHARE_MEDIA shareMedia) {
                LogUtil.i("sunwei", "ShareCompleteCallback onResult");
                shareData.setErrorcode(0);
                shareBean.setErr(0);
                shareBean.setMsg("分享成功了");
                shareBean.setRes(shareData);
                if (jsCallbackTmp != null) {
                    LogUtil.i("sunwei", "ShareCompleteCallback onResult jsCallbackTmp");
                    jsCallbackTmp.respond(JsonUtils.toJsonUnescaped(shareBean));
                }
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                LogUtil.i("sunwei", "ShareCompleteCallback onError");
                // errorcode is whatever ShareUtils.parseErrorCode derives from the throwable's
                // message. By contrast, success sends 0, a warning 3, and cancel or dismiss 2009.
                int errorCode = ShareUtils.parseErrorCode(throwable.getMessage());
                shareData.setErrorcode(errorCode);
                shareBean.setErr(3);
                shareBean.setMsg("分享失败了");
                shareBean.setRes(shareData);
                if (jsCallbackTmp != null) {
                    LogUtil.i("sunwei", "ShareCompleteCallback onError jsCallbackTmp");
                    jsCallbackTmp.respond(JsonUtils.toJsonUnescaped(shareBean));
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                LogUtil.i("sunwei", "ShareCompleteCallback onCancel");
                shareData.setErrorcode(2009);
                shareBean.setErr(5);
                shareBean.setMsg("取消分享了");
                shareBean.setRes(shareData);
                if (jsCallbackTmp != null) {
                    LogUtil.i("sunwei", "ShareCompleteCallback onCancel jsCallbackTmp");
                    jsCallbackTmp.respond(JsonUtils.toJsonUnescaped(shareBean));
                }
            }

            @Override
            public void onWarning(String msg) {
                LogUtil.i("sunwei", "ShareCompleteCallback onParamError");
                // A warning passes its own message text to the page instead of a fixed string.
                shareData.setErrorcode(3);
                shareBean.setErr(3);
                shareBean.setMsg(msg);
                shareBean.setRes(shareData);
                if (jsCallbackTmp != null) {
                    LogUtil.i("sunwei", "ShareCompleteCallback onParamError jsCallbackTmp");
                    jsCallbackTmp.respond(JsonUtils.toJsonUnescaped(shareBean));
                }
            }

            @Override
            public void onDismiss() {
                // A dismissal is reported exactly like a cancel.
                LogUtil.i("sunwei", "ShareCompleteCallback onShareDismiss");
                shareData.setErrorcode(2009);
                shareBean.setErr(5);
                shareBean.setMsg("取消分享了");
                shareBean.setRes(shareData);
                if (jsCallbackTmp != null) {
                    LogUtil.i("sunwei", "ShareCompleteCallback onShareDismiss jsCallbackTmp");
                    jsCallbackTmp.respond(JsonUtils.toJsonUnescaped(shareBean));
                }
            }


        });
    }

    /**
     * Stores the responder that a later location result with request code 1 answers through.
     */
    public void setJsCallback(WebViewJavascriptBridge.JsResponder jsCallback ){
        this.jsCallback = jsCallback;
    }

}
