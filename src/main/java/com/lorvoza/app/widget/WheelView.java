/*
 * Maps a list of strings onto NumberPicker's integer range. Values 0 to n-1 stand for the items,
 * which are shown through displayed values, and the picker's value is the selected index.
 */
package com.lorvoza.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A one-column wheel of text items; the selection is an index into the items.
 */
public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Blocks focus on the picker's inner text field, so entries cannot be typed over.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void setItems(List<String> items) {
        // An empty or null list becomes one blank entry, which keeps the max value at 0 rather
        // than -1.
        String[] values = items == null || items.isEmpty()
                ? new String[]{""} : items.toArray(new String[items.size()]);
        // Displayed values are cleared before the range changes, so a larger range is never paired
        // with the old, shorter array.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        setWrapSelectorWheel(false);
    }

    /**
     * Out-of-range positions select the nearest end.
     */
    public void setSeletion(int position) {
        // For example, with 5 items, -3 selects 0 and 9 selects 4.
        setValue(Math.max(getMinValue(), Math.min(getMaxValue(), position)));
    }

    public int getSeletedIndex() {
        return getValue();
    }
}
