package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.netease.nim.uikit.common.util.log.LogUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceIdUtil {
    /**
     * Builds "a" followed by "wifi"+MAC, "imei"+IMEI and "sn"+SIM serial, each appended only when
     * non-empty. For example: "awifiAA:BB:CC:DD:EE:FFimei123". An exception stops the build,
     * keeping the parts added so far, at least "a".
     */
    public static String getUdid(Context context) {
        StringBuilder udid = new StringBuilder("a");

        try {
            String mac = getWlanMacAddress(context);
            if (!mac.isEmpty()) {
                udid.append("wifi").append(mac);
            }

            String imei = "";
            String sn = "";
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Without READ_PHONE_STATE granted, this branch leaves imei and sn empty.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
            } else {
                  imei = telephonyManager.getDeviceId();
                  sn = telephonyManager.getSimSerialNumber();
            }
                // Runs regardless of the branch above. A non-empty getDeviceId() wins; otherwise,
                // on API 23+, slot 0 is asked.
                if (telephonyManager.getDeviceId() != null && ! telephonyManager.getDeviceId().equals("") ) {
                    imei = telephonyManager.getDeviceId();
                } else if (android.os.Build.VERSION.SDK_INT >= 23) {
                    // 取第一个卡槽的设备号
                    imei = telephonyManager.getDeviceId(0);
                }

            // A null imei throws here and jumps to the catch, so no sn is appended.
            if (!imei.isEmpty()) {
                   udid.append("imei").append(imei);
            }
            if (!sn.isEmpty()) {
                   udid.append("sn").append(sn);
            }
        } catch (Exception ex) {
        }
        LogUtil.e("jdoe udid=","udid= "+udid.toString());
        return udid.toString();
    }
    /**
     * 获取wlan的Mac地址
     */
    public static String getWlanMacAddress(Context ctx) {
        String mac = "";
        // On API 23+ this default is returned when no interface named wlan0 exists or enumeration
        // throws.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            mac = "02:00:00:00:00:00";

            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!nif.getName().equalsIgnoreCase("wlan0")) {
                        continue;
                    }

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        // A wlan0 interface without a hardware address gives "", so getUdid skips
                        // the wifi part.
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X prints each byte as two uppercase hex digits, with negative bytes
                        // shown unsigned. For example, {10, -1} gives "0A:FF:" before the trailing
                        // colon is removed.
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            } catch (Exception e) {
            }
        } else {
            // Below API 23 the MAC comes from the current connection info, or is "" if any step
            // returns null.
            WifiManager mWiFiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            if (mWiFiManager != null && mWiFiManager.getConnectionInfo() != null
                    && mWiFiManager.getConnectionInfo().getMacAddress() != null) {
                mac = mWiFiManager.getConnectionInfo().getMacAddress();
            } else {
                mac = "";
            }
        }
        return mac;
    }

}
