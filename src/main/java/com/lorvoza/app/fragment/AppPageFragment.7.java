package com.lorvoza.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lorvoza.app.WebViewJavascriptBridge;
import com.lorvoza.app.activity.CameraActivity;
import com.lorvoza.app.activity.MapActivity;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.jsbeen.PlayRecordJsBean;
import com.lorvoza.app.jsbeen.RecordJsBean;
import com.lorvoza.app.jsbeen.result.ErrorCodeBean;
import com.lorvoza.app.jsbeen.result.JsChooseImageBean;
import com.lorvoza.app.jsbeen.result.LocationBean;
import com.lorvoza.app.jsbeen.result.LocationData;
import com.lorvoza.app.jsbeen.result.OpenMapBean;
import com.lorvoza.app.jsbeen.result.RecordVoiceToTextBean;
import com.lorvoza.app.jsbeen.result.SpecialBean;
import com.lorvoza.app.jsbeen.result.SpeechResultBean;
import com.lorvoza.app.jsbeen.result.StringBean;
import com.lorvoza.app.jsbeen.result.WifiInfoBean;
import com.lorvoza.app.jsbeen.result.WifiInfoData;
import com.lorvoza.app.model.AppPageModel;
import com.lorvoza.app.presenter.AppPagePresenter;
import com.lorvoza.app.zxing.activity.CaptureActivity;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import unnamed.AppPageContract;
import unnamed.BackPressListener;
import unnamed.ConfirmClickListener;
import unnamed.DeviceInfoUtil;
import unnamed.DialogUtil;
import unnamed.FileTransformListener;
import unnamed.FileTransformer;
import unnamed.ImagePicker;
import unnamed.JsonUtil;
import unnamed.LocationHelper;
import unnamed.MediaPicker;
import unnamed.PermissionHintUtil;
import unnamed.PermissionRequester;
import unnamed.RecognizerListener;
import unnamed.SharedStore;
import unnamed.SpeechRecognizer;
import unnamed.StringUtils;
import unnamed.ToastUtil2;
import unnamed.UpdateManager;
import unnamed.BitmapEncoder;
import unnamed.AudioPlayer;
import unnamed.RecordManager;

public class AppPageFragment extends BaseWebViewFragment<AppPagePresenter, AppPageModel>
        implements AppPageContract.AppPageView {


    private String remoteUrl;
    /**
     * Pending audio action waiting on request 1600: 1 record, 2 voice-to-text, 3 playback, 0 none.
     */
    private int pageState;


    /**
     * True only after pause() reported success; resumeAudio reads and clears it.
     */
    private boolean isOffline;
    /**
     * File path of the last playback request, replayed by resumeAudio.
     */
    private String jsPendingUrl = "";


    private WebViewJavascriptBridge jsBridge;

    /**
     * Selection mode passed straight to the gallery picker.
     */
    private int fileChooserMode;


    /***********变量********************/

    private String accessToken;


    private String currentTitle = "";
    private String cacheName;
    private String cacheKey;
    private PlayVoiceCallback dialogCallback;
    private RecordManager audioRecorder;
    private JsCallbackHandler audioCallback;
    private SpeechRecognizer appLoader;
    private RecordListener recordListener;
    private AudioPlayer audioManager;
    private String cachePath;
    /**
     * File name, leading '/' included, to local path for the latest image pick.
     */
    private HashMap<String, String> extraParams = new HashMap<>();
    private long lastPageStartTime = 0L;
    private MainPageItem pageItem;
    private final String[] cameraPermissions = {"android.permission.CAMERA"};
    private final String[] audioPermissions;

    boolean needRefresh;
    MediaPicker mediaPicker;
    String pageTag;
    WebChromeClient.FileChooserParams fileChooserParams;
    boolean autoClose;
    boolean loadStarted = false;
    boolean loadFailed = false;

    /**
     * Returns true for every back press. The 300 ms sleep runs on the calling thread after
     * handleBack, and an interrupt only cuts the pause short.
     */
    BackPressListener backPressListener = new BackPressListener() {
        @Override
        public boolean onBackPressed() {
            handleBack();
            try {
                Thread.sleep(300L);
            } catch (Exception e) {
                // an interrupted pause is ignored
            }
            return true;
        }
    };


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
        public void onError(int code, String desc) {
            replyErrorCode(code, desc);
        }

        /**
         * Partial results are dropped; the page sees only the final text.
         */
        @Override
        public void onPartialResult(String content) {

        }

        @Override
        public void onFinalResult(String content) {
            replySpeechResult(callbackId, content, code, message);
        }

        /**
         * Sends success to both close callbacks whatever the recognizer produced.
         */
        @Override
        public void onFinish() {
            replyWithMessage(closeCallback, 0, "success");
            replyWithMessage(closeCallback2, 0, "success");
        }
    }

    class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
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
            PlayRecordJsBean playRecord = (PlayRecordJsBean) JsonUtil.fromJson(cacheKey, PlayRecordJsBean.class);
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
                voiceToText = (RecordVoiceToTextBean) JsonUtil.fromJson(cachePath, RecordVoiceToTextBean.class);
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
                RecordJsBean record = (RecordJsBean) JsonUtil.fromJson(cacheName, RecordJsBean.class);
                lastPageStartTime = System.currentTimeMillis();
                if (recordListener == null) {
                    recordListener = new RecordListener();
                }
                audioRecorder = RecordManager.getInstance();
                audioRecorder.setListener(recordListener);
                String rootId = record.getRoot();
                int code = UpdateManager.getInstance().parseBuildNumber(rootId);
                String name = UpdateManager.getInstance().getVersionSuffix(rootId);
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
            closeCallback2.respond(JsonUtil.toJson2(errorCode));
        }
        if (closeCallback != null) {
            closeCallback.respond(JsonUtil.toJson2(errorCode));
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
            jsBridge.callHandler(callbackId, JsonUtil.toJson2(resultBean));
        } else {
            if (closeCallback != null) {
                closeCallback.respond(JsonUtil.toJson2(resultBean));
            }
        }
    }

    /**
     * 从相册选取图片
     */
    private void chooseImages() {
        ImagePicker.getInstance().openGallery(getActivity(), fileChooserMode, new ImagePicker.ImagePickCallback() {

            @Override
            public void onSingleImagePicked(ImageRadioResultEvent event) {
                // A path with no '/' makes lastIndexOf return -1 and substring(-1) throw, so this
                // relies on paths containing a slash.
                String path = event.a().c();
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
                SharedStore.putPref(StringUtils.convertPath(key), (Object) path);
                // IMG_20170601_152537.jpeg存本地文件路径 方便用户提交表单的时候使用
                strings.add(StringUtils.convertPath(field));
                // 把https://resource/img/IMG_20170601_152537.jpeg返回给网页 网页会把这个路径显示成本地图片
                JsChooseImageBean chooseImage = new JsChooseImageBean();
                chooseImage.setErr(0);
                chooseImage.setMsg("success");
                chooseImage.setRes(strings);
                if (chooseImageCallback != null) {
                    chooseImageCallback.respond(JsonUtil.toJson2(chooseImage));
                }
            }

            @Override
            public void onMultipleImagesPicked(ImageMultipleResultEvent event) {
                ArrayList<String> strings = new ArrayList<String>();
                extraParams = new HashMap<>();
                List<MediaBean> data = event.a();
                // Two images with the same file name share a key. The later path overwrites the
                // earlier one in extraParams and in the store, while both URLs stay in the
                // returned list.
                for (int i = 0; i < data.size(); i++) {
                    String path = data.get(i).c();
                    String key = path.substring(path.lastIndexOf("/"));
                    String field = "https://resource/img" + key;
                    extraParams.put(key, path);
                    SharedStore.putPref(StringUtils.convertPath(key), (Object) path);
                    strings.add(StringUtils.convertPath(field));
                }
                JsChooseImageBean chooseImage = new JsChooseImageBean();
                chooseImage.setErr(0);
                chooseImage.setMsg("success");
                chooseImage.setRes(strings);
                if (chooseImageCallback != null) {
                    chooseImageCallback.respond(JsonUtil.toJson2(chooseImage));
                }
            }
        });
    }

    /**
     * cameraCallback is the responder for location results in locateNow. chooseImageCallback also
     * receives replyStringResult.
     */
    WebViewJavascriptBridge.JsResponder chooseImageCallback, cameraCallback, wifiCallback, dataCallback, closeCallback, closeCallback2, errorCallback;
    String compression;

    /**
     * With GPS off the user is asked first. The left button still runs locateNow; the right one
     * opens location settings under request code 9000 and does not locate.
     */
    private void requestLocation() {
        if (DeviceInfoUtil.isGpsEnabled(getActivity())) {// 如果GPS已经开启就直接定位
            locateNow();
        } else {
            DialogUtil.showTwoButtonDialog(getActivity(), "打开GPS权限定位会更准确，要去打开吗？", "取消", "去设置", new ConfirmClickListener() {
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
                    locateNow();

                } else {
                    ToastUtil2.showLong("请允许位置权限");
                }
                break;
            case 1400:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    Intent intent = new Intent(getContext(), CameraActivity.class);
                    startActivityForResult(intent, 272);
                } else {
                    ToastUtil2.showLong("请允许相机权限");
                }
                break;
            case 1300:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    startActivityForResult(intent, 5000);
                } else {
                    ToastUtil2.showLong("请允许相机权限");
                }
                break;
            case 1200:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    replyWifiList();
                } else {
                    ToastUtil2.showLong("请允许位置权限和WIFI权限");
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
        chooseImageCallback.respond(JsonUtil.toJson2(stringBean));
    }

    private void openMap(OpenMapBean location) {
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra("location", location);
        getActivity().startActivity(intent);
    }

    private void requestLocationPermissions() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 1500);

    }

    /**
     * A grant under request code 1200 comes back to replyWifiList through
     * onRequestPermissionsResult.
     */
    private void requestWifiPermissions() {
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission-group.LOCATION")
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
            wifiCallback.respond(JsonUtil.toJson2(wifiInfoBean0));
        } else {
            WifiInfoBean wifiInfoBean = new WifiInfoBean();
            wifiInfoBean.setErr(0);
            wifiInfoBean.setMsg("获取wifi列表成功");
            wifiInfoBean.setRes(wifiInfoDataList);
            wifiCallback.respond(JsonUtil.toJson2(wifiInfoBean));
        }
    }

    private void locateNow() {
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
                                cameraCallback.respond(JsonUtil.toJson2(locationBean));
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
                        cameraCallback.respond(JsonUtil.toJson2(locationBean));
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
                    cameraCallback.respond(JsonUtil.toJson2(locationBean));
                }
                if (autoClose) {
                    LocationHelper.getInstance().release();
                }
            }
        }).setupClient().startLocation();
    }

}
