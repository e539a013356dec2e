/*
 * Reads the active network from ConnectivityManager. isNetworkAvailable and its alias isAvailable
 * answer only whether that network is connected. getNetworkInfo uses the application context, so
 * it needs no activity, and wraps availability and a type code from networkType into the answer
 * bean.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.jsbeen.result.GetNetWorkType;
import com.lorvoza.app.jsbeen.result.GetNetWorkTypeBean;

public class NetworkInfoUtil {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * The device.getNetworkType answer: availability and type (0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G,
     * 5 other).
     */
    public static GetNetWorkTypeBean getNetworkInfo() {
        Context context = BaseApplication.getAppContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        GetNetWorkType type = new GetNetWorkType();
        type.setNetworkAvailable(info != null && info.isConnected());
        type.setNetworkType(networkType(info));
        GetNetWorkTypeBean bean = new GetNetWorkTypeBean();
        // The answer always reports success; being offline shows as available false and type 0.
        bean.setErr(0);
        bean.setMsg("success");
        bean.setRes(type);
        return bean;
    }

    /**
     * Maps the network to a code. For example, connected Wi-Fi gives 1, mobile LTE gives 4, mobile
     * UMTS or HSPA falls to the default and gives 3, and a connected Ethernet or Bluetooth network
     * gives 5.
     */
    private static int networkType(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Only mobile networks have a subtype worth checking; every other connected type is
        // "other".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 5;
        }
        // Any mobile subtype not listed here counts as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            // A mobile connection whose radio type the system can't tell is "other", not 3G.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return 5;
            default:
                return 3;
        }
    }
}
