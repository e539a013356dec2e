/*
 * Reads device facts: screen size, IMEI, Wi-Fi MAC address, model, OS version, GPS state and a
 * derived device id. Most getters take the application context from BaseApplication. The IMEI,
 * MAC, model, OS-version and device-id getters catch exceptions; the first four return "" on
 * failure. getMacAddress chooses its source by API level, and getUniqueId hashes Build fields into
 * an id.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lorvoza.app.BaseApplication;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.string.MD5;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 手机硬件设备相关信息,仅供参考
 */
public class DeviceInfo2 {

    /**
     * 取得屏幕分辨率大小
     */
    private static DisplayMetrics getScreenMetrics() {
        // Each call reads the metrics again from the default display; nothing is cached.
        WindowManager wm = (WindowManager) BaseApplication.getInstance().getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 屏幕宽度
     */
    public static int getScreenWidth() {
        return getScreenMetrics().widthPixels;
    }

    /**
     * 屏幕高度
     */
    public static int getScreenHeight() {
        return getScreenMetrics().heightPixels;
    }

    public static String getScreenSize() {
        String screenSize;
        // Height comes first, so a screen 1080 pixels wide and 1920 high gives "1920*1080".
        screenSize = getScreenHeight() + "*" + getScreenWidth();
        return screenSize;
    }


    public static String getImei() {
        String result = "";
        try {
            // Any exception, such as a missing permission, leaves the result as "".
            TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            result = telephonyManager.getDeviceId();
        } catch (Exception e) {

        }
        return result;
    }

    public static String getMacAddress() {
        String result = "";
        WifiManager wm;
        WifiInfo wi;
        // From Android 6.0 on, the MAC is read from the network interfaces; older versions ask
        // WifiManager for the connection info.
        if (isMarshmallowOrAbove()) {
            result = getWifiMacAddress();
        } else {
            try {
                wm = (WifiManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wi = wm.getConnectionInfo();
                result = wi.getMacAddress();
            } catch (Exception e) {
                // On any failure the method returns the empty default.
                return result;
            }
        }

        return result;
    }

    private static String getWifiMacAddress() {
        String result = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            Log.d("TEST_BUG", " interfaceName = " + interfaces);
            while (interfaces.hasMoreElements()) {
                NetworkInterface iF = interfaces.nextElement();
                byte[] addr = iF.getHardwareAddress();
                // Interfaces without a hardware address are skipped.
                if (addr == null || addr.length == 0) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : addr) {
                    // Each byte becomes two upper-case hex digits and a colon, and the trailing
                    // colon is removed below, so the bytes 0A and FF give "0A:FF".
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                String mac = buf.toString();
                Log.d("TEST_BUG", "interfaceName=" + iF.getName() + ", mac=" + mac);
                // Only the interface named wlan0 is kept; if none matches, the result stays "".
                if (iF.getName().equals("wlan0")) {
                    Log.d("TEST_BUG", " interfaceName =" + iF.getName() + ", mac=" + mac);
                    result = mac;
                }
            }
        } catch (Exception e) {

        }

        return result;
    }


    /**
     * 手机型号
     */
    public static String getModel() {
        String result = "";
        try {
            result = android.os.Build.MODEL;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 系统版本号
     */
    public static String getOsVersion() {
        String result = "";
        try {
            result = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * gps是否打开
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider, not network-based location.
        boolean flag = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        return flag;
    }

    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static String getUniqueId() {
        String id = "";
        // Several Build fields are joined into one string, but only its hashCode is used.
        String m_szDevIDShort = Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;

        try {
            String serial = null;
            // SERIAL is read by reflection. If that read or its toString throws, the catch hashes
            // the literal "serial" instead, so the id then depends on the Build fields alone.
            Field field = Build.class.getField("SERIAL");
            serial = field.get(null).toString();
            // The two hash codes become the UUID's high and low 64 bits, and the UUID's text is
            // then hashed with MD5.
            id = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
            id = MD5.getStringMD5(id);
            LogUtil.e("devlog uniqueId=", id+"   length="+id.length());
        } catch (Exception e) {
            id = new UUID(m_szDevIDShort.hashCode(), "serial".hashCode()).toString();
            id = MD5.getStringMD5(id);
            LogUtil.e("devlog uniqueId1=", id);


        }
        return id;
    }
}
