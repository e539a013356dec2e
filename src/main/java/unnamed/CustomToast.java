/*
 * Shows a toast for a caller-chosen time, either the plain system toast or a custom layout with a
 * Lottie animation, and reports when it disappears. init stores the style, text, duration and hide
 * callback in static fields and returns the shared instance. show posts showTask, which re-shows
 * the toast every 2000 ms until the duration is used up, then calls hide. hide cancels the task
 * and toast, resets the static fields, fires the callback once and drops the instance, so each
 * display needs a fresh init before show.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.R;

/**
 * 自定义的通用toast，支持动画样式
 */
public class CustomToast {
    private static CustomToast instance = null;
    private        String      logTag   = "ToastForJsUitl";

    private static OnToastHideListener callback;

    private CustomToast() {

    }

    public static CustomToast getInstance() {

        if (instance == null) {
            // Before init, or after hide, this hands out a new object that is not kept in
            // instance.
            return new CustomToast();
        } else {
            return instance;
        }
    }

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the instance.
     */
    private Handler handler = new Handler();

    private static long  duration;
    private static String toastText;
    private static String toastType;

    public static CustomToast init(String toastType, String toastText, long duration, OnToastHideListener callback) {
        CustomToast.duration = duration;//显示的时间
        if (duration == -1) {
            // -1 becomes 1000000 ms, so the toast keeps being re-shown until hide is called or
            // that time runs out.
            CustomToast.duration = 1000000;
        }
        CustomToast.toastText = toastText;//显示的文字
        CustomToast.toastType = toastType;//使用哪种样式
        CustomToast.callback = callback;//消失时的回调
        if (instance == null) {
            instance = new CustomToast();
        }
        return instance;
    }

    private Toast      toast    = null;
    private Runnable   showTask = new Runnable() {
        @Override
        public void run() {

            if (toast == null) {
                createToast(toastType, toastText);
            }
            // With duration 4500, runs at 0 and 2000 ms repost after 2000 and leave 2500 then 500.
            // The run at 4000 ms reposts after 500 and leaves 0, and the run at 4500 ms calls
            // hide.
            if (duration > 0) {
                toast.show();
                if (duration > 2000) {
                    handler.postDelayed(showTask, 2000);
                    duration = duration - 2000;
                } else {
                    handler.postDelayed(showTask, duration);
                    duration = (long) 0;
                }
            } else {
                hide();
            }
        }
    };

    /**
     * 创建一个自定义toast的view
     *
     * @param type 0或none是原生 1成功 2失败 3网络失败
     */
    private Toast createToast(String type, String text) {

        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // Types "0" and "none" use the stock text toast. Any other type uses the custom layout,
        // and a type other than "1", "2" or "3" leaves the animation view unset.
        if ("0".equals(type) || "none".equals(type)) {
            toast = Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);

        } else {

            toast = new Toast(BaseApplication.getAppContext());

            View view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.toast_custom, null);

            TextView tv = (TextView) view.findViewById(R.id.toast_custom_tv);
            tv.setText(TextUtils.isEmpty(text) ? "" : text);

            final LottieAnimationView iv = view.findViewById(R.id.toast_custom_iv);//图片
            if ("1".equals(type)) {// 成功
                iv.setAnimation("lightframe/popup_success.json");
            } else if ("2".equals(type)) {// 失败
                iv.setAnimation("lightframe/popup_fail.json");
            } else if ("3".equals(type)) {// 网络
                iv.setAnimation("lightframe/popup_neterror.json");
            }


            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            // The animation starts 500 ms after the toast is shown rather than at once.
            iv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iv.playAnimation();
                }
            }, 500);
        }

        return toast;
    }


    public void hide() {
        Log.d(logTag, "Hide custom toast");
        handler.removeCallbacks(showTask);
        CustomToast.duration = 0;
        //恢复初始
        CustomToast.toastType = "";

        CustomToast.toastText = "";
        if (toast != null) {
            toast.cancel();
            toast = null;
        }

        // The callback is cleared after firing, so a later hide does not call it a second time.
        if (CustomToast.callback != null) {
            CustomToast.callback.onHide();
            CustomToast.callback = null;
        }
        instance = null;
    }

    public void show() {
        Log.d(logTag, "Show custom toast");
        handler.post(showTask);
    }

}
