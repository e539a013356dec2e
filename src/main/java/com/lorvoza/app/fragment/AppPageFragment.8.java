package com.lorvoza.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lorvoza.app.R;
import com.lorvoza.app.WebViewJavascriptBridge;
import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.entity.BridgeMenuBean;
import com.lorvoza.app.entity.LightUserInfoItem;
import com.lorvoza.app.entity.MiddleMenuBean;
import com.lorvoza.app.jsbeen.PushWindowBean;
import com.lorvoza.app.jsbeen.StorageBean2;
import com.lorvoza.app.jsbeen.StorageBean3;
import com.lorvoza.app.jsbeen.StorageBeanUserInfo;
import com.lorvoza.app.jsbeen.StorageItem;
import com.lorvoza.app.jsbeen.StorageItem2;
import com.lorvoza.app.jsbeen.StorageItem3;
import com.lorvoza.app.jsbeen.StorageItemUserInfo;
import com.lorvoza.app.jsbeen.forjs.EventBack;
import com.lorvoza.app.jsbeen.result.DeviceInfo;
import com.lorvoza.app.jsbeen.result.ErrorCodeBean;
import com.lorvoza.app.jsbeen.result.PlayErrorCodeBean;
import com.lorvoza.app.jsbeen.result.PlayVoiceBean;
import com.lorvoza.app.jsbeen.result.PlayVoiceDataBean;
import com.lorvoza.app.jsbeen.result.RecordBean;
import com.lorvoza.app.model.AppPageModel;
import com.lorvoza.app.presenter.AppPagePresenter;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import java.util.List;
import unnamed.AppPageContract;
import unnamed.BackPressListener;
import unnamed.BackStackManager;
import unnamed.BridgeMenuListener;
import unnamed.DeviceInfoUtil;
import unnamed.JsonUtil;
import unnamed.MediaPicker;
import unnamed.NetworkInfoUtil;
import unnamed.PlayCallback;
import unnamed.PopupMenuHelper;
import unnamed.RecognizerListener;
import unnamed.ResultCallback;
import unnamed.UpdateManager;
import unnamed.UserPrefs;
import unnamed.UuidFile;

public class AppPageFragment extends BaseWebViewFragment<AppPagePresenter, AppPageModel> implements AppPageContract.AppPageView {
    private List<MiddleMenuBean> middleMenus;
    private boolean canGoBack = false;
    boolean customViewShowing = false;
    boolean hasError = false;
    String currentUrl;
    boolean backEventHandled;
    private String pendingUrl;

    // For file picker
    MediaPicker fileChooser;
    WebChromeClient.FileChooserParams fileChooserParams;

    private long lastPageStartTime = 0L;
    private long lastClickTime = 0L;

    WebViewJavascriptBridge.JsResponder closeCallback;
    WebViewJavascriptBridge.JsResponder closeCallback2;

    WebViewJavascriptBridge.JsResponder errorCallback;
    WebViewJavascriptBridge.JsResponder backCallback;          // 播放回调给第三方

    WebViewJavascriptBridge.JsResponder networkCallback;          // networkChanger网络监听回调
    WebViewJavascriptBridge.JsResponder wifiCallback;
    WebViewJavascriptBridge.JsResponder dataCallback;      // 录音回调（对外的）
    WebViewJavascriptBridge.JsResponder debugCallback;        // 录音回调（联调用的）
    AppPageFragment pageFragment;

    BackPressListener backPressListener = new BackPressListener() {
        @Override
        public boolean onBackPressed() {
            AppPageFragment.this.handleBackEvent();
            try {
                Thread.sleep(300L);
            } catch (Exception e) {
            }
            return true;
        }
    };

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
            if (dataCallback != null) {
                dataCallback.respond(JsonUtil.toJson2(data));
            }
            if (debugCallback != null) {
                res.setData(new RecordBean.RecordResource.RecordResourceData());
                debugCallback.respond(JsonUtil.toJson2(data));
            }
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
            if (dataCallback != null) {
                dataCallback.respond(JsonUtil.toJson2(message));
            }
            if (debugCallback != null) {
                debugCallback.respond(JsonUtil.toJson2(message));
            }
            debugCallback = null;
        }
    }

    public void sendBridgeData() {
        if (networkCallback != null) {
            networkCallback.respond(JSON.toJSONString(NetworkInfoUtil.getNetworkInfo()));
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
        public void onError(int errorCode, String errorMsg) {
            replyErrorCode(errorCode, errorMsg);
        }

        @Override
        public void onPartialResult(String recognizedText) {
            // Partial result callback (unused in current flow)
        }

        @Override
        public void onFinalResult(String resultText) {
            replySpeechResult(callbackId, resultText, this.code, this.message);
        }

        @Override
        public void onFinish() {
            replyWithMessage(closeCallback, 0, "success");
            replyWithMessage(closeCallback2, 0, "success");
        }
    }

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
            playVoiceDataBean.setPlayState("0");
            playVoiceReSBean.setData(playVoiceDataBean);

            playVoiceBean.setErr(0);
            playVoiceBean.setMsg("success");
            playVoiceBean.setRes(playVoiceReSBean);
            if (errorCallback != null) {
                errorCallback.respond(JsonUtil.toJson2(playVoiceBean));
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
                errorCallback.respond(JsonUtil.toJson2(message));
            }
            if (backCallback != null) {
                backCallback.respond(JsonUtil.toJson2(message));
            }
        }
    }

    /**
     * 前端控制返回钮脚本句柄
     */
    class EventBackHandler implements WebViewJavascriptBridge.JsHandler {

        @Override
        public void handle(String data, WebViewJavascriptBridge.JsResponder responder) {
            try {
                EventBack eventBack = (EventBack) JsonUtil.fromJson(data, EventBack.class);
                if (eventBack.getRes() != null && eventBack.getRes().getDirective() == 0) {
                    BackStackManager.getInstance().finishAppPageActivities();
                }
            } catch (Exception e) {

            }
        }
    }

    class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri;

            if (!url.startsWith("http")) {
                uri = Uri.parse("http://" + url);

            } else {
                uri = Uri.parse(url);

            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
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
            try {
                StorageItem storageItem = JSON.parseObject(data, StorageItem.class);
                String key = storageItem.getKey() + "-" + storageItem.getSlot();

                if (UserPrefs.containsKey(key) || "device-system".equals(key)) {
                    if ("device-system".equals(key)) {
                        StorageBean3 storageBean = new StorageBean3();
                        storageBean.setErr(0);
                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.setSystemVersion(DeviceInfoUtil.getOsVersion());
                        deviceInfo.setModelName(DeviceInfoUtil.getModel());
                        deviceInfo.setResolution(DeviceInfoUtil.getScreenSize());
                        deviceInfo.setUuid(UuidFile.loadUuid());
                        deviceInfo.setMac(DeviceInfoUtil.getMacAddress2());
                        deviceInfo.setImei(DeviceInfoUtil.getImei());
                        StorageItem3 storageItem3 = new StorageItem3();
                        storageItem3.setValue(deviceInfo);
                        storageBean.setRes(storageItem3);
                        storageBean.setMsg("取值成功");
                        return JSON.toJSONString(storageBean);
                    } else if ("user-system".equals(key)) {
                        Object object = UserPrefs.getValue("user-system", "");
                        LightUserInfoItem lightUserInfoItem = (LightUserInfoItem) JsonUtil.fromJson(String.valueOf(object),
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
            AppPageActivity.start(getActivity(), pushWindowBean.getUrl());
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
                titleBar.setMenuIcon(R.drawable.menu);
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

            } catch (JsonParseException e) {

            }
        }
    }
}
