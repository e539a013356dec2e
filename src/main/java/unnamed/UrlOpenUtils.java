package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvoza.app.activity.AppPageActivity;

/**
 * Opens a URL from a server-defined row or link: http(s) pages go to the app's web container;
 * any other scheme is sent as a VIEW intent, kept inside the app for its own "epp-" schemes so the
 * declared screen (e.g. LinkManActivity for addresslist_user) takes it.
 */
public class UrlOpenUtils {

    public static void openUrl(Context context, String url) {
        openUrlWithData(context, url, null);
    }

    /**
     * data, when given, rides along as the Bundle extra "data" (e.g. {"info": phone number} for
     * the /call_tel path).
     */
    public static void openUrlWithData(Context context, String url, Bundle data) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        String scheme = Uri.parse(url).getScheme();
        Intent intent;
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            intent = new Intent(context, AppPageActivity.class);
            intent.putExtra(AppPageActivity.FROM, AppPageActivity.FROM_NORMAL_URL);
            intent.putExtra(AppPageActivity.APPURL, scheme == null ? "http://" + url : url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (scheme.startsWith("epp-")) {
                intent.setPackage(context.getPackageName());
            }
        }
        if (data != null) {
            intent.putExtra("data", data);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
