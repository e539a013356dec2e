/*
 * Opens a light app in AppPageActivity, or shows a no-permission toast, and reads the workbench
 * app key from the stored client config. openApp chooses its path by network availability. Online,
 * it passes the given item straight through. Offline, it builds the extras from a locally stored
 * token record and cache instead. The two send methods post JWT refresh requests through
 * LocalBroadcastManager, so only receivers registered in this process get them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.db.LightAppInfoDBHelper;
import com.lorvoza.app.entity.AppTokenItem;
import com.lorvoza.app.entity.Commands;
import com.lorvoza.app.entity.ConfigClientConstBean;
import com.lorvoza.app.entity.MainPageItem;

public class AppLauncher {

    public static void openApp(Activity activity, MainPageItem item) {
        if (NetworkInfoUtil.isNetworkAvailable(activity)) {
            Intent intent = new Intent(activity, AppPageActivity.class);
            intent.putExtra("from", "from_light_appstore");
            // Both paths store appId as a String, which AppPageActivity reads. "from" is set only
            // here, and "token" only offline.
            intent.putExtra("appId", String.valueOf(item.getApp_id()));

            intent.putExtra("content", item);
            intent.putExtra("app_name", item.getName());
            intent.putExtra("app_logo", item.getAvatar());

            activity.startActivity(intent);
        } else {
            // The stored user id, with -1 as the fallback value, keys both the token lookup and
            // the cache check below.
            int userId = (Integer) AppPrefs.getPref("user_id", -1);
            AppTokenItem appTokenItem = LightAppInfoDBHelper.getInstance().findAppToken(userId, item.getApp_id());
            // An offline launch needs three things: a token record, a run type equal to "2", and
            // cached files for this user and app. The null check comes first, so getApp_info is
            // only read on an existing record.
            if (appTokenItem != null && "2".equals(appTokenItem.getApp_info().getRun_info().getRun_type()) && CacheFiles.hasCache(activity, userId, item.getApp_id())) {

                Intent intent = new Intent(activity, AppPageActivity.class);

                String access_token = appTokenItem.getAccess_token();

                // Offline, the content, name and logo come from the stored app info rather than
                // the passed item; only the app id is taken from the argument.
                MainPageItem local_item = appTokenItem.getApp_info();

                intent.putExtra("token", access_token);
                intent.putExtra("appId", String.valueOf(item.getApp_id()));

                intent.putExtra("content", local_item);
                intent.putExtra("app_name", local_item.getName());
                intent.putExtra("app_logo", local_item.getAvatar());

                activity.startActivity(intent);
            } else {
                ToastUtil.showResource(R.string.no_permission);
            }
        }
    }

    /**
     * Returns an empty string unless four things hold: the stored config is non-empty, it parses
     * to a bean with a result, that result has workbench_info, and workbench_info holds a
     * non-empty app_key. The JSON is parsed again on each call.
     */
    public static String getAppKey(Context context) {
        String appKey = "";
        if (TextUtils.isEmpty(AppPrefs.getConfigClientConst())) {
            return appKey;
        }

        ConfigClientConstBean configClientConst = JsonUtils.fromJson(AppPrefs.getConfigClientConst(), ConfigClientConstBean.class);
        if (configClientConst != null && configClientConst.getResult() != null) {
            if (configClientConst.getResult().getWorkbench_info() != null) {
                if (!TextUtils.isEmpty(configClientConst.getResult().getWorkbench_info().getApp_key())) {
                    appKey = configClientConst.getResult().getWorkbench_info().getApp_key();
                    return appKey;
                }
            }
        }
        return appKey;
    }

    /**
     * jwt刷新通知，总工作台
     */
    public static void sendWorkbenchJwtRefresh(Context context, int requestCode) {
        Intent intent = new Intent(Commands.ACTION_REFRUSH_JWT_FOR_WORK_BENCH);
        intent.putExtra("extra_workbench_jwt_code", requestCode);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Works like the workbench sender, but uses its own action and extra key, so the two refresh
     * requests can be received separately.
     */
    public static void sendAddressListJwtRefresh(Context context, int requestCode) {
        Intent intent = new Intent(Commands.ACTION_REFRUSH_JWT_FOR_ADDRESS_LIST);
        intent.putExtra("extra_addresslist_jwt_code", requestCode);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
