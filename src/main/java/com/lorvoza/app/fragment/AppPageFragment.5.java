package com.lorvoza.app.fragment;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.utils.MediaScanner;
import com.lorvoza.app.R;
import com.lorvoza.app.WebViewJavascriptBridge;
import com.lorvoza.app.activity.BaseActivity;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.db.StatisticsConstants;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.jsbeen.DashMenuItem;
import com.lorvoza.app.jsbeen.DashMenuItemNew;
import com.lorvoza.app.jsbeen.result.DashboardBean;
import com.lorvoza.app.jsbeen.result.DashboardBeanNew;
import com.lorvoza.app.jsbeen.result.JsChooseImageBean;
import com.lorvoza.app.jsbeen.result.OpenMapBean;
import com.lorvoza.app.jsbeen.result.ScanBean;
import com.lorvoza.app.jsbeen.result.ScanData;
import com.lorvoza.app.jsbeen.result.SpecialBean;
import com.lorvoza.app.model.AppPageModel;
import com.lorvoza.app.presenter.AppPagePresenter;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import unnamed.BackPressListener;
import unnamed.AppPageContract;
import unnamed.ActivityStackManager;
import unnamed.UriPathUtils;
import unnamed.JsonUtils;
import unnamed.ChattingAccountHelper;
import unnamed.DialogUtils;
import unnamed.ConfirmCallback;
import unnamed.MediaPicker;
import unnamed.AppPrefs;
import unnamed.StringUtils;
import unnamed.bwx;
import unnamed.bwy;
import unnamed.bxq;
import unnamed.bxs;
import unnamed.bxu;
import unnamed.RecognizerListener;

public class AppPageFragment extends BaseWebViewFragment<AppPagePresenter, AppPageModel> implements AppPageContract.AppPageView {
    OpenMapBean mapBean;
    private String appId;
    private String appTitle;
    private LocalBroadcastManager broadcastManager;
    private File appFileDir;
    private String appFolderName;
    private MainPageItem pageItem;
    private int chooseMode;
    private boolean appLoaded;
    private IMMessage chatMessage;
    private String allowedHost;
    boolean backEventHandled;
    MediaPicker fileChooser;
    String currentUrl;
    WebViewJavascriptBridge.ResponseCallback chooseImageCallback;
    WebViewJavascriptBridge.ResponseCallback menuCallback;
    WebViewJavascriptBridge.ResponseCallback scanCallback;
    WebViewJavascriptBridge.ResponseCallback cameraCallback;
    WebViewJavascriptBridge.ResponseCallback dataCallback;
    private HashMap<String, String> extraParams = new HashMap<String, String>();
    WebChromeClient.FileChooserParams fileChooserParams;
    boolean customViewShowing = false;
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
                            scanCallback.respond(JsonUtils.toJson2(scanBean));
                        }
                    }
                }
                break;

            case 7000:
                onSpecialResult();
                break;
            case 8000:
                openMap(mapBean);
                break;
            case 9000:
                requestWifiPermissions();
                break;

            case 273:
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

                    headerView.setVisibility(View.VISIBLE);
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
                            LogUtil.e("chooseimg:", JsonUtils.toJson2(s));
                            menuCallback.respond(JsonUtils.toJson2(s));
                        }
                    } else {
                        if (menuCallback != null) {
                            DashboardBean db = new DashboardBean();
                            db.setErr(0);
                            db.setRes(choosed);
                            db.setMsg("调用成功");
                            LogUtil.e("chooseimg:", JsonUtils.toJson2(db));
                            menuCallback.respond(JsonUtils.toJson2(db));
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
            case 19001:
                if (resultCode == Activity.RESULT_OK) {
                    RxGalleryFinalApi.a(getActivity(), new MediaScanner.ScanCallback() {
                        @Override
                        public void a(String[] scanPaths) {
                            ArrayList<String> storePath = new ArrayList<>();
                            String originPath = scanPaths[0];
                            String filename = originPath.substring(originPath.lastIndexOf("/"));
                            String path = "https://resource/img" + filename;
                            extraParams.put(filename, originPath);
                            AppPrefs.putPref(filename, originPath);
                            storePath.add(StringUtils.encode(path));
                            JsChooseImageBean json = new JsChooseImageBean();
                            json.setErr(0);
                            json.setMsg("success");
                            json.setRes(storePath);
                            if (chooseImageCallback != null) {
                                chooseImageCallback.respond(JsonUtils.toJson2(json));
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
                        chooseImageCallback.respond(JsonUtils.toJson2(json));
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
        if ("Xiaomi".equals(Build.BRAND)) {
            if(resultCode == Activity.RESULT_OK){
                String path = data.getStringExtra("path");
                Uri mediaUri = Uri.fromFile(new File(path));
                if (chooseImageCallback != null) {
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
                        chooseImageCallback.respond(JsonUtils.toJson2(json));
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
    class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            if(!url.startsWith("http")) {
                url = "http://" + url;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
    /**
     * code, message and callbackId are fixed before recognition starts and are repeated in the
     * final reply. Partial results are ignored. onFinish answers both close callbacks with
     * success.
     */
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
        public void onError(int errorCode, String errorMessage) {
            replyErrorCode(errorCode, errorMessage);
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

    void showContent() {
        mllRefrsh.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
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

    private WebResourceResponse interceptRequest(WebView view, String url, WebResourceRequest request) {
        WebResourceResponse response = null;
        // For these hosts the WebView still loads the page itself, because response stays null. A
        // parallel request is sent only to detect 401. On 401, the dialog's confirm clears the
        // activity stack and the chat account and restarts MainActivity.
        if (url.contains("http://cloud.in.company.example") || url.contains("http://cloud.company.example") || url.contains("http://devsso.in.company.example")) {
            bxq okHttpClient = new bxq();
            bxs.a builder = new bxs.a()
                    .a(url);
            okHttpClient.a(builder.b()).a(new bwy() {
                @Override
                public void onFailure(bwx call, IOException e) {
                }

                @Override
                public void onResponse(bwx call, bxu response) throws IOException {
                    if (401 == response.c()) {
                        DialogUtils.showMessageDialog(getActivity(), getString(R.string.alert), getString(R.string.noouth), getString(R.string.noouth_btn), new ConfirmCallback() {

                            @Override
                            public void onConfirm() {
                                ActivityStackManager.getInstance().finishAll();
                                getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                                ChattingAccountHelper.clearChattingAccount();
                            }
                        });
                    }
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
                        url = url.replace(Uri.parse(url).getHost(), appFileDir.getAbsolutePath());
                        url = url.replace("https://", "");
                    } else if (url.contains("http://")) {
                        url = url.replace(Uri.parse(url).getHost(), appFileDir.getAbsolutePath());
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
        statisticsPage = StatisticsConstants.APPDETAIL + appId;
        statisticsId = appId;
        if (pageItem != null) {
            statisticsName = pageItem.getName();
        } else {
            statisticsName = "from_jpush";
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
        releaseAllAudio();
        backHandler = null;
        if (getActivity() instanceof MainActivity || !(getActivity() instanceof BaseActivity)) {
        }
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /**
     * Handles the back event, then blocks the calling thread for 300 ms before reporting it
     * consumed.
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
}
