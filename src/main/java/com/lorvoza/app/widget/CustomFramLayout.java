/*
 * A FrameLayout that logs each touch event's action code at the dispatch, intercept and
 * touch-handling stages, for tracing how touches travel through it. Dispatch and interception keep
 * the default FrameLayout behaviour; only onTouchEvent is changed.
 */
package com.lorvoza.app.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CustomFramLayout extends FrameLayout {
    public CustomFramLayout(@NonNull Context context) {
        super(context);
    }

    public CustomFramLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFramLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomFramLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.e("lsdfjlsfjl",event.getAction()+"dispatchTouchEvent");
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("lsdfjlsfjl",event.getAction()+"onTouchEvent");
        // Returning false means this layout never consumes a touch itself, so when a DOWN goes
        // unhandled by it and its children, it stops receiving the rest of that gesture and the
        // parent gets the chance to handle it.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.e("lsdfjlsfjl",ev.getAction()+"onInterceptTouchEvent");
        return super.onInterceptTouchEvent(ev);
    }
}
