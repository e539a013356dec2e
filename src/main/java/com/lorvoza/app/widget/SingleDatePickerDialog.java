/*
 * Builds its whole view in the constructor: an optional row of quick-choice radio buttons above a
 * spinner-only DatePicker, passed to setView. Months move between PickDateBean's 1-based form and
 * DatePicker's 0-based form on the way in and out. Option taps close the dialog themselves, while
 * both buttons go through onClick, after which AlertDialog closes the dialog.
 */
package com.lorvoza.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvoza.app.jsbeen.EasyChoseIcon;
import com.lorvoza.app.jsbeen.PickDateBean;

import java.util.List;

import unnamed.DateUtil;
import unnamed.IntTriple;

/**
 * Picks one day, or one month when the day column is off. The callback gets BUTTON_POSITIVE with
 * the picked date (month from 1), 5 with null for cancel, or an option's btnid with null.
 */
public class SingleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private final DateChoseCallback callback;
    private final DatePicker datePicker;
    /**
     * Kept so onClick knows whether to read the day or force it to 1.
     */
    private final boolean withDay;

    public SingleDatePickerDialog(Context context, PickDateBean minDate, PickDateBean maxDate, boolean withDay,
                                  PickDateBean selected, final List<EasyChoseIcon> eicons, DateChoseCallback dateChoseCallback) {
        super(context, AlertDialog.THEME_HOLO_LIGHT);
        this.callback = dateChoseCallback;
        this.withDay = withDay;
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
                // A highlighted icon only pre-checks its button; nothing is reported until a
                // button is tapped.
                if (icon.ishighlighted()) {
                    option.setChecked(true);
                }
                option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            // Reports the option's btnid with a null date and closes without
                            // reading the picker.
                            callback.onResult(icon.getBtnid(), null);
                        }
                        dismiss();
                    }
                });
            }
            root.addView(options, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        datePicker = new DatePicker(getContext());
        datePicker.setCalendarViewShown(false);
        if (minDate != null) {
            // The month is passed to DateUtil minus one, the same shift updateDate gets.
            datePicker.setMinDate(DateUtil.getTimeInMillis(minDate.getYear(), minDate.getMonth() - 1, minDate.getDay()));
        }
        if (maxDate != null) {
            datePicker.setMaxDate(DateUtil.getTimeInMillis(maxDate.getYear(), maxDate.getMonth() - 1, maxDate.getDay()));
        }
        if (selected != null) {
            // A selected date wins over minDate, and minDate wins over today. A day of 0 or less
            // is raised to 1, so a month-only value with day 0 opens on the first.
            datePicker.updateDate(selected.getYear(), selected.getMonth() - 1, Math.max(1, selected.getDay()));
        } else if (minDate != null) {
            datePicker.updateDate(minDate.getYear(), minDate.getMonth() - 1, Math.max(1, minDate.getDay()));
        } else {
            IntTriple today = DateUtil.getToday();
            datePicker.updateDate(today.getFirst(), today.getSecond() - 1, today.getThird());
        }
        if (!withDay) {
            // Month mode hides the platform's "day" spinner, found by its resource name. If the id
            // or view is missing, the day column stays visible, but onClick still sets day 1.
            int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
            View day = dayId == 0 ? null : datePicker.findViewById(dayId);
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        }
        root.addView(datePicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setView(root);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback == null) {
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // clearFocus makes a spinner commit a value still being typed, so the getters read
            // what is shown.
            datePicker.clearFocus();
            PickDateBean date = new PickDateBean();
            date.setYear(datePicker.getYear());
            // Converts back to 1-based, so DatePicker month 0 becomes 1.
            date.setMonth(datePicker.getMonth() + 1);
            date.setDay(withDay ? datePicker.getDayOfMonth() : 1);
            callback.onResult(DialogInterface.BUTTON_POSITIVE, date);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // Cancel reports 5 with no date. Closing by back or by tapping outside reaches neither
            // branch, so the callback gets nothing.
            callback.onResult(5, null);
        }
    }

    public interface DateChoseCallback {
        void onResult(int btnId, PickDateBean date);
    }
}
