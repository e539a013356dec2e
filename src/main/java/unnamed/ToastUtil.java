/*
 * Shows toasts through two cached Toast objects built from the application context, one at the
 * default position and one centered. The first call for each creates it with makeText. Later calls
 * only replace its text and duration, so every message for one position reuses the same Toast.
 */
package unnamed;

import android.view.Gravity;
import android.widget.Toast;

import com.lorvoza.app.BaseApplication;

public class ToastUtil {
    private static Toast shortToast;
    private static Toast centerToast;

    private static Toast obtainToast(CharSequence text, int deration) {
        if (shortToast == null) {
            shortToast = Toast.makeText(BaseApplication.getAppContext(),
                    text, deration);
        } else {
            shortToast.setText(text);
            shortToast.setDuration(deration);
        }
        return shortToast;
    }

    private static Toast obtainCenterToast(CharSequence text, int deration) {
        if (centerToast == null) {
            centerToast = Toast.makeText(BaseApplication.getAppContext(),
                    text, deration);
        } else {
            centerToast.setText(text);
            centerToast.setDuration(deration);
        }
        // Gravity is set again on every call, both for a new toast and for the reused one.
        centerToast.setGravity(Gravity.CENTER, 0, 0);
        return centerToast;
    }

    public static void show(CharSequence text) {
        ToastUtil.obtainToast(text, Toast.LENGTH_SHORT).show();
    }

    public static void showResource(int resID) {
        CharSequence text = BaseApplication.getAppContext().getResources()
                .getText(resID);
        ToastUtil.obtainToast(text, Toast.LENGTH_SHORT).show();
    }

    public static void showCenterResource(int resID) {
        CharSequence text = BaseApplication.getAppContext().getResources()
                .getText(resID);
        ToastUtil.obtainCenterToast(text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes only a String, unlike the other text entry points, which accept any CharSequence.
     */
    public static void showCenter(String text) {
        ToastUtil.obtainCenterToast(text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence text) {
        ToastUtil.obtainToast(text, Toast.LENGTH_LONG).show();
    }

    public static void showLongResource(int resID) {
        CharSequence text = BaseApplication.getAppContext().getResources()
                .getText(resID);
        ToastUtil.obtainToast(text, Toast.LENGTH_LONG).show();
    }

    /**
     * duration goes straight to Toast.setDuration, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void showWithDuration(CharSequence text, int duration) {
        ToastUtil.obtainToast(text, duration).show();
    }
}
