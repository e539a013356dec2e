/*
 * Reads build-time settings of the app and turns them into yes/no feature switches. The version
 * name comes from the package info. Client id, secret, bundle name, app name and scheme are string
 * entries in the application's manifest meta-data; they are read fresh on every call, and a
 * missing or empty value comes back as "". Every channel, edition and feature check goes through
 * getScheme and compares the result with a fixed "epp-..." value, so the single Scheme entry
 * decides which edition the build behaves as.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lorvoza.app.BaseApplication;
import com.netease.nim.demo.NimApplication;

@SuppressLint("InflateParams")
public class AppConfig {

    /**
     * Returns the installed versionName, or "1.0.0" when looking up the own package throws
     * NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String version = "1.0.0";
        try {
            version = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Reads the meta-data through the BaseApplication instance, so it needs that application
     * object to exist. A lookup failure is swallowed and the result stays "".
     */
    public static String getClientId() {
        String clientID = "";
        try {
            Context context = BaseApplication.getInstance();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            clientID = appInfo.metaData.getString("CLIENT_ID");
            if (TextUtils.isEmpty(clientID)) {
                clientID = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return clientID;
    }

    public static String getBundleName() {
        String bundleName = "";
        try {
            Context context = BaseApplication.getInstance();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            bundleName = appInfo.metaData.getString("BUNDLE_NAME");
            if (TextUtils.isEmpty(bundleName)) {
                bundleName = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return bundleName;
    }

    public static String getAppName() {
        String bundleName = "";
        try {
            Context context = BaseApplication.getInstance();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            bundleName = appInfo.metaData.getString("APP_NAME");
            if (TextUtils.isEmpty(bundleName)) {
                bundleName = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return bundleName;
    }

    /**
     * Follows the same pattern as the getters above, with the CLIENT_SECRET key.
     */
    public static String getClientSecret() {
        String clientSecret = "";
        try {
            Context context = BaseApplication.getInstance();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            clientSecret = appInfo.metaData.getString("CLIENT_SECRET");
            if (TextUtils.isEmpty(clientSecret)) {
                clientSecret = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return clientSecret;
    }

    /**
     * Unlike the other getters, this one falls back to the NimApplication instance when
     * BaseApplication has none. Because each channel check calls it, every check re-reads the
     * manifest meta-data.
     */
    public static String getScheme() {
        String scheme = "";
        try {
            Context context = BaseApplication.getInstance();
            if (context == null) {
                context = NimApplication.getInstance();
            }
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            scheme = appInfo.metaData.getString("Scheme");
            if (TextUtils.isEmpty(scheme)) {
                scheme = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return scheme;
    }

    /**
     * The comparison is exact and case-sensitive, and it is written on the literal, so an empty
     * scheme simply gives false.
     */
    public static boolean isContosoChannel() {
        return "epp-contoso".equals(getScheme());
    }

    public static boolean isFabrikamChannel() {
        return "epp-fabrikam".equals(getScheme());
    }

    public static boolean isNorthwindChannel() {
        return "epp-northwind".equals(getScheme());
    }

    public static boolean isEppChannel() {
        return "epp-epp".equals(getScheme());
    }

    /**
     * Each of these three returns a constant false whatever the channel.
     */
    public static boolean isFeatureDisabled1() {
        return false;
    }

    public static boolean isFeatureDisabled2() {
        return false;
    }

    public static boolean isFeatureDisabled3() {
        return false;
    }

    public static boolean isContosoOrFabrikam(){
        return isContosoChannel()||isFabrikamChannel();
    }

    public static boolean isDebugUrl(String webUri) {
        return !TextUtils.isEmpty(webUri) && webUri.startsWith(getScheme()) && webUri.contains("://debug?");
    }

    public static boolean isFabrikamOrNorthwind() {
        return isFabrikamChannel() || isNorthwindChannel();
    }

    /**
     * Editions and channel features, each read from the Scheme meta-data through the channel
     * checks above, so one build shows one consistent edition: fabrikam is the custom-contacts
     * (belletone) edition, northwind the three-tab sports edition, contoso the enterprise edition
     * with the first-use guide.
     */
    public static boolean isBelletoneChannel() {
        return isFabrikamChannel();
    }

    public static boolean isTopsportsChannel() {
        return isNorthwindChannel();
    }

    public static boolean isEnterpriseChannel() {
        return isContosoChannel();
    }

    public static boolean isCustomContactsEdition() {
        return isBelletoneChannel();
    }

    public static boolean isCustomEdition() {
        return isBelletoneChannel();
    }

    public static boolean isSpecialEdition() {
        return isBelletoneChannel();
    }

    public static boolean isAlternateContractsChannel() {
        return isBelletoneChannel();
    }

    public static boolean useAlternateContacts() {
        return isBelletoneChannel();
    }

    public static boolean useExtendedAddressList() {
        return isBelletoneChannel();
    }

    public static boolean useExtendedContactSearch() {
        return isBelletoneChannel();
    }

    public static boolean isJwtEnabled() {
        return isBelletoneChannel();
    }

    public static boolean isCustomNoPowerTextChannel() {
        return isBelletoneChannel();
    }

    public static boolean isThreeTabEdition() {
        return isTopsportsChannel();
    }

    /**
     * Unlike the other edition flags, this one rests on the plain epp channel.
     */
    public static boolean isSingleTabEdition() {
        return isEppChannel();
    }

    public static boolean isGuideEdition() {
        return isEnterpriseChannel();
    }

    public static boolean isBriefNoDataChannel() {
        return isTopsportsChannel();
    }

    public static boolean isRestrictedChannel() {
        return isTopsportsChannel();
    }

    public static boolean isDirectOpenChannel() {
        return isTopsportsChannel();
    }

    /**
     * This is the only negated flag, so every scheme except northwind's gets feedback, including
     * an empty scheme.
     */
    public static boolean isFeedbackEnabled() {
        return !isTopsportsChannel();
    }

    public static boolean isHelpEntryEnabled() {
        return isEnterpriseChannel();
    }

    public static boolean isAboutVisible() {
        return isEnterpriseChannel();
    }

    public static boolean isPwdSettingVisible() {
        return isBelletoneChannel();
    }

    public static boolean isPhoneCheckRequired() {
        return isEnterpriseChannel();
    }

    /**
     * Cookies are synced for both the contoso and the fabrikam scheme.
     */
    public static boolean shouldSyncExtraHostCookies() {
        return isContosoOrFabrikam();
    }
}
