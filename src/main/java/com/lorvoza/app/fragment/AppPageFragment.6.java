package com.lorvoza.app.fragment;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.utils.PermissionCheckUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvoza.app.R;
import com.lorvoza.app.WebViewJavascriptBridge;
import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.activity.CameraActivity;
import com.lorvoza.app.activity.SlidingActivity;
import com.lorvoza.app.chooseLocation.activity.ChooseLocationActivity;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.jsbeen.AddNavBtnBean;
import com.lorvoza.app.jsbeen.FileTransformJsBean;
import com.lorvoza.app.jsbeen.PushWindowBean;
import com.lorvoza.app.jsbeen.SetToolbarBean;
import com.lorvoza.app.jsbeen.SetToolbarItem;
import com.lorvoza.app.jsbeen.ToolbarSelectedBean;
import com.lorvoza.app.jsbeen.ToolbarSelectedItem;
import com.lorvoza.app.jsbeen.UpdateVoicePlayJsBean;
import com.lorvoza.app.jsbeen.UploadFile;
import com.lorvoza.app.jsbeen.forjs.EventBack;
import com.lorvoza.app.jsbeen.result.Allow;
import com.lorvoza.app.jsbeen.result.ChooseImageBean;
import com.lorvoza.app.jsbeen.result.ChooseLocationBean;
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
import com.lorvoza.app.jsbeen.result.SpecialBean;
import com.lorvoza.app.jsbeen.result.UploadFileBean;
import com.lorvoza.app.model.AppPageModel;
import com.lorvoza.app.presenter.AppPagePresenter;
import com.lorvoza.app.utils.ActionSheetDialog;
import com.lorvoza.app.zxing.activity.CaptureActivity;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityStackManager;
import unnamed.AppPageContract;
import unnamed.AppPrefs;
import unnamed.BackPressListener;
import unnamed.ClickThrottle;
import unnamed.CompressListener;
import unnamed.DeviceInfo2;
import unnamed.DialogListener;
import unnamed.DialogUtils;
import unnamed.DownloadListener3;
import unnamed.FileTransformCallback;
import unnamed.FileTransformer;
import unnamed.HttpClient;
import unnamed.ImagePicker2;
import unnamed.ImageCompressor;
import unnamed.ImageTarget;
import unnamed.ImageTransition;
import unnamed.JsApiRegistrar;
import unnamed.JsonUtils;
import unnamed.Logger;
import unnamed.MapUtils;
import unnamed.MediaPicker;
import unnamed.OkResponse;
import unnamed.RecognizerListener;
import unnamed.ResponseCallback;
import unnamed.HttpResponse;
import unnamed.SpeechRecognizer;
import unnamed.StringUtils;
import unnamed.UpdateManager;
import unnamed.UploadListener;
import unnamed.UrlUtils;
import unnamed.AudioPlayer;
import unnamed.RecordManager;
import unnamed.CosTransferManager;
import unnamed.ImageLoader;

public class AppPageFragment extends BaseWebViewFragment<AppPagePresenter, AppPageModel> implements AppPageContract.AppPageView  {
    OpenMapBean mapBean;
    private MainPageItem pageItem;
    private String accessToken, pageParam, appBaseUrl, appId, appMd5;
    private WebViewJavascriptBridge jsBridge;
    private String voiceToTextParams, playVoiceParams, recordParams;
    private PlayVoiceCallback dialogCallback;
    private JsCallbackHandler audioCallback;
    private RecordListener recordListener;
    private int fileChooserMode;
    private String jwt;
    private SpeechRecognizer appLoader;
    private AudioPlayer audioManager;
    boolean webReady;
    MediaPicker mediaPicker;
    String currentUrl;
    AppPageFragment pageFragment;
    ValueCallback<Uri[]> filePathCallback;
    WebChromeClient.FileChooserParams fileChooserParams;
    WebViewJavascriptBridge.BridgeListener bridgeListener;
    WebViewJavascriptBridge.JsResponder chooseImageCallback, menuCallback;

    @BindView(R.id.toolbar_container)
    RadioGroup mToolbarContainer; //自定义的toolbar区域
    @BindView(R.id.tabbar_line)
    View mToolbarLine;
    WebViewJavascriptBridge.JsResponder scanCallback, locationCallback, wifiCallback, networkCallback, shareCallback, recordCallback, backCallback, closeCallback, closeCallback2, playVoiceResponder, pauseVoiceResponder;
    boolean autoClose;
    String compression;
    private String currentTitle = "";
    private HashMap<String, String> extraParams = new HashMap<>();
    boolean pageLoaded = false;
    boolean hasError = false;
    BackPressListener backPressListener = new BackPressListener() {
        @Override
        public boolean onBackPressed() {
            goBack();
            try {
                Thread.sleep(300L);
            } catch (Exception e) {
            }
            return true;
        }
    };
    private long lastClickTime = 0L;
    private final String[] cameraPermissions = {Manifest.permission.CAMERA};
    String pendingUrl;
    private int pendingVoiceAction;
    private int chooseMode;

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
        public void onError(int errorCode, String message) {
            replyErrorCode(errorCode, message);
        }

        @Override
        public void onPartialResult(String resultString) {
        }

        @Override
        public void onFinalResult(String resultString) {
            replySpeechResult(callbackId, resultString, code, message);
        }

        @Override
        public void onFinish() {
            replyWithMessage(closeCallback, 0, "success");
            replyWithMessage(closeCallback2, 0, "success");
        }
    }

    class EventBackHandler implements WebViewJavascriptBridge.JsHandler {

        @Override
        public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
            // 手动调用返回键
            try {
                EventBack eventBack = (EventBack) JsonUtils.fromJson(data, EventBack.class);
                if (eventBack.getRes() != null && eventBack.getRes().getDirective() == 0) {
                    ActivityStackManager.getInstance().finishAppPageActivities();
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            url = url.startsWith("http") ? url : ("http://" + url);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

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
                    chooseImageBean = (ChooseImageBean) JsonUtils.fromJson(data, ChooseImageBean.class);
                    compression = chooseImageBean.getCompression();
                    fileChooserMode = chooseImageBean.getCount();
                } catch (Exception e) {
                }
                chooseImageCallback = responder;

                ActionSheetDialog dialog = new ActionSheetDialog(getActivity())
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false);
                if(chooseImageBean != null && chooseImageBean.getItems() != null && chooseImageBean.getItems().size() > 0) {
                    final int type = chooseImageBean.getType();
                    chooseMode = type;
                    ArrayList<String> items = chooseImageBean.getItems();
                    if(items.contains("camera")){
                        dialog.addSheetItem("手机拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        if ("Xiaomi".equals(Build.BRAND)) {
                                            if (ActivityCompat.checkSelfPermission(getContext(),
                                                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(getActivity(), cameraPermissions, 1400);
                                            } else {
                                                Intent intent = new Intent(getContext(), CameraActivity.class);
                                                AppPageFragment.this.startActivityForResult(intent, 0x110);
                                            }
                                        } else {
                                            if(type == 0) {
                                                // 拍照
                                                mediaPicker.captureMedia(2);
                                            } else {
                                                if (PermissionCheckUtils.b(getActivity(), "", 103)) {
                                                    RxGalleryFinalApi.a(AppPageFragment.this);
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
                                            mediaPicker.pickMedia(2);
                                        } else {
                                            JsChooseImageBean jsChooseImageBean = new JsChooseImageBean();
                                            if(fileChooserMode > 0 && fileChooserMode <= 9) {
                                                chooseImages();
                                            } else {
                                                jsChooseImageBean.setErr(3);
                                                jsChooseImageBean.setMsg("参数不合法");
                                                jsChooseImageBean.setRes(new ArrayList<>());
                                                if (chooseImageCallback != null) {
                                                    chooseImageCallback.respond(JsonUtils.toJson2(jsChooseImageBean));
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                } else {
                    final int type = chooseImageBean.getType();
                    dialog.addSheetItem("手机拍照", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    if(type == 0) {
                                        // 拍照
                                        mediaPicker.captureMedia(2);
                                    } else {
                                        if (PermissionCheckUtils.b(getActivity(), "", 103)) {
                                            RxGalleryFinalApi.a(AppPageFragment.this);
                                        }
                                    }
                                }
                            })
                            .addSheetItem("手机相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    if(type == 0) {
                                        mediaPicker.pickMedia(2);
                                    } else {
                                        JsChooseImageBean jsChooseImageBean = new JsChooseImageBean();
                                        if(fileChooserMode > 0 && fileChooserMode <= 9) {
                                            chooseImages();
                                        } else {
                                            jsChooseImageBean.setErr(3);
                                            jsChooseImageBean.setMsg("参数不合法");
                                            jsChooseImageBean.setRes(new ArrayList<>());
                                            if (chooseImageCallback != null) {
                                                chooseImageCallback.respond(JsonUtils.toJson2(jsChooseImageBean));
                                            }
                                        }
                                    }
                                }
                            });
                }
                dialog.show();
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
        JsApiRegistrar.registerStorageGet(jsBridge);
        JsApiRegistrar.registerStorageDelete(jsBridge);
        JsApiRegistrar.registerLandscapeLeft(jsBridge, getActivity(), new JsApiRegistrar.OrientationCallback() {
            @Override
            public void onOrientationChanged(boolean landScape) { // 横屏后，返回时不强制刷新
                hasError = false;
            }
        });
        JsApiRegistrar.registerClearBackList(jsBridge);

        //打开一个新的webview window
        JsApiRegistrar.registerPushWindow(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {

                LogUtil.e("scheme", "pushwindow执行了");
                String pageKey = getActivity().toString() + pageFragment.toString() + "window.pushWindow";
                if (ClickThrottle.getInstance().isRapidRepeat(pageKey)) {
                    return;
                }

                PushWindowBean pushBean = JSON.parseObject(data, PushWindowBean.class);
                if (pushBean.getUrl().startsWith("epp-")) {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(pushBean.getUrl()));
                    startActivity(intent2);
                } else {
                    Intent intent = new Intent(getActivity(), AppPageActivity.class);
                    intent.putExtra("from", "from_pushwindow");
                    if (pushBean.getData() != null) {//简简单单拼个query进去
                        String appUrl = "?";
                        Map<?, ?> map = MapUtils.toMap(pushBean.getData());
                        for (Map.Entry<?, ?> entry : map.entrySet()) {
                            appUrl += (entry.getKey() + "=" + entry.getValue() + "&");
                        }
                        appUrl = appUrl.substring(0, appUrl.length() - 1);
                        intent.putExtra("appUrl", appUrl);
                    } else {
                        String appUrl = UrlUtils.resolveUrl(appBaseUrl, pushBean.getUrl());
                        intent.putExtra("appId", appId);
                        intent.putExtra("code", accessToken);
                        intent.putExtra("md5", appMd5);
                        intent.putExtra("appUrl", appUrl);
                        intent.putExtra("jwt", jwt);
                    }
                    intent.putExtra("screen_type",pushBean.getOrientation());
                    LogUtil.e("scheme", "screen_type：" + pushBean.getOrientation());
                    startActivityForResult(intent, 289);
                }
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
                    Allow allow = (Allow) JsonUtils.fromJson(data, Allow.class);
                    boolean b = allow.isAllow();
                    Logger.logErrorMessage("AllowPullDownRefresh" + b);
                    mllRefrsh.setEnabled(b);
                    webView.setEnableDefault(b);

                    SpecialBean specialBean = new SpecialBean();
                    specialBean.setMsg("success");
                    specialBean.setErr(0);
                    responder.respond(specialBean.toJsonNullRes());
                } catch (Exception e) {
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
                    openLocationBean = (OpenMapBean) JsonUtils.fromJson(data, OpenMapBean.class);
                } catch (Exception ignored) {}
                if (DeviceInfo2.isGpsEnabled(getActivity())){//gps开启的情况下
                    openMap(openLocationBean);
                } else {
                    boolean b1 = StringUtils.isBlank(openLocationBean.getLongitude());
                    boolean b2 = StringUtils.isBlank(openLocationBean.getLatitude());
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
                locationCallback = responder;
                boolean has_longitude = false, has_latitude = false;
                double longitude = 0, latitude = 0;
                boolean autoCloseValue;
                int type = 1;
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(data).getAsJsonObject();
                if (jsonObject.has("autoClose")) {
                    autoCloseValue = jsonObject.get("autoClose").getAsBoolean();
                } else {
                    autoCloseValue = true;
                }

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
                            locationCallback.respond(JsonUtils.toJson2(bean));
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                        }
                    });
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
                    EnabledBean bean = (EnabledBean) JsonUtils.fromJson(data, EnabledBean.class);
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
                AppPageActivity appPageActivity = (AppPageActivity) getActivity();
                shareCallback = responder;
                appPageActivity.share(data, shareCallback);
            }
        });

        JsApiRegistrar.registerChatSession(jsBridge, getActivity());
        //ui.toolbar
        JsApiRegistrar.registerToolBar(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                Log.i("ToolbarTag", "ui.toolbar: " + data);
                final SetToolbarBean bean = (SetToolbarBean) JsonUtils.fromJson(data, SetToolbarBean.class);
                if (bean.getItems()!=null&&bean.getItems().size()>=2&&bean.getItems().size()<=5){
                    if(bean.getItems() != null && bean.getItems().size() > 0) {
                        mToolbarContainer.setVisibility(View.VISIBLE);
                        mToolbarLine.setVisibility(View.VISIBLE);
                        mToolbarContainer.removeAllViews();
                        //计算每个RadioButton的宽度
                        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        //屏幕宽度
                        int width = wm.getDefaultDisplay().getWidth();
                        int radioButtonWidth = 0;
                        radioButtonWidth = width / bean.getItems().size();
                        for (int i = 0; i < bean.getItems().size(); i++) {
                            final RadioButton button = new RadioButton(getActivity());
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
                            if (bean.getSelected() != i) {
                                ImageLoader.with(getActivity())
                                        .asDrawable()
                                        .load(((SetToolbarItem) bean.getItems().get(i)).getNormalImage())
                                        .into(new ImageTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, ImageTransition<? super Drawable> transition) {
                                                resource.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp20v), getResources().getDimensionPixelSize(R.dimen.dp20));//必须设置大小，否则视图不会显示
                                                button.setCompoundDrawables(null, resource, null, null);
                                            }
                                        });
                            }
                            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        if (TextUtils.isEmpty(bean.getSelectedColor())) {
                                            button.setTextColor(getResources().getColor(R.color.bottom_selected));
                                        } else {
                                            button.setTextColor(Color.parseColor(bean.getSelectedColor()));
                                        }
                                        ImageLoader.with(getActivity())
                                                .asDrawable()
                                                .load(((SetToolbarItem) bean.getItems().get(itemIndex)).getSelectedImage())
                                                .into(new ImageTarget<Drawable>() {
                                                    @Override
                                                    public void onResourceReady(Drawable resource, ImageTransition<? super Drawable> transition) {
                                                        resource.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp20v), getResources().getDimensionPixelSize(R.dimen.dp20));//必须设置大小，否则视图不会显示
                                                        button.setCompoundDrawables(null, resource, null, null);
                                                    }
                                                });
                                    } else {
                                        button.setTextColor(getResources().getColor(R.color.font_content));
                                        ImageLoader.with(getActivity())
                                                .asDrawable()
                                                .load(((SetToolbarItem) bean.getItems().get(itemIndex)).getNormalImage())
                                                .into(new ImageTarget<Drawable>() {
                                                    @Override
                                                    public void onResourceReady(Drawable resource, ImageTransition<? super Drawable> transition) {
                                                        resource.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp20v), getResources().getDimensionPixelSize(R.dimen.dp20));//必须设置大小，否则视图不会显示
                                                        button.setCompoundDrawables(null, resource, null, null);
                                                    }
                                                });
                                    }
                                }
                            });
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ToolbarSelectedBean selectedBean = new ToolbarSelectedBean();
                                    selectedBean.setErr(0);
                                    selectedBean.setMsg("选择成功");
                                    ToolbarSelectedItem selectedItem = new ToolbarSelectedItem();
                                    selectedItem.setSelected(itemIndex);
                                    selectedBean.setRes(selectedItem);
                                    jsBridge.callHandler("ui.toolBar", JsonUtils.toJson2(selectedBean));
                                }
                            });
                            mToolbarContainer.addView(button, radioButtonWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (bean.getSelected() == i) {
                                button.setChecked(true);
                            } else {
                                button.setChecked(false);
                            }
                            if (bean.getType() == 0) {
                                button.setText(((SetToolbarItem) bean.getItems().get(i)).getTitle());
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
                    jsBridge.callHandler("ui.toolBar", JsonUtils.toJson2(errorBean));
                }
            }
        });
        //文件上传
        JsApiRegistrar.registerUploadFile(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                Log.i("AppPageTag", "open.uploadFile: " + data);
                UploadFile uploadFile = (UploadFile) JsonUtils.fromJson(data, UploadFile.class);
                PostRequest request = (PostRequest) HttpClient.post(uploadFile.getUrl()).tag(this);//以当前处理器作为请求tag
                List<UploadFile.FilesBean> files = uploadFile.getFiles();
                for(int i = 0; i < files.size(); i++) {
                    UploadFile.FilesBean file = files.get(i);
                    final double compression = file.getCompression();
                    final String filePath = file.getFilePath();
                    String fileName = filePath.substring(filePath.lastIndexOf("/"));
                    if(extraParams != null) {
                        String prefKey = StringUtils.toPrefKey(fileName);
                        String oldPath = (String) AppPrefs.getPref(prefKey, (Object) "");
                        String name = file.getName();
                        final File file2 = new File(oldPath);

                        final ArrayList<File> list = new ArrayList<>();
                        if (compression != 0) {
                            ImageCompressor.with(file2)
                                    .compress(new CompressListener<File, File>() {
                                        @Override
                                        public File compressFile(File ori) throws Exception {
                                            File newFile = (File) ImagePicker2.with(getActivity())
                                                    .load(ori).execute().get(0);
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
                    JSONObject jsonObject1 = jsonObject.getJSONObject("header");
                    Iterator localIt = jsonObject1.keys();
                    while (localIt.hasNext()) {//增加header
                        String key = (String) localIt.next();
                        String value = jsonObject1.getString(key);
                        Log.i("AppPageTag", "header: " + key);
                        request.headers(key, value);
                    }
                    JSONObject jsonObject2 = jsonObject.getJSONObject("formData");
                    Iterator localIt2 = jsonObject2.keys();
                    while (localIt2.hasNext()) {//增加formData
                        String key = (String) localIt2.next();
                        String value = jsonObject2.getString(key);
                        Log.i("AppPageTag", "formData: " + key + " : " + value);
                        request.params(key, value);
                    }

                    request.execute(new ResponseCallback<Object>() {
                        UploadFileBean uploadfileBean = new UploadFileBean();

                        @Override
                        public Object convertResponse(OkResponse okResponse) throws Throwable {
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
                                String string = response.getRawResponse().body().string();
                                Log.i("AppPageTag", "success： " + string);
                                uploadfileBean.setErr(0);
                                uploadfileBean.setMsg("success");
                                UploadFileBean.DataBean dataBean = new UploadFileBean.DataBean();
                                dataBean.setData(string);
                                uploadfileBean.setRes(dataBean);
                                Log.e("AppPageTag", JsonUtils.toJson2(uploadfileBean));
                                responder.respond(JsonUtils.toJson2(uploadfileBean));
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
                            if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                                Log.e("AppPageTag", "网络连接失败，请连接网络");
                                uploadfileBean.setErr(3);
                                uploadfileBean.setMsg("网络连接失败，请连接网络");
                                uploadfileBean.setRes("网络连接失败，请连接网络");
                                responder.respond(JsonUtils.toJson2(uploadfileBean));
                            } else if (exception instanceof SocketTimeoutException) {
                                Log.e("AppPageTag", "网络连接超时");
                                uploadfileBean.setErr(3);
                                uploadfileBean.setMsg("网络连接超时");
                                uploadfileBean.setRes("网络连接超时");
                                responder.respond(JsonUtils.toJson2(uploadfileBean));
                            } else if (exception instanceof HttpException) {
                                Log.e("AppPageTag", "服务器响应404 or 500");
                                uploadfileBean.setErr(3);
                                uploadfileBean.setMsg("服务器错误");
                                uploadfileBean.setRes("服务器错误");
                                responder.respond(JsonUtils.toJson2(uploadfileBean));
                            } else if (exception instanceof HttpRetryException) {
                                Log.e("AppPageTag", "服务器拒绝请求");
                                uploadfileBean.setErr(3);
                                uploadfileBean.setMsg("服务器拒绝请求");
                                uploadfileBean.setRes("服务器拒绝请求");
                                responder.respond(JsonUtils.toJson2(uploadfileBean));
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        JsApiRegistrar.registerCloseWebviewDetector(jsBridge);

        //选择地图位置
        JsApiRegistrar.registerChooseLocation(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                Log.e("AppPageTag",data);
                try{
                    ChooseLocationBean bean= (ChooseLocationBean)JsonUtils.fromJson(data,ChooseLocationBean.class);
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
                    AddNavBtnBean bean = (AddNavBtnBean) JsonUtils.fromJson(data, AddNavBtnBean.class);
                    ImageLoader.withContext(getContext())
                            .load(bean.getImageUrl())
                            .into(new ImageTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, ImageTransition<? super Drawable> transition) {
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
                    FileTransformJsBean bean = (FileTransformJsBean) JsonUtils.fromJson(data, FileTransformJsBean.class);
                    final String filePath = bean.getFilePath();
                    String tagFormat = bean.getTagFormat();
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
                                responder.respond(JsonUtils.toJson2(resBean));
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            if (responder != null) {
                                ErrorCodeBean resBean = new ErrorCodeBean();
                                ErrorCodeBean.ErrorCodeRes resRes = new ErrorCodeBean.ErrorCodeRes();
                                ErrorCodeBean.ErrorCodeRes.ErrorCodeData resData = new ErrorCodeBean.ErrorCodeRes.ErrorCodeData();
                                resRes.setData(resData);
                                resRes.setErrorcode(UpdateManager.getInstance().validBuildCodeOrDefault(errorCode));
                                resBean.setRes(resRes);
                                resBean.setErr(3);
                                resBean.setMsg(UpdateManager.getInstance().validBuildCodeOrDefault(errorCode) == 2002 ? "识别失败" : message);
                                responder.respond(JsonUtils.toJson2(resBean));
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
                    FileUploadDownloadRes.FileUploadDownloadData bean = (FileUploadDownloadRes.FileUploadDownloadData) JsonUtils.fromJson(data, FileUploadDownloadRes.FileUploadDownloadData.class);
                    final String fileName = bean.getFileName();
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
                                responder.respond(JsonUtils.toJson2(os_bean));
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
                                responder.respond(JsonUtils.toJson2(bean));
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
                    FileUploadDownloadRes.FileUploadDownloadData bean = (FileUploadDownloadRes.FileUploadDownloadData) JsonUtils.fromJson(data, FileUploadDownloadRes.FileUploadDownloadData.class);
                    final String filePath = bean.getFilePath();
                    CosTransferManager.getInstance().uploadFile(filePath, new UploadListener() {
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
                                responder.respond(JsonUtils.toJson2(os_bean));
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
                                responder.respond(JsonUtils.toJson2(bean));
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
                playVoiceResponder = responder;
                pendingVoiceAction = 3;
                playVoiceParams = data;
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
                    UpdateVoicePlayJsBean bean = (UpdateVoicePlayJsBean) JsonUtils.fromJson(data, UpdateVoicePlayJsBean.class);
                    int type = bean.getType();
                    if(dialogCallback == null) {
                        dialogCallback = new PlayVoiceCallback();
                        audioManager = AudioPlayer.getInstance();
                        audioManager.setCallback(dialogCallback);
                    }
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
                pendingVoiceAction = 2;
                voiceToTextParams = data;
                if(checkAudioPermissions()) {
                    startVoiceToText();
                }
            }
        });

        //开始录音
        JsApiRegistrar.registerMediaRecording(jsBridge, new WebViewJavascriptBridge.JsHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
                recordCallback = responder;
                recordParams = data;
                pendingVoiceAction = 1;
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
                lastClickTime = System.currentTimeMillis();
                backCallback = responder;
                if(recordListener == null) {
                    recordListener = new RecordListener();
                    RecordManager.getInstance().setListener(recordListener);
                }
                RecordManager.getInstance().stop();
            }
        });

        JsApiRegistrar.registerConnectPrint(jsBridge, (Context) getActivity());
        JsApiRegistrar.registerDisconnectPrint(jsBridge, (Context) getActivity());
        JsApiRegistrar.registerIsConnectedPrint(jsBridge, (Context) getActivity());
        JsApiRegistrar.registerPrintContent(jsBridge);

        JsApiRegistrar.registerSetClipBoardData(getActivity(), jsBridge);
        JsApiRegistrar.registerGetClipBoardData(getActivity(), jsBridge);

    }
}
