/*
 * builder() creates both the dialog and the items column, so setCancelable,
 * setCanceledOnTouchOutside, show, dismiss and isShowing must come after it, since dialog is null
 * until then. addSheetItem only records a name, colour and listener. Each show() rebuilds the item
 * views from that record, so items added after builder() still appear. Tapping any item, or
 * cancel, dismisses the sheet first and then calls the listener.
 */
package com.lorvoza.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvoza.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices that slides up from the bottom, with a cancel entry under them. Items are
 * numbered from 1 in the click callback, in the order they were added.
 */
public class ActionSheetDialog {

    /**
     * Item text colours as hex strings, passed to Color.parseColor when an entry is built.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * One per addSheetItem call; its view is made only in show().
     */
    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout itemLayout;
    /**
     * Only ever appended to, so a second show() lists the same items again, and a duplicate name
     * stays as a separate entry.
     */
    private final List<SheetItem> sheetItems = new ArrayList<>();
    private View.OnClickListener cancelClickListener;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds a vertical root with 8 dp padding: the white items column on top, and the cancel
     * entry 8 dp below it.
     */
    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(8);
        root.setPadding(pad, pad, pad, pad);

        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setBackgroundColor(Color.WHITE);
        root.addView(itemLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = createEntry("取消", "#333333");
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = pad;
        root.addView(cancel, cancelParams);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
            }
        });

        // The window is pinned bottom-left at offset 0,0 with full width, so the sheet spans the
        // bottom edge; the slide animation style is also set here.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // If getWindow returns null, the sheet keeps the style's default placement.
        if (window != null) {
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * The cancel entry's click, after the sheet has closed.
     */
    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancelClickListener = listener;
    }

    public void show() {
        // Cleared because show() rebuilds every entry; without this, a second show() would list
        // each item twice.
        itemLayout.removeAllViews();
        for (int i = 0; i < sheetItems.size(); i++) {
            // The callback gets i + 1, so the first item added reports 1 and the third reports 3.
            final int index = i + 1;
            final SheetItem item = sheetItems.get(i);
            TextView entry = createEntry(item.name,
                    (item.color == null ? SheetItemColor.Blue : item.color).getColor());
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the listener runs; a null listener just closes the sheet.
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(index);
                    }
                }
            });
            itemLayout.addView(entry, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Shared by the items and cancel: 18 sp text centred on white, with 12 dp top and bottom
     * padding. color must be a string Color.parseColor accepts, such as "#333333".
     */
    private TextView createEntry(String text, String color) {
        TextView entry = new TextView(context);
        entry.setText(text);
        entry.setTextColor(Color.parseColor(color));
        entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        entry.setGravity(Gravity.CENTER);
        entry.setBackgroundColor(Color.WHITE);
        entry.setPadding(0, dp(12), 0, dp(12));
        return entry;
    }

    /**
     * Converts dp to pixels using the display density and truncates the result; at density 2.0,
     * dp(12) gives 24.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
