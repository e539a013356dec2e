/*
 * Makes an ExpandableListView report the full height of all its rows, so it can sit inside a
 * scrolling parent without scrolling itself. Only height measuring differs from the base class.
 */
package com.lorvoza.app.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 全部展开ExpandableListView
 */
public class FullExpandableListView extends ExpandableListView {

    public FullExpandableListView(Context context) {
        super(context);
    }

    public FullExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullExpandableListView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * This constructor exists only from API 21 (Lollipop), as the annotation records.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FullExpandableListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Measures with AT_MOST and Integer.MAX_VALUE >> 2, the largest size that fits the 30 size
     * bits of a MeasureSpec. The list therefore measures every row and takes their total height.
     */
    @SuppressWarnings("deprecation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
