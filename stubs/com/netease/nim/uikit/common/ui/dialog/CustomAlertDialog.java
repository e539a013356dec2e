// Stand-in for the NetEase NIM UIKit: a plain Dialog listing items built in code; tapping an
// item dismisses the dialog and runs the item's listener.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomAlertDialog extends Dialog {

    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final LinearLayout root;
    private final TextView titleView;

    public CustomAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setPadding(32, 24, 32, 24);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** 0 means no title. */
    @Override
    public void setTitle(int titleId) {
        setTitle(titleId == 0 ? null : getContext().getText(titleId));
    }

    public void addItem(String itemTitle, final onSeparateItemClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(itemTitle);
        item.setTextSize(16);
        item.setTextColor(Color.BLACK);
        item.setPadding(32, 28, 32, 28);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        root.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
