/*
 * Shows a two-button dialog with the given reason. The left button only closes the dialog; the
 * right one opens this app's page in the system settings, where the user can grant the permission.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Tells why a denied permission is needed and offers the app's settings page.
 */
public class PermissionHintUtil {

    public static void showPermissionHint(final Activity activity, String message) {
        // No dialog is shown for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogUtils.showTwoButtonDialog(activity, message, "取消", "去设置", new DialogListener() {
            @Override
            public void OnLeftButtonClicked() {
            }

            @Override
            public void OnRightButtonClicked() {
                // The "package" URI makes the settings screen open on this app's own page.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
    }
}
