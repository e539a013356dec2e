/*
 * Wraps one private SharedPreferences file as a typed key-value store, and every key passed to
 * putPref, getPref or the remove methods gets keyPrefix put in front. The runtime type of the
 * value, or of the default on reads, picks the matching editor or getter for String, Integer,
 * Boolean, Float or Long. The higher-level helpers build composite keys from the stored user_id,
 * so entries are scoped to whoever saveLoginData last stored. Before any id is stored, those
 * helpers fall back to -1 or 0. The listing helpers scan getAllPrefs, whose keys still carry
 * keyPrefix, and parse the matching values as JSON.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;
import android.text.TextUtils;

import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.cloudstorage.entity.UploadFileItem;
import com.lorvoza.app.entity.LoginForNativeData;
import com.lorvoza.app.entity.MainPageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppPrefs {

    /**
     * Every read and write in this class goes to this one file, and getAllPrefs returns all of its
     * entries whatever their prefix.
     */
    private static String prefFileName = "config";

    /**
     * This is evaluated once, at class load, so BaseApplication's instance must exist before
     * AppPrefs is first touched. For an app name A and a pre value x it is "A-x-", so
     * putPref("email", v) writes the key "A-x-email".
     */
    private static String keyPrefix = AppConfig.getAppName() + "-" + BaseApplication.getInstance().getSpUtilPre() + "-";

    /**
     * These are bare key names for callers to pass to putPref or getPref, which add keyPrefix
     * themselves.
     */
    public static String hideImKey = "isHideIM";
    public static String accidKey = "accid";
    public static String environmentKey = "environment";
    public static String pwdKey = "pwd";

    /**
     * A value of any other type, including null, matches no branch, so apply runs with nothing to
     * write and the old value stays.
     */
    public static void putPref(String prefName, Object prefValue) {
        prefName = keyPrefix + prefName;
        SharedPreferences sharedPreferences = BaseApplication.getAppContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (prefValue instanceof String) {
            editor.putString(prefName, (String) prefValue);// 存入数据
        } else if (prefValue instanceof Integer) {
            editor.putInt(prefName, (int) prefValue);
        } else if (prefValue instanceof Boolean) {
            editor.putBoolean(prefName, (Boolean) prefValue);
        } else if (prefValue instanceof Float) {
            editor.putFloat(prefName, (Float) prefValue);
        } else if (prefValue instanceof Long) {
            editor.putLong(prefName, (Long) prefValue);
        }
        // apply updates the in-memory map at once, so a following getPref already sees the value;
        // the disk write finishes later, in the background.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);//存入磁盘
    }

    /**
     * 与 putPref 相同，但用 commit() 同步写入
     */
    public static void putPrefCommit(String prefName, Object prefValue) {
        prefName = keyPrefix + prefName;
        SharedPreferences sharedPreferences = BaseApplication.getAppContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (prefValue instanceof String) {
            editor.putString(prefName, (String) prefValue);// 存入数据
        } else if (prefValue instanceof Integer) {
            editor.putInt(prefName, (int) prefValue);
        } else if (prefValue instanceof Boolean) {
            editor.putBoolean(prefName, (Boolean) prefValue);
        } else if (prefValue instanceof Float) {
            editor.putFloat(prefName, (Float) prefValue);
        } else if (prefValue instanceof Long) {
            editor.putLong(prefName, (Long) prefValue);
        }
        // commit blocks until the write is done. Its boolean result is dropped here, whereas
        // removePrefCommit returns it.
        editor.commit();//存入磁盘
    }

    /**
     * The default must have the same type as the stored value: reading a key stored as Integer
     * with a String default makes SharedPreferences throw ClassCastException. A null or
     * unsupported default returns null.
     */
    public static Object getPref(String prefName, Object defaultObject) {
        prefName = keyPrefix + prefName;
        Object object = null;
        SharedPreferences sharedPreferences = BaseApplication.getAppContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            object = sharedPreferences.getString(prefName, (String) defaultObject);// 取出数据
        } else if (defaultObject instanceof Integer) {
            object = sharedPreferences.getInt(prefName, (int) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            object = sharedPreferences.getBoolean(prefName, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            object = sharedPreferences.getFloat(prefName, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            object = sharedPreferences.getLong(prefName, (Long) defaultObject);
        }
        return object;
    }

    public static HashMap<String, ?> getAllPrefs() {
        SharedPreferences sharedPreferences = BaseApplication.getAppContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        // The returned keys include keyPrefix, so callers must compare against keyPrefix plus
        // their own key.
        return (HashMap<String, ?>) sharedPreferences.getAll();

    }

    public static void removePref(String prefName) {
        prefName = keyPrefix + prefName;
        SharedPreferences sharedPreferences = BaseApplication.getAppContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(prefName);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);

    }

    /**
     * Returns commit's result, which is true when the removal reached the file.
     */
    public static boolean removePrefCommit(String prefName) {
        prefName = keyPrefix + prefName;
        SharedPreferences sharedPreferences = BaseApplication.getAppContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(prefName);
        return editor.commit();
    }

    /**
     * A null argument acts as logout. It blanks the token fields and sets user_id to -1, but keeps
     * user_name and email.
     */
    public static void saveLoginData(LoginForNativeData loginForNative) {
        if (loginForNative != null) {
            AppPrefs.putPref("user_name", loginForNative.getUser_name());
            AppPrefs.putPref("access_token", loginForNative.getAccess_token());
            AppPrefs.putPref("refresh_token", loginForNative.getRefresh_token());
            // The access token is stored twice, under access_token and under token.
            AppPrefs.putPref("token", loginForNative.getAccess_token());
            AppPrefs.putPref("client_id", loginForNative.getClient_id());
            AppPrefs.putPref("scope", loginForNative.getScope());
            AppPrefs.putPref("state", loginForNative.getState());
            AppPrefs.putPref("user", loginForNative.getUser());
            AppPrefs.putPref("user_id", loginForNative.getUser_id());
            AppPrefs.putPref("email", loginForNative.getEmail());
            AppPrefs.putPref("device_id", loginForNative.getDevice_id());
        } else {
            // These run first, while user_id still holds the old id, because their keys are built
            // from it. Run after user_id is set to -1, they would blank the -1 entries instead.
            saveJwtForAddressList("");
            saveJwtForWorkBench("");
            saveConfigClientConst("");

            AppPrefs.putPref("refresh_token", "");
            AppPrefs.putPref("access_token", "");
            AppPrefs.putPref("token", "");
            AppPrefs.putPref("client_id", "");
            AppPrefs.putPref("scope", "");
            AppPrefs.putPref("state", "");
            AppPrefs.putPref("user", "");
            // Once -1 is stored, every helper reads -1, whether its own default is -1 or 0.
            AppPrefs.putPref("user_id", -1);
            AppPrefs.putPref("device_id", "");

        }
    }

    /**
     * Key shape: app_info_json_<user_id>_<appId>_<browser>. For user 42, app "a1" and browser
     * "web" the key is app_info_json_42_a1_web, before keyPrefix is added. A null browser becomes
     * the text "null".
     */
    public static void saveAppInfoJson(String appId, String browser, String jsonRet) {
        Object user_id = AppPrefs.getPref("user_id", -1);
        String prefKey = "app_info_json_" + user_id + "_" + appId + "_" + browser;
        AppPrefs.putPref(prefKey, jsonRet);
    }

    public static void removeAppInfoJson(String appId, String browser) {
        Object user_id = AppPrefs.getPref("user_id", -1);
        String prefKey = "app_info_json_" + user_id + "_" + appId + "_" + browser;
        AppPrefs.removePrefCommit(prefKey);
    }

    public static String getAppInfoJson(String appId, String browser) {
        Object user_id = AppPrefs.getPref("user_id", -1);
        String prefKey = "";
        // With an empty browser the key is app_info_json_<user_id>_<appId>, with no trailing
        // underscore.
        if (TextUtils.isEmpty(browser)) {
            prefKey = "app_info_json_" + user_id + "_" + appId;
        } else {
            prefKey = "app_info_json_" + user_id + "_" + appId + "_" + browser;
        }
        return (String) AppPrefs.getPref(prefKey, "");
    }

    /**
     * Removes the entry only if the exact prefixed key is among the stored keys. The break stops
     * the scan at that single match.
     */
    public static void removeAppInfoJsonByKey(String appId, String browser) {
        Iterator<? extends Map.Entry<String, ?>> iterator = getAllPrefs().entrySet().iterator();
        Object user_id = AppPrefs.getPref("user_id", -1);
        String prefKey = "app_info_json_" + user_id + "_" + appId + "_" + browser;
        while (iterator.hasNext()) {
            Map.Entry<String, ?> stringEntry = iterator.next();
            String key = stringEntry.getKey();
            // 存储的键带有 keyPrefix 前缀
            if ((keyPrefix + prefKey).equals(key)) {
                // The unprefixed key is passed because removePrefCommit adds keyPrefix itself.
                removePrefCommit(prefKey);
                break;
            }

        }
    }

    /**
     * Gathers every non-empty app info JSON stored under the current user_id and returns the
     * parsed items.
     */
    public static List<MainPageItem> getMainPageItems() {
        List<MainPageItem> list = new ArrayList<MainPageItem>();
        MainPageItem mainPageItem = new MainPageItem();
        Set<? extends Map.Entry<String, ?>> entrySet = getAllPrefs().entrySet();
        Object user_id = AppPrefs.getPref("user_id", -1);
        for (Map.Entry<String, ?> stringEntry : entrySet) {
            String prefKey = "app_info_json_" + user_id + "_";
            // contains is used rather than equals or startsWith because each stored key begins
            // with keyPrefix.
            if (stringEntry.getKey().contains(prefKey)) {
                String mainPageJson = (String) stringEntry.getValue();
                if (!TextUtils.isEmpty(mainPageJson)) {
                    mainPageItem = JsonUtils.fromJson(mainPageJson, MainPageItem.class);
                    list.add(mainPageItem);
                }
            }
        }
        // The sort is descending by saveTime because o2 is compared to o1, so an item saved at 200
        // comes before one saved at 100.
        Collections.sort(list, new Comparator<MainPageItem>() {
            @Override
            public int compare(MainPageItem o1, MainPageItem o2) {
                return Long.valueOf(o2.getSaveTime()).compareTo(Long.valueOf(o1.getSaveTime()));
            }
        });
        return list;
    }

    /**
     * Key shape: light_app_<stored user_id>_<user_id parameter>, plus _<appName> when appName is
     * not empty. With stored id 42, parameter 7 and name "x" the key is light_app_42_7_x. The
     * value is appName itself, written synchronously.
     */
    public static void saveLightApp(String appName, int user_id) {
        String prefKey = "light_app_" + AppPrefs.getPref("user_id", -1) + "_" + user_id;
        if (!TextUtils.isEmpty(appName)) {
            prefKey += "_" + appName;
        }
        AppPrefs.putPrefCommit(prefKey, appName);
    }

    /**
     * Builds the same key as saveLightApp and returns the stored name, or "" when none is stored.
     */
    public static String getLightApp(int user_id, String appName) {
        String prefKey = "light_app_" + AppPrefs.getPref("user_id", -1) + "_" + user_id;
        if (!TextUtils.isEmpty(appName)) {
            prefKey += "_" + appName;
        }
        return (String) AppPrefs.getPref(prefKey, "");
    }

    /**
     * Builds the same key as saveLightApp and returns whether the synchronous removal was
     * committed.
     */
    public static boolean removeLightApp(int user_id, String appName) {
        String prefKey = "light_app_" + AppPrefs.getPref("user_id", -1) + "_" + user_id;
        if (!TextUtils.isEmpty(appName)) {
            prefKey += "_" + appName;
        }
        return AppPrefs.removePrefCommit(prefKey);
    }

    /**
     * Key shape: debug_light_app_main_url_<user_id>_<currentId>_<appName>. The get and remove
     * methods below rebuild this key the same way.
     */
    public static void saveDebugLightAppMainUrl(String currentId, String appName, String mainUrl) {
        String prefKey = "debug_light_app_main_url_" + AppPrefs.getPref("user_id", -1) + "_" + currentId + "_" + appName;
        AppPrefs.putPrefCommit(prefKey, mainUrl);
    }

    public static String getDebugLightAppMainUrl(String currentId, String appName) {
        String prefKey = "debug_light_app_main_url_" + AppPrefs.getPref("user_id", -1) + "_" + currentId + "_" + appName;
        return (String) AppPrefs.getPref(prefKey, "");
    }

    public static boolean removeDebugLightAppMainUrl(String currentId, String appName) {
        String prefKey = "debug_light_app_main_url_" + AppPrefs.getPref("user_id", -1) + "_" + currentId + "_" + appName;
        return AppPrefs.removePrefCommit(prefKey);
    }

    public static void clearWorkBench() {
        // If no user_id is stored this key begins with "0", unlike the app_info keys, which begin
        // with "-1".
        String prefKey = AppPrefs.getPref("user_id", 0) + "_json_for_work_bench";
        AppPrefs.removePref(prefKey);
    }

    /**
     * Here user_id leads the key, so user 42 gets 42_json_for_config_client_const, before
     * keyPrefix is added.
     */
    public static void saveConfigClientConst(String jsonData) {
        String prefKey = AppPrefs.getPref("user_id", 0) + "_json_for_config_client_const";
        AppPrefs.putPrefCommit(prefKey, jsonData);
    }

    public static String getConfigClientConst() {
        String prefKey = AppPrefs.getPref("user_id", 0) + "_json_for_config_client_const";
        return (String) AppPrefs.getPref(prefKey, "");
    }

    /**
     * The JWT is written synchronously, so it is on disk before this returns.
     */
    public static void saveJwtForWorkBench(String jwt) {
        String prefKey = AppPrefs.getPref("user_id", 0) + "_jwt_for_work_bench";
        AppPrefs.putPrefCommit(prefKey, jwt);
    }

    public static String getJwtForWorkBench() {
        String prefKey = AppPrefs.getPref("user_id", 0) + "_jwt_for_work_bench";
        return (String) AppPrefs.getPref(prefKey, "");
    }

    public static String getJwtForAddressList() {
        String prefKey = AppPrefs.getPref("user_id", 0) + "_jwt_for_address_list";
        return (String) AppPrefs.getPref(prefKey, "");
    }

    /**
     * The key is the same one getJwtForAddressList reads; saveLoginData(null) calls this with ""
     * to blank the entry.
     */
    public static void saveJwtForAddressList(String jwt) {
        String prefKey = AppPrefs.getPref("user_id", 0) + "_jwt_for_address_list";
        AppPrefs.putPrefCommit(prefKey, jwt);
    }

    /**
     * The flag is written with apply, which returns before the disk write.
     */
    public static void saveShowAddDashboardDialog(boolean isShowAddDashboardDialog) {
        String prefKey = "switch_for_show_add_dashboard_dialog";
        prefKey = AppPrefs.getPref("user_id", 0) + "_" + prefKey;
        AppPrefs.putPref(prefKey, isShowAddDashboardDialog);
    }

    public static boolean getShowAddDashboardDialog() {
        String prefKey = "switch_for_show_add_dashboard_dialog";
        prefKey = AppPrefs.getPref("user_id", 0) + "_" + prefKey;
        // The Boolean default makes getPref use getBoolean, so the cast to boolean only unboxes
        // the value.
        return (boolean) AppPrefs.getPref(prefKey, false);
    }

    public static void saveJsonForFileSearch(String json) {
        String prefKey = AppPrefs.getPref("user_id", 0) + "_json_for_file_search";
        // null is turned into "" because putPref writes nothing for null, which would leave the
        // old JSON in place.
        AppPrefs.putPref(prefKey, TextUtils.isEmpty(json) ? "" : json);
    }

    public static String getJsonForFileSearch() {
        String prefKey = AppPrefs.getPref("user_id", 0) + "_json_for_file_search";
        return (String) AppPrefs.getPref(prefKey, "");
    }

    /**
     * Key shape: <user_id>_file_download_key_<versionId>. The key string itself is stored as the
     * value, so getFileDownloadKey returns the key when it is marked and "" otherwise. An empty
     * versionId writes "" under a key that ends in "_".
     */
    public static void saveFileDownloadKey(String versionId) {
        String prefKey = "file_download_key";
        prefKey = AppPrefs.getPref("user_id", 0) + "_" + prefKey + "_" + versionId;
        if (TextUtils.isEmpty(versionId)) {
            AppPrefs.putPrefCommit(prefKey, "");
        }else {
            AppPrefs.putPrefCommit(prefKey, prefKey);
        }
    }

    public static String getFileDownloadKey(String versionId) {
        String prefKey = "file_download_key";
        prefKey = AppPrefs.getPref("user_id", 0) + "_" + prefKey + "_" + versionId;
        return (String) AppPrefs.getPref(prefKey, "");
    }

    /**
     * Returned without keyPrefix, as download task tags hold it.
     */
    public static String getFileDownloadKeyPrefix() {
        // With user_id 42 this returns 42_file_download_key_, the start of every key
        // saveFileDownloadKey builds.
        String prefKey = "file_download_key";
        prefKey = AppPrefs.getPref("user_id", 0) + "_" + prefKey + "_";
        return prefKey;
    }

    /**
     * The key is <user_id>_file_upload_key_<fileName> and the value is the upload record as JSON,
     * which the upload-list methods parse. An empty or null uploadKey writes "", which those
     * methods skip.
     */
    public static void saveFileUploadKey(String fileName, String uploadKey) {
        String prefKey = "file_upload_key";
        prefKey = AppPrefs.getPref("user_id", 0) + "_" + prefKey + "_" + fileName;
        if (TextUtils.isEmpty(uploadKey)) {
            AppPrefs.putPref(prefKey, "");
        } else {
            AppPrefs.putPref(prefKey, uploadKey);
        }
    }

    /**
     * Same key and value rules as saveFileUploadKey, but written synchronously with commit.
     */
    public static void persistFileUploadKey(String fileName, String uploadKey) {
        String prefKey = "file_upload_key";
        prefKey = AppPrefs.getPref("user_id", 0) + "_" + prefKey + "_" + fileName;
        if (TextUtils.isEmpty(uploadKey)) {
            AppPrefs.putPrefCommit(prefKey, "");
        } else {
            AppPrefs.putPrefCommit(prefKey, uploadKey);
        }
    }

    public static String getFileUploadKey(String fileName) {
        String prefKey = "file_upload_key";
        prefKey = AppPrefs.getPref("user_id", 0) + "_" + prefKey + "_" + fileName;
        return prefKey;
    }

    /**
     * Keeps the entries whose full key starts with keyPrefix plus <user_id>_file_upload_key_,
     * skipping empty (cleared) values. The order follows the map's iteration and is not sorted.
     */
    public static List<UploadFileItem> getUploadFiles() {
        List<UploadFileItem> list = new ArrayList<UploadFileItem>();
        UploadFileItem mainPageItem = new UploadFileItem();
        Set<? extends Map.Entry<String, ?>> entrySet = getAllPrefs().entrySet();
        for (Map.Entry<String, ?> stringEntry : entrySet) {
            String prefKey = AppPrefs.getPref("user_id", 0) + "_" + "file_upload_key" + "_";
            if (stringEntry.getKey().startsWith(keyPrefix + prefKey)) {
                String mainPageJson = (String) stringEntry.getValue();
                if (!TextUtils.isEmpty(mainPageJson)) {
                    mainPageItem = JsonUtils.fromJson(mainPageJson, UploadFileItem.class);
                    list.add(mainPageItem);
                }
            }
        }
        return list;
    }

    public static List<UploadFileItem> getUnfinishedUploadFiles() {
        List<UploadFileItem> list = new ArrayList<UploadFileItem>();
        UploadFileItem mainPageItem = new UploadFileItem();
        Set<? extends Map.Entry<String, ?>> entrySet = getAllPrefs().entrySet();
        for (Map.Entry<String, ?> stringEntry : entrySet) {
            String prefKey = AppPrefs.getPref("user_id", 0) + "_" + "file_upload_key" + "_";
            if (stringEntry.getKey().startsWith(keyPrefix + prefKey)) {
                String mainPageJson = (String) stringEntry.getValue();
                if (!TextUtils.isEmpty(mainPageJson)) {
                    mainPageItem = JsonUtils.fromJson(mainPageJson, UploadFileItem.class);
                    // A status of 5 is left out here and is the only status getFinishedUploadFiles
                    // keeps, so each non-empty record lands in exactly one of the two lists.
                    if (mainPageItem.status != 5) {
                        list.add(mainPageItem);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Same scan as getUploadFiles, keeping only records whose status is 5.
     */
    public static List<UploadFileItem> getFinishedUploadFiles() {
        List<UploadFileItem> list = new ArrayList<UploadFileItem>();
        UploadFileItem mainPageItem = new UploadFileItem();
        Set<? extends Map.Entry<String, ?>> entrySet = getAllPrefs().entrySet();
        for (Map.Entry<String, ?> stringEntry : entrySet) {
            String prefKey = AppPrefs.getPref("user_id", 0) + "_" + "file_upload_key" + "_";
            if (stringEntry.getKey().startsWith(keyPrefix + prefKey)) {
                String mainPageJson = (String) stringEntry.getValue();
                if (!TextUtils.isEmpty(mainPageJson)) {
                    mainPageItem = JsonUtils.fromJson(mainPageJson, UploadFileItem.class);
                    if (mainPageItem.status == 5) {
                        list.add(mainPageItem);
                    }
                }
            }
        }
        return list;
    }

}
