/*
 * Gives helpers for runtime permission checks. getActivity gets an Activity from a support
 * Fragment or an Activity, and returns null for anything else. The other two helpers only check on
 * API 23 and above.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限相关工具类
 */
public class PermissionUtil {

    static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    static Activity getActivity(Object source) {
        if (source instanceof Fragment) {
            return ((Fragment) source).getActivity();
        }
        if (source instanceof Activity) {
            return (Activity) source;
        }

        return null;
    }

    /**
     * 获取申请失败的权限列表
     */
    @TargetApi(value = Build.VERSION_CODES.M)
    static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        if (!isMarshmallow()) {
            // Below API 23 this returns null rather than an empty list, so callers must handle
            // null. From API 23 the list is empty when every permission is granted.
            return null;
        }

        List<String> deniedPermissionList = new ArrayList<>();

        for (String permission : permissions) {
            int result = activity.checkSelfPermission(permission);

            if (result != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(permission);
            }
        }
        return deniedPermissionList;
    }

    /**
     * 是否永久拒绝了
     */
    @TargetApi(value = Build.VERSION_CODES.M)
    static boolean hasPermanentlyDenied(Activity activity, List<String> deniedPermissions) {
        if (!isMarshmallow()) {
            return false;
        }

        // Returns true at the first permission that is still denied and for which the system does
        // not ask to show a rationale. For example, a denied permission whose rationale is still
        // shown gives false.
        for (String denyPermission : deniedPermissions) {
            int result = activity.checkSelfPermission(denyPermission);
            if (result != PackageManager.PERMISSION_GRANTED && !activity.shouldShowRequestPermissionRationale(denyPermission)) {
                return true;
            }
        }

        return false;
    }
}
