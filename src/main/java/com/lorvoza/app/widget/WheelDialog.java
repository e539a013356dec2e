/*
 * Builds the dialog content in the constructor. It stacks an optional row of radio options from
 * eicons above a wheel inflated from wheel_picker_dialog, and hides the wheel's label. The two
 * buttons route through onClick, with this dialog as their listener. Each radio option instead
 * calls the callback itself and dismisses the dialog at once. The items list is kept as given and
 * is indexed by the wheel's selected index.
 */
package com.lorvoza.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvoza.app.R;
import com.lorvoza.app.jsbeen.EasyChoseIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the given texts on a wheel. The callback gets BUTTON_POSITIVE with the picked text,
 * 5 with null for cancel, or an option's btnid with "".
 */
public class WheelDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private final WheelChoseCallback callback;
    private final List<String> items;
    private final WheelView wheelView;

    public WheelDialog(Context context, List<String> items, String selected, final List<EasyChoseIcon> eicons,
                       WheelChoseCallback wheelChoseCallback) {
        super(context, AlertDialog.THEME_HOLO_LIGHT);
        this.callback = wheelChoseCallback;
        // A null list becomes an empty one, so indexOf and size need no null checks later.
        this.items = items == null ? new ArrayList<String>() : items;
        setButton(DialogInterface.BUTTON_POSITIVE, "确 定", this);
        setButton(DialogInterface.BUTTON_NEGATIVE, "取 消", this);
        setIcon(0);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (eicons != null && eicons.size() > 0) {
            RadioGroup options = new RadioGroup(getContext());
            options.setOrientation(RadioGroup.HORIZONTAL);
            for (final EasyChoseIcon icon : eicons) {
                RadioButton option = new RadioButton(getContext());
                option.setText(icon.getTitle());
                options.addView(option);
                // A highlighted option starts checked; setChecked does not fire the option's click
                // listener.
                if (icon.ishighlighted()) {
                    option.setChecked(true);
                }
                option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            // Reports the option's btnid with empty text, ignoring the wheel's
                            // current position.
                            callback.onResult(icon.getBtnid(), "");
                        }
                        dismiss();
                    }
                });
            }
            root.addView(options, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wheel_picker_dialog, root, false);
        wheelView = (WheelView) view.findViewById(R.id.wheelview);
        view.findViewById(R.id.wheel_picker_tv).setVisibility(View.GONE);
        wheelView.setItems(this.items);
        // A null or unknown selected text gives -1, which Math.max turns into 0, the first item.
        int index = selected == null ? -1 : this.items.indexOf(selected);
        wheelView.setSeletion(Math.max(0, index));
        root.addView(view);
        setView(root);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no callback, the buttons only close the dialog.
        if (callback == null) {
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            int index = wheelView.getSeletedIndex();
            // The size check covers an empty list, where the wheel still shows one blank entry at
            // index 0 and the callback gets "".
            callback.onResult(DialogInterface.BUTTON_POSITIVE, index < items.size() ? items.get(index) : "");
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // Cancel is reported as 5 rather than BUTTON_NEGATIVE's own value of -2.
            callback.onResult(5, null);
        }
    }

    public interface WheelChoseCallback {
        void onResult(int btnId, String selected);
    }
}
