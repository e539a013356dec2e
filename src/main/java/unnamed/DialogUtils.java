/*
 * Shows the app's modal dialogs: a loading dialog, a one-button message dialog, a two-button
 * confirm dialog and a one-time tip dialog with a "don't show again" check box. The loading,
 * message and confirm dialogs are each kept in a static field, so only the most recent one of each
 * kind is tracked. The loading dialog is reused while the same activity asks for it again, and is
 * rebuilt when another activity asks. dismissLoadingDialog and dismissConfirmDialog cancel the
 * tracked dialog and clear its field, so the next show call builds a fresh one.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.CustomDialog;

public class DialogUtils {
    /**
     * The single loading dialog shared by all activities; null before the first show and after
     * dismissLoadingDialog.
     */
    private static Dialog loadingDialog;
    private static Dialog messageDialog;
    private static Dialog confirmDialog;
    private static int maxRetries = 3;

    /**
     * If a loading dialog already exists for the same activity, it is shown again as it is. The
     * freshly inflated view and its text are attached only when a new dialog is built.
     */
    public static Dialog showLoadingDialog(Activity activity, String text, boolean b) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        TextView tv = (TextView) v.findViewById(R.id.id_tv_loading_dialog_text);
        tv.setText(text);
        // Owners are compared by reference, so only the very same Activity instance gets the
        // existing dialog back.
        if (loadingDialog != null && loadingDialog.getOwnerActivity() == activity) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            Activity oldOwner = loadingDialog != null ? loadingDialog.getOwnerActivity() : null;
            // The old dialog is dismissed only while its owner is still alive and the dialog is
            // showing; otherwise the reference is simply replaced.
            if (oldOwner != null && !oldOwner.isFinishing() && !oldOwner.isDestroyed() && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = new Dialog(activity, R.style.CustomProgressDialog);
            // Recording the owner is what lets the check above recognise a later call from the
            // same activity.
            loadingDialog.setOwnerActivity(activity);
            loadingDialog.setCanceledOnTouchOutside(false);
            // The 0.6f weight in the layout params applies only if the dialog's parent is a
            // LinearLayout.
            loadingDialog.setContentView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.6f));
            loadingDialog.show();
        }
        // Cancelability is applied on every call, including reuse, so a later call with b = false
        // makes an already visible dialog non-cancelable.
        loadingDialog.setCancelable(b);

        return loadingDialog;
    }

    /**
     * Returns null when no loading dialog has been shown yet or after dismissLoadingDialog.
     */
    public static Dialog getLoadingDialog() {
        return loadingDialog;
    }

    public static Dialog showDefaultLoadingDialog(Activity activity) {
        // The default loading dialog is always cancelable by the back key but, as set above, not
        // by touching outside.
        return showLoadingDialog(activity, activity.getString(R.string.loadinging), true);
    }

    static void prepareDialog(Dialog dialog) {
    }

    /**
     * The message is padded with a newline on each side. The dialog can't be cancelled, so the
     * button is the only way to close it; confirmCb must be non-null because the click handler
     * calls it unconditionally.
     */
    public static void showMessageDialog(Context mContext, String title, String message, String radioButtonText, final ConfirmCallback confirmCb) {
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setMessage("\n" + message + "\n");
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setButton(DialogInterface.BUTTON1, radioButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON1) {
                    // The dialog is dismissed before the callback runs, so the callback can open
                    // another dialog without this one still on screen.
                    dialog.dismiss();
                    confirmCb.onConfirm();
                }
            }
        });
        // Only the most recent message dialog is kept; an earlier one stays open but is no longer
        // referenced here.
        messageDialog = dialog;
        messageDialog.setCancelable(false);
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.show();
    }

    public static void showConfirmDialog(Activity context, String title, final DialogListener listener) {
        // The title text is shown as the message, with no title; the left button reads "Cancel"
        // and the right one "OK".
        showDialogWithButtons(context, "", title, "取消", "确定", listener);
    }

    public static void showTwoButtonDialog(Context context, String message, String leftButton, String rightButton, final DialogListener listener) {
        showDialogWithButtons(context, "", message, leftButton, rightButton, listener);
    }

    /**
     * The right button is registered as BUTTON1 and the left as BUTTON2, and one listener maps
     * each back to its callback. The dialog is cancelled before either callback runs, and the
     * listener must not be null.
     */
    public static void showDialogWithButtons(final Context context, String title, String message, String leftButton, String rightButton, final DialogListener listener) {
        final CustomDialog dialog = new CustomDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        dialog.setMessage("\n" + message + "\n");
        DialogInterface.OnClickListener localOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON1) {
                    dialog.cancel();
                    listener.OnRightButtonClicked();
                } else if (which == DialogInterface.BUTTON2) {
                    dialog.cancel();
                    listener.OnLeftButtonClicked();
                }
            }
        };
        dialog.setButton(DialogInterface.BUTTON1, rightButton, localOnClickListener);
        dialog.setButton(DialogInterface.BUTTON2, leftButton, localOnClickListener);
        // Overwrites any earlier confirm dialog, so dismissConfirmDialog closes only the latest
        // one.
        confirmDialog = dialog;
        confirmDialog.show();
    }

    public static void showAppStoreTipDialog(final Activity con) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                con, R.style.CustomProgressDialog2);
        View curView = LayoutInflater.from(con).inflate(
                R.layout.dialog_light_appstore_edit_add_dashboard, null);
        builder.setView(curView);
        final CheckBox checkBox = (CheckBox) curView
                .findViewById(R.id.cb_show);
        Button btnKnow = (Button) curView.findViewById(R.id.button_know);
        final Dialog dialog1 = builder.create();
        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written only when the box is ticked; leaving it unticked keeps
                // whatever value was stored before.
                if (checkBox.isChecked()) {
                    AppPrefs.saveShowAddDashboardDialog(true);
                }
                dialog1.cancel();
            }
        });
        prepareDialog(dialog1);
        // With cancelling disabled, the "know" button is the only way to close the tip.
        dialog1.setCancelable(false);
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    public static void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.cancel();
            confirmDialog = null;
        }
    }
}
