/*
 * LinearLayoutManager that never scrolls vertically: verticalScrollEnabled is only ever false, so
 * canScrollVertically returns false for any orientation. The extra constructors pass orientation
 * and reverse layout, or XML attributes, straight to the base class.
 */
package com.lorvoza.app.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

/**
 * 自定义RecyclerView的LayoutManager，不可垂直滑动
 */

public class MyLayoutManager extends LinearLayoutManager {

    private boolean verticalScrollEnabled = false;

    public MyLayoutManager(Context context) {
        super(context);
    }

    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MyLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        return verticalScrollEnabled && super.canScrollVertically();
    }
}
