/*
 * A row layout that inflates a layout holding a checkbox into itself and exposes that checkbox's
 * state through Checkable, so a list in a choice mode can set and read the row's checked state.
 * setChecked also recolours the row background, and setMode shows or hides the checkbox.
 */
package com.lorvoza.app.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.lorvoza.app.R;

public class CheckableView extends LinearLayout implements Checkable {

    public CheckableView(Context context) {
        super(context);
        initView();
    }

    public CheckableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CheckableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CheckableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 多选框
     */
    private CheckBox checkBox;

    /**
     * Every constructor calls this. Inflating with attachToRoot true adds the layout as a child of
     * this row and returns this row, so the checkbox lookup searches the inflated children.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.checkable_main, this, true);
        checkBox = (CheckBox) view.findViewById(R.id.cb);
    }

    @Override
    public void toggle() {
        // Flips the checkbox alone; the background colour changes only through setChecked.
        checkBox.toggle();
    }

    /**
     * 用于获取当前checkbox选中状态
     *
     * @return 被checkbox托管的bool 值
     */
    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * 真正的checkbox状态更改函数
     *
     * @param b 被checkbox托管的bool 值
     */
    @Override
    public void setChecked(boolean b) {
        // Checked rows are grey, unchecked rows white.
        if (b) {
            setBackgroundResource(R.color.gray);
        } else {
            setBackgroundResource(R.color.white);
        }
        checkBox.setChecked(b);
    }

    public void setMode(int mode) {
        // Mode 1 shows the checkbox; any other value uses GONE, so the checkbox takes no space.
        if (1 == mode) {
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setVisibility(GONE);
        }
    }
}
