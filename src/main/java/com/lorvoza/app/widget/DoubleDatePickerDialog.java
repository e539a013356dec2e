/*
 * A dialog with two date pickers for choosing a start and an end date, plus up to three optional
 * shortcut radio buttons. The constructor sets the bounds and initial dates of both pickers and
 * registers this dialog as their change listener, so onDateChanged re-checks the pair after each
 * change and disables the confirm button while the start is after the end. Confirming reports both
 * dates through DateChoseCallback with months converted back to 1-based, cancelling reports code
 * 5, and a shortcut button reports its own id with null dates and dismisses. Picker dates are
 * saved and restored across instance state.
 */
package com.lorvoza.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvoza.app.R;
import com.lorvoza.app.jsbeen.EasyChoseIcon;
import com.lorvoza.app.jsbeen.PickDateBean;

import java.util.Calendar;
import java.util.List;

import unnamed.DateUtil;
import unnamed.IntTriple;

/**
 * 目的：一个同时具备开始时间和结束时间的datePickerDialog
 */
public class DoubleDatePickerDialog extends AlertDialog implements
        DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {
    /**
     * Receives confirm, cancel and shortcut results; see DateChoseCallback for the codes.
     */
    private final DateChoseCallback callback;
    private final DatePicker startPicker;
    private final DatePicker endPicker;
    /**
     * Warning shown while the start date is after the end date; it is hidden as INVISIBLE, so it
     * keeps its space in the layout.
     */
    private LinearLayout alertLayout;
    private RadioGroup radioGroup;
    private RadioButton firstRadio, secondRadio, thirdRadio;

    public DoubleDatePickerDialog(Context context, PickDateBean minDate, PickDateBean maxDate, final List<EasyChoseIcon> eicons,
                                  PickDateBean startPick, PickDateBean endPick, DateChoseCallback dateChoseCallback) {
        // Uses the Holo light theme and passes true for hideSpinner, so hideSpinnerView is not
        // applied.
        this(context, AlertDialog.THEME_HOLO_LIGHT, minDate, maxDate, eicons, startPick, endPick, dateChoseCallback, true);
    }

    public DoubleDatePickerDialog(Context context, int theme, PickDateBean minDate, PickDateBean maxDate, final List<EasyChoseIcon> eicons,
                                  PickDateBean startPick, PickDateBean endPick, DateChoseCallback dateChoseCallback, boolean hideSpinner) {
        super(context, theme);
        callback = dateChoseCallback;
        Context mContext = getContext();

        //初始化按钮
        setButton(DialogInterface.BUTTON_POSITIVE, "确 定", this);
        setButton(DialogInterface.BUTTON_NEGATIVE, "取 消", this);
        setIcon(0);

        //初始化两个datepicker
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.double_date_picker_dialog, null);
        alertLayout = (LinearLayout) view.findViewById(R.id.ll_alert);
        radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        firstRadio = (RadioButton) view.findViewById(R.id.first);
        secondRadio = (RadioButton) view.findViewById(R.id.second);
        thirdRadio = (RadioButton) view.findViewById(R.id.third);
        // Shortcut buttons appear only for a non-empty list. Positions 0 to 2 map to the three
        // buttons, any further entries are ignored, and a highlighted entry starts checked.
        if (eicons != null && eicons.size() > 0) {
            radioGroup.setVisibility(View.VISIBLE);
            //初始化选项按钮
            if (eicons.size() >= 1) {
                firstRadio.setVisibility(View.VISIBLE);
                firstRadio.setText(eicons.get(0).getTitle());
                if (eicons.get(0).ishighlighted()) {
                    firstRadio.setChecked(true);
                }
                firstRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the entry's button id with null dates and closes at once,
                        // without reading either picker.
                        callback.onResult(eicons.get(0).getBtnid(), null, null);
                        DoubleDatePickerDialog.this.dismiss();
                    }
                });
            }
            if (eicons.size() >= 2) {
                secondRadio.setVisibility(View.VISIBLE);
                secondRadio.setText(eicons.get(1).getTitle());
                if (eicons.get(1).ishighlighted()) {
                    secondRadio.setChecked(true);
                }
                secondRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onResult(eicons.get(1).getBtnid(), null, null);
                        DoubleDatePickerDialog.this.dismiss();
                    }
                });
            }
            if (eicons.size() >= 3) {
                thirdRadio.setVisibility(View.VISIBLE);
                thirdRadio.setText(eicons.get(2).getTitle());
                if (eicons.get(2).ishighlighted()) {
                    thirdRadio.setChecked(true);
                }
                thirdRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onResult(eicons.get(2).getBtnid(), null, null);
                        DoubleDatePickerDialog.this.dismiss();
                    }
                });
            }
        }
        startPicker = (DatePicker) view.findViewById(R.id.datePickerStart);
        endPicker = (DatePicker) view.findViewById(R.id.datePickerEnd);
        radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        if (minDate != null) {
            // PickDateBean months are 1-based while DatePicker and Calendar use 0-based months, so
            // 1 is subtracted; for example, month 3 becomes 2. The same bound is applied to both
            // pickers.
            startPicker.setMinDate(DateUtil.getTimeInMillis(minDate.getYear(), minDate.getMonth() - 1, minDate.getDay()));
            endPicker.setMinDate(DateUtil.getTimeInMillis(minDate.getYear(), minDate.getMonth() - 1, minDate.getDay()));
        }
        if (maxDate != null) {
            startPicker.setMaxDate(DateUtil.getTimeInMillis(maxDate.getYear(), maxDate.getMonth() - 1, maxDate.getDay()));
            endPicker.setMaxDate(DateUtil.getTimeInMillis(maxDate.getYear(), maxDate.getMonth() - 1, maxDate.getDay()));
        }
        // The listener passed to init makes each picker call onDateChanged on every change.
        if (startPick != null) {
            startPicker.init(startPick.getYear(),
                    startPick.getMonth() - 1, startPick.getDay(), this);
        }
        if (endPick != null) {
            endPicker.init(endPick.getYear(),
                    endPick.getMonth() - 1, endPick.getDay(), this);
        } else if (startPick != null) {
            // With startPick but no endPick, the end picker is re-initialised with its own current
            // date only to register the listener.
            endPicker.init(endPicker.getYear(),
                    endPicker.getMonth(), endPicker.getDayOfMonth(), this);
        }
        // These fallbacks run only when startPick is null. They set the end picker only when
        // endPick is null, so an endPick applied above is kept.
        if (startPick == null && minDate != null) {
            startPicker.init(minDate.getYear(),
                    minDate.getMonth() - 1, minDate.getDay(), this);
            if (endPick == null) {
                endPicker.init(minDate.getYear(),
                        minDate.getMonth() - 1, minDate.getDay(), this);
            }
        }
        // With neither a start date nor a minimum, both pickers start at today's date from
        // DateUtil, whose month is treated as 1-based like PickDateBean.
        if (startPick == null && minDate == null) {
            IntTriple triple = DateUtil.getToday();
            startPicker.init(triple.getFirst(),
                    triple.getSecond() - 1, triple.getThird(), this);
            if (endPick == null) {
                endPicker.init(triple.getFirst(),
                        triple.getSecond() - 1, triple.getThird(), this);
            }
        }
        setView(view);
        // The third inner child of each picker is hidden only when hideSpinner is false.
        if (!hideSpinner) {
            hideSpinnerView(startPicker);
            hideSpinnerView(endPicker);
        }
    }

    /**
     * 隐藏日期选择器内部的第三个子控件
     *
     * @param startPicker
     */
    private void hideSpinnerView(DatePicker startPicker) {
        // Walks picker child 0, then its child 0, then child index 2, and sets that view GONE.
        // This relies on the picker's internal view tree having that shape; a failed cast or
        // missing index throws.
        ViewGroup child0 = (ViewGroup) startPicker.getChildAt(0);
        ViewGroup child1 = (ViewGroup) child0.getChildAt(0);
        View tempChild = child1.getChildAt(2);
        tempChild.setVisibility(View.GONE);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Both dates are set on the same Calendar, so hour, minute, second and millisecond
            // stay equal and the comparison reflects the date alone. When the start is later, no
            // result is sent.
            Calendar calendar = Calendar.getInstance();
            calendar.set(startPicker.getYear(), startPicker.getMonth(),
                    startPicker.getDayOfMonth());
            long startTime = calendar.getTimeInMillis();
            calendar.set(endPicker.getYear(), endPicker.getMonth(),
                    endPicker.getDayOfMonth());
            long endTime = calendar.getTimeInMillis();
            if (startTime <= endTime) {
                submitSelection();
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            if (callback != null) {
                // 5 is the cancel code that callers receive, with null dates.
                callback.onResult(5, null, null);
            }
        }
    }

    /**
     * Called by either picker; it reads both pickers' current values rather than only the changed
     * one. Example: start 10 May and end 9 May give startTime > endTime, so the warning shows and
     * the confirm button is greyed and made unclickable. Equal dates count as valid.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(startPicker.getYear(), startPicker.getMonth(),
                startPicker.getDayOfMonth());
        long startTime = calendar.getTimeInMillis();
        calendar.set(endPicker.getYear(), endPicker.getMonth(),
                endPicker.getDayOfMonth());
        long endTime = calendar.getTimeInMillis();
        if (startTime > endTime) {
            alertLayout.setVisibility(View.VISIBLE);
            getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(R.color.color_999999));
            getButton(DialogInterface.BUTTON_POSITIVE).setClickable(false);
        } else {
            alertLayout.setVisibility(View.INVISIBLE);
            getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(R.color.bottom_selected));
            getButton(DialogInterface.BUTTON_POSITIVE).setClickable(true);
        }
    }

    /**
     * 对话框的执行动作
     */
    private void submitSelection() {
        // Reports BUTTON_POSITIVE with both dates, with months returned 1-based; for example,
        // picker month 0 becomes 1.
        if (callback != null) {
            startPicker.clearFocus();
            endPicker.clearFocus();
            PickDateBean date1 = new PickDateBean();
            date1.setDay(startPicker.getDayOfMonth());
            date1.setMonth(startPicker.getMonth() + 1);
            date1.setYear(startPicker.getYear());
            PickDateBean date2 = new PickDateBean();
            date2.setDay(endPicker.getDayOfMonth());
            date2.setMonth(endPicker.getMonth() + 1);
            date2.setYear(endPicker.getYear());
            callback.onResult(DialogInterface.BUTTON_POSITIVE, date1, date2);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 保存状态
    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // Months are stored 0-based as the pickers give them, so onRestoreInstanceState passes
        // them straight to init without conversion.
        state.putInt("start_year", startPicker.getYear());
        state.putInt("start_month", startPicker.getMonth());
        state.putInt("start_day", startPicker.getDayOfMonth());
        state.putInt("end_year", endPicker.getYear());
        state.putInt("end_month", endPicker.getMonth());
        state.putInt("end_day", endPicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt("start_year");
        int monthOfYear = savedInstanceState.getInt("start_month");
        int dayOfMonth = savedInstanceState.getInt("start_day");
        // Re-initialising also re-registers this dialog as the listener.
        startPicker.init(year, monthOfYear, dayOfMonth, this);
        int year1 = savedInstanceState.getInt("end_year");
        int monthOfYear1 = savedInstanceState.getInt("end_month");
        int dayOfMonth1 = savedInstanceState.getInt("end_day");
        endPicker.init(year1, monthOfYear1, dayOfMonth1, this);
    }

    /**
     * 选中日期或选项按钮后的回调
     */
    public interface DateChoseCallback {
        /**
         * istrue carries DialogInterface.BUTTON_POSITIVE on confirm, 5 on cancel, or a shortcut's
         * btnid. start and end are non-null only on confirm.
         */
        void onResult(int istrue, PickDateBean start, PickDateBean end);
    }

}
