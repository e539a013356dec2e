/*
 * LinearLayoutManager whose canScrollVertically always returns false. verticalScrollEnabled starts
 * false and nothing in this class changes it.
 */
package com.lorvoza.app.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 不可垂直滑动的RecyclerView的LayoutManager
 */

public class FullLayoutManager extends LinearLayoutManager {

    private boolean verticalScrollEnabled = false;

    public FullLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return verticalScrollEnabled && super.canScrollVertically();
    }

}
