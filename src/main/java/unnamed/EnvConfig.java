/*
 * Defines the verification scene names and stores the server environment name, returning "stable"
 * when none is saved.
 */
package unnamed;

import android.text.TextUtils;

import com.netease.nim.uikit.common.util.log.LogUtil;

public class EnvConfig {
    public static String loginScene = "login";
    public static String changePhoneScene = "change_phone";
    public static String forgetPasswordScene = "forget_pswd";
    public static String identifyScene = "identify";
    public static String env;


    public static boolean isDebugServer() {
        // Compares two fixed strings, so the result cannot change at run time.
        return "https://ecloud.example/".equals("https://cloud.example:59687/");
    }


    /**
     * Reads ConfigPrefs "env" when isDebugServer() is true, and otherwise the AppPrefs entry that
     * setEnv writes. The local env shadows the static field, which this method never reads.
     */
    public static String getEnv() {
        String env;
        if (isDebugServer()) {
            env = String.valueOf(ConfigPrefs.getValue("env", ""));
        } else {
            env = String.valueOf(AppPrefs.getPref(AppPrefs.environmentKey, ""));
        }
        LogUtil.i("devlog", "env=" + env);
        if (StringUtils.isEmpty(env) && TextUtils.isEmpty(env)) {
            return "stable";
        }
        return env;
    }

    public static void setEnv(String env) {
        EnvConfig.env = env;
        AppPrefs.putPref(AppPrefs.environmentKey, env);

    }

}
