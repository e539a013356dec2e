/*
 * Maps light-app cache locations to directories in the app's internal storage and deletes them.
 * One lookup reads a path stored in AppPrefs under the key "userId_appId"; the other takes the
 * path directly. Each clear method checks for the directory under getFilesDir and returns true at
 * once when nothing is there. Otherwise it deletes the directory tree and then removes the
 * matching preference entry, returning the result of that removal.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.lorvoza.app.BaseApplication;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.io.File;

public class CacheFiles {

    /**
     * 转化文件路径
     *
     * @param context
     *            转换上下文
     * @param name
     *            - 空则返回上下文的内部缓存目录，非空则返回指定名称的内部目录
     */
    public static File resolveDir(final Context context, String name) {
        return (TextUtils.isEmpty(name)) ? context.getCacheDir() : new File(context.getFilesDir(), name);
    }

    public static File getCacheFile(final Context context, final int userId, final int appId) {
        // The path is stored under the key userId_appId, so userId 12 and appId 3 read key "12_3".
        // A missing key yields "" and so the cache dir.
        return resolveDir(context, String.valueOf(AppPrefs.getPref(userId+"_" + appId, "")));
    }

    public static boolean hasCache(final Context context, final int userId, final int appId) {
        String path = String.valueOf(AppPrefs.getPref(userId+"_" + appId, ""));
        final File cacheFile = new File(context.getFilesDir(), path);
        LogUtil.e("devlog"," cachePath= "+cacheFile.getAbsolutePath());
        // Both a non-blank stored path and an existing file are required, and the path is resolved
        // against getFilesDir, not the cache dir.
        return !StringUtils.isBlank(path) && cacheFile.exists();
    }

    public static boolean hasCacheFile(final int appId, String path) {
        // Uses the application context rather than a caller's, so no Context argument is needed.
        final File cacheFile = new File(BaseApplication.getAppContext().getFilesDir(), path);
        LogUtil.e("devlog"," cachePath= "+cacheFile.getAbsolutePath());
        return cacheFile.exists();
    }

    public static File getCacheFileByName(final Context context, final int appId, String path) {
        return resolveDir(context, path);
    }

    public static boolean clearCacheByName(final Context context, final int appId, String path) {
        boolean result = true;

        File cacheFile = getCacheFileByName(context, appId, path);
        if (hasCacheFile(appId, path)) {
            if (cacheFile.exists()) {
                LogUtil.i("devlog", "删除缓存文件夹： " + cacheFile.getAbsolutePath());
                FileUtils.deleteRecursively(cacheFile);
            }
        } else {
            return true;
        }
        // Reached only when the directory existed; the method returns what AppPrefs.removeLightApp
        // returns, not the outcome of the deletion.
        LogUtil.i("devlog", "删除sp appId: " + appId);
        result = AppPrefs.removeLightApp(appId,path);

        return result;
    }

    public static boolean clearCache(final Context context, final int userId, final int appId) {
        boolean result = true;

        File cacheFile = getCacheFile(context, userId, appId);
        // Same order as clearCacheByName, but using the user and app key from prefs.
        if (hasCache(context, userId, appId)) {
            if (cacheFile.exists()) {
                LogUtil.i("devlog", "删除缓存文件夹： " + cacheFile.getAbsolutePath());
                FileUtils.deleteRecursively(cacheFile);
            }
        } else {
            return true;
        }
        LogUtil.i("devlog", "删除sp appId: " + appId);
        // The return value comes from removePrefCommit; whether deleteRecursively succeeded is not
        // checked.
        result = AppPrefs.removePrefCommit(userId+"_" + appId);

        return result;
    }
}
