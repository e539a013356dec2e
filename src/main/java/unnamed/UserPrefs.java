/*
 * Reads, writes, removes and tests typed values in the private preferences file storage, under
 * keys scoped to the current user id and app name. Every method builds the key the same way: user
 * id, "-", keyPrefix, then the key. Values saved under one user id are therefore not seen after
 * the id changes.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

import com.lorvoza.app.BaseApplication;

public class UserPrefs {

    /**
     * Built once at class load from AppConfig.getAppName(); for example, name X gives "X-".
     */
    private static String keyPrefix = AppConfig.getAppName() + "-";
    private static String fileName = "storage";

    public static void putValue(String key, Object object) {
        // With user id 42, app name X and key draft, the stored key is 42-X-draft; -1 is the
        // default passed to AppPrefs.getPref for the id.
        Object userId = AppPrefs.getPref("user_id", -1);
        key = userId + "-" + keyPrefix + key;

        SharedPreferences sp = BaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The setter follows the value's runtime class; values of other classes, and null, write
        // nothing.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }

        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static Object getValue(String key, Object defaultObject) {
        Object userId = AppPrefs.getPref("user_id", -1);
        key = userId + "-" + keyPrefix + key;

        SharedPreferences sp = BaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // The default's class picks the getter, so read with a default of the type the value was
        // written with; a mismatch makes SharedPreferences throw ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    public static void removeValue(String key) {
        Object userId = AppPrefs.getPref("user_id", -1);
        key = userId + "-" + keyPrefix + key;

        SharedPreferences sp = BaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);

        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static boolean containsKey(String key) {
        Object userId = AppPrefs.getPref("user_id", -1);
        key = userId + "-" + keyPrefix + key;

        SharedPreferences sp = BaseApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.contains(key);
    }
}
