/*
 * Detects the soft keyboard opening or closing from changes in this layout's height. onMeasure
 * remembers the last measure specs. onSizeChanged compares the new and old heights against a
 * quarter of the display height, reports a toggle to an OnKeyboardToggleListener, and then
 * measures again.
 */
package com.lorvoza.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.RelativeLayout;

/**
 * @Description 用于判断软件键盘是否弹出或者隐藏
 */
public class InputMethodRelativeLayout extends RelativeLayout {

    private int mMeasuredWidth;
    private int mMeasuredHeight;
    private int mDisplayWidth;
    private int mDisplayHeight;

    private boolean keyboardShown = false;

    /**
     * Needs an Activity as context because of the cast, and reads the display size once here. The
     * three-argument constructor leaves mDisplayHeight at 0, which makes the threshold 0.
     */
    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        mDisplayWidth = display.getWidth();
        mDisplayHeight = display.getHeight();
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These hold raw MeasureSpec values, not pixel sizes.
        mMeasuredWidth = widthMeasureSpec;
        mMeasuredHeight = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 1、当 h < oldh 且 Math.abs(h - oldh) > displayHeight * 1 / 4 ,则可以认为有软键盘弹出
     * 2、当 h > oldh 且 Math.abs(h - oldh) > displayHeight * 1 / 4 ,则可以认为软键盘收起
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only changes that keep the width, after the first layout, count. With a 1920-pixel
        // display the threshold is 480, so a drop from 1700 to 900 reports shown and the reverse
        // reports hidden. Smaller changes return with no callback.
        if (sizeChangedListener != null) {
            if (w == oldw) {
                if (oldw != 0 && oldh != 0) {
                    if (h < oldh && Math.abs(h - oldh) > mDisplayHeight * 1 / 4) {
                        keyboardShown = true;
                    } else if (h > oldh && Math.abs(h - oldh) > mDisplayHeight * 1 / 4) {
                        keyboardShown = false;
                    } else {
                        return;
                    }
                    sizeChangedListener.onKeyboardStateChanged(keyboardShown, oldh, h);
                    // getWidth() and getHeight() already equal w and h here, so these arguments
                    // reduce to the stored specs.
                    measure(mMeasuredWidth - w + getWidth(), mMeasuredHeight - h + getHeight());
                }
            }
        }
    }

    protected OnKeyboardToggleListener sizeChangedListener;

    public void setOnSizeChangedListenner(
            OnKeyboardToggleListener mOnKeyboardToggleListener) {
        sizeChangedListener = mOnKeyboardToggleListener;
    }

    public static interface OnKeyboardToggleListener {
        void onKeyboardStateChanged(boolean keyboardShown, int oldH, int h);
    }
}
