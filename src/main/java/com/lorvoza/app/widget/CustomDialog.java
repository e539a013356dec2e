/*
 * An AlertDialog whose only addition is always using the Holo light theme.
 */
package com.lorvoza.app.widget;

import android.app.AlertDialog;
import android.content.Context;

public class CustomDialog extends AlertDialog {


    public CustomDialog(Context context) {
        super(context, AlertDialog.THEME_HOLO_LIGHT);
    }
}
