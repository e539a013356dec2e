/*
 * Runs continuous location updates through the AMap location client and reports each result to one
 * LocationCallback. It is a single shared instance set up by chained calls: setContext, then
 * setCallback, then setupClient, then startLocation. setupClient must come after setContext,
 * because the client is built from the stored context. Failed or null fixes are logged as an
 * analytics event before callback.fail() runs. release destroys the client and clears the client,
 * options, listener and callback, so the next setupClient builds everything again.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocationHelper {
    private static volatile LocationHelper instance = null;

    private LocationHelper() {

    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    public interface LocationCallback {
        void fail();

        void success(AMapLocation location);
    }

    /**
     * Read each time a location arrives, so calling setCallback after setupClient still takes
     * effect; it may be null, and every call to it is guarded.
     */
    private LocationCallback callback;

    private AMapLocationClient locationClient;
    private AMapLocationClientOption clientOption;
    private AMapLocationListener locationListener;

    private Context context;
    private static SimpleDateFormat dateFormat = null;


    public LocationHelper setContext(Context context) {
        this.context = context;
        return this;
    }

    public LocationHelper setCallback(LocationCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The client, options and listener are each created only once, so repeated calls reuse them;
     * the option and listener are still set on the client again each time.
     */
    public LocationHelper setupClient() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
        }
        if (clientOption == null) {
            clientOption = createClientOption();
        }
        locationClient.setLocationOption(clientOption);
        if (locationListener == null) {
            locationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation != null) {
                        // An error code of 0 means success; any other code goes to the analytics
                        // branch below.
                        if (aMapLocation.getErrorCode() == 0) {
                            formatLocationInfo(aMapLocation);
                            if (callback != null) {
                                callback.success(aMapLocation);
                            }
                        } else {
                            int errCode = aMapLocation.getErrorCode();
                            Map<String, String> map = new HashMap<>();
                            // The event value joins code and text, for example "12:" followed by
                            // the error info.
                            map.put("errorCode", String.valueOf(errCode) + ":"
                                    + aMapLocation.getErrorInfo());
                            MobclickAgent
                                    .onEvent(context,
                                            "MAP_LOCATION_ERROR_CODE",
                                            map);
                            if (callback != null) {
                                callback.fail();
                            }
                        }
                    } else {
                        Map<String, String> map = new HashMap<String, String>();
                        // Event value meaning, in Chinese, that the AMapLocation passed in was
                        // null.
                        map.put("errorCode", "AMapLocation为null");
                        MobclickAgent
                                .onEvent(context,
                                        "MAP_LOCATION_ERROR_CODE",
                                        map);
                        if (callback != null) {
                            callback.fail();
                        }
                    }
                }
            };
        }
        locationClient.setLocationListener(locationListener);
        return this;
    }

    public void startLocation() {
        if (locationClient != null) {
            // Does nothing until setupClient has created the client, or after release.
            locationClient.startLocation();
        }
    }

    public void release() {
        if (locationClient != null) {
            // Only the client is destroyed, and the fields are cleared only when a client existed;
            // a release call before setupClient leaves a previously set callback in place.
            locationClient.onDestroy();
            locationClient = null;
            clientOption = null;
            locationListener = null;
            callback = null;
        }
    }


    private AMapLocationClientOption createClientOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Requests high-accuracy mode without GPS priority. Updates come every 2000 ms and keep
        // coming, because setOnceLocation is false, until the client is destroyed.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false);
        // 设置定位请求超时时间，单位是毫秒
        option.setHttpTimeOut(30000);
        // 设置定位间隔，单位毫秒
        option.setInterval(2000);
        // 设置是否返回地址信息
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        option.setOnceLocationLatest(false);
        // The protocol is set through a static method, so it applies to the location client class
        // as a whole rather than to this one option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(false);
        // 设置是否开启wifi扫描
        option.setWifiScan(true);
        // With caching off, each update is a fresh fix rather than a cached one.
        option.setLocationCacheEnable(false);
        return option;
    }

    /**
     * Builds a multi-line Chinese report: on success it lists coordinates, accuracy, speed,
     * address parts and fix time, and on failure it lists the error code, info and detail. Both
     * end with the callback time, and a null location gives null.
     */
    private static String formatLocationInfo(AMapLocation location) {
        if (null == location) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // 成功后处理
        if (location.getErrorCode() == 0) {
            sb.append("定位成功" + "\n");
            sb.append("定位类型: " + location.getLocationType() + "\n");
            sb.append("经    度    : " + location.getLongitude() + "\n");
            sb.append("纬    度    : " + location.getLatitude() + "\n");
            sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
            sb.append("提供者    : " + location.getProvider() + "\n");

            sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
            sb.append("角    度    : " + location.getBearing() + "\n");
            // 获取当前提供定位服务的卫星个数
            sb.append("星    数    : "
                    + location.getSatellites() + "\n");

            sb.append("国    家    : " + location.getCountry() + "\n");
            sb.append("省            : " + location.getProvince() + "\n");
            sb.append("市            : " + location.getCity() + "\n");
            sb.append("城市编码 : " + location.getCityCode() + "\n");
            sb.append("区            : " + location.getDistrict() + "\n");
            sb.append("区域 码   : " + location.getAdCode() + "\n");
            sb.append("地    址    : " + location.getAddress() + "\n");
            sb.append("兴趣点    : " + location.getPoiName() + "\n");
            //定位完成的时间
            sb.append("定位时间: " + formatTime(location.getTime(),
                    "yyyy-MM-dd HH:mm:ss") + "\n");
        } else {
            //定位失败
            sb.append("定位失败" + "\n");
            sb.append("错误码:" + location.getErrorCode() + "\n");
            sb.append("错误信息:" + location.getErrorInfo() + "\n");
            sb.append("错误描述:" + location.getLocationDetail() + "\n");
        }

        sb.append("回调时间: " + formatTime(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss") + "\n");

        String result = sb.toString();
        return result;
    }

    // 依照传入pattern格式化时间,默认yyyy-MM-dd HH:mm:ss
    private static String formatTime(long time, String pattern) {
        // An empty or null pattern falls back to "yyyy-MM-dd HH:mm:ss".
        String res = null;
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        // One formatter shared by all calls: it is built with Locale.CHINA on first use, and later
        // calls only swap its pattern. If building it throws, the result is the text "NULL".
        if (dateFormat == null) {
            try {
                dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
            } catch (Throwable e) {
            }
        } else {
            dateFormat.applyPattern(pattern);
        }
        if (dateFormat != null) {
            res = dateFormat.format(time);

        } else {
            res = "NULL";
        }
        return res;
    }

}
