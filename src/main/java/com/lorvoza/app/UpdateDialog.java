/*
 * Modal update prompt: the caller fills the text with showContent, then setListener wires both
 * buttons and sets whether the dialog can be closed. Until setListener runs, the buttons do
 * nothing.
 */
package com.lorvoza.app;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Update prompt: the release notes with "cancel" and "update". A forced update hides "cancel" and
 * cannot be dismissed.
 */
public class UpdateDialog extends Dialog {

    public interface UpdateCallback {
        void callback();

        void callbackCancel();
    }

    private final TextView content;
    private final TextView cancel;
    private final TextView confirm;

    public UpdateDialog(Context context) {
        super(context);
        // Android requires window features to be requested before content is set, so this must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update);
        content = (TextView) findViewById(R.id.content_update);
        cancel = (TextView) findViewById(R.id.cancel);
        confirm = (TextView) findViewById(R.id.comfirm);
        // Lets long release notes scroll inside the text view.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void showContent(String text) {
        content.setText(text);
    }

    public void setListener(final UpdateCallback callback, final boolean forceUpdate) {
        cancel.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        // With a forced update, back presses and outside taps no longer close the dialog.
        setCancelable(!forceUpdate);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and the caller is told after. The cancel button
                // can be reached only when the update is not forced.
                dismiss();
                callback.callbackCancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced update keeps the prompt up, so the app stays blocked until updated.
                if (!forceUpdate) {
                    dismiss();
                }
                callback.callback();
            }
        });
    }
}
