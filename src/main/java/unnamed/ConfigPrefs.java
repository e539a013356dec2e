/*
 * Stores and reads single String or primitive values in the private SharedPreferences file named
 * by fileName, prefixing every key with keyPrefix. putValue picks the typed setter from the
 * value's runtime class, and getValue picks the typed getter from the default's class. A value
 * must therefore be read back with a default of the same type it was written with.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

import com.lorvoza.app.BaseApplication;

public class ConfigPrefs {

    private static final String keyPrefix = "super";

    public static void putValue(String key, Object object) {
        // With keyPrefix "super", key "token" is stored as "supertoken"; getValue adds the same
        // prefix, so both sides agree.
        key = keyPrefix + key;

        SharedPreferences sp = BaseApplication.getAppContext().getSharedPreferences(ConfigPrefs.fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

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

        // A value of any other class, or null, matches no branch, so the editor applied here
        // carries no change.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static Object getValue(String key, Object defaultObject) {
        key = keyPrefix + key;

        SharedPreferences sp = BaseApplication.getAppContext().getSharedPreferences(ConfigPrefs.fileName, Context.MODE_PRIVATE);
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

    private static String fileName = "config";
}
