// Stand-in for the NetEase NIM UIKit: an OK/Cancel confirmation as a plain AlertDialog.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class EasyAlertDialogHelper {

    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }

    public static AlertDialog createOkCancelDiolag(Context context, CharSequence title, CharSequence message,
                                                   CharSequence okStr, CharSequence cancelStr, boolean cancelable,
                                                   final OnDialogActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.doOkAction();
                        }
                    }
                })
                .setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.doCancelAction();
                        }
                    }
                });
        if (title != null) {
            builder.setTitle(title);
        }
        return builder.create();
    }
}
