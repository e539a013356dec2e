/*
 * Turns a rightward swipe into closing the activity. The layout puts itself between the window's
 * decor view and its content. onInterceptTouchEvent takes rightward drags away from children,
 * onTouchEvent moves the content with translationX, and on release settle animates it either off
 * the right edge or back to zero. downX, downY and dragging are shared by the intercept and touch
 * paths, and every ACTION_DOWN resets them. Both touch handlers only act once attachToActivity has
 * set contentView.
 */
package com.lorvoza.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 滑动关闭: the root of an activity's window. attachToActivity moves the decor view's content
 * into this layout; dragging it to the right by more than a third of the width closes the
 * activity, a shorter drag lets it slide back. A drag is not taken from a child that can still
 * scroll to the left, and not while the OnTouchListener set on this layout consumes the touch
 * (that is how SlidingActivity.setEnableSliding(false) turns sliding off).
 */
public class SlidingLayout extends FrameLayout {

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Length in milliseconds of the slide after release, whether off screen or back to the start.
     */
    private static final long SETTLE_DURATION = 200;

    private Activity activity;
    private OnCloseListener closeListener;
    private OnTouchListener touchListener;
    private View contentView;
    /**
     * Minimum rightward travel in pixels before a move counts as a drag, taken from the platform's
     * scaled touch slop for this context.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Set from the move that starts a drag until the following up or cancel; while it is true,
     * onInterceptTouchEvent keeps returning true.
     */
    private boolean dragging;

    public SlidingLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Stores the callback that runs just before the activity finishes after a completed close
     * slide; it replaces any earlier one.
     */
    public void setClosActivity(OnCloseListener listener) {
        closeListener = listener;
    }

    /**
     * Takes the decor's first child, which is the window content. If that child has no background
     * it gets the theme's windowBackground, so the sliding content is drawn filled. The child is
     * then moved under this layout, and this layout is added to the decor in its place.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            content.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
        }
        // The content is removed from the decor before addView because a view can have only one
        // parent.
        decor.removeView(content);
        addView(content);
        contentView = content;
        decor.addView(this);
    }

    /**
     * Keeps a copy of the listener so onInterceptTouchEvent can ask it before children see an
     * event; a listener that returns true for an event stops this layout from intercepting that
     * event.
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        super.setOnTouchListener(listener);
        touchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without attached content, or when the stored listener consumes the event, the event is
        // left to the children.
        if (contentView == null || (touchListener != null && touchListener.onTouch(this, ev))) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepts only when the move is mostly rightward and no visible child under the
                // down point can still scroll left. For example, a horizontally scrolled list
                // under the finger keeps the gesture.
                if (isRightDrag(ev) && !canScrollLeft(contentView, (int) downX, (int) downY)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent and the child
        // receives a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                // Claiming the down event here, when no child took it, makes the later moves
                // arrive in this method.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isRightDrag(event)) {
                    dragging = true;
                }
                if (dragging) {
                    // Clamped at 0, so dragging back past the start point cannot move the content
                    // to the left.
                    contentView.setTranslationX(Math.max(0, event.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Closes only on a lift past a third of the width. On a 1080-pixel-wide
                    // layout, a release at 400 closes; a release at 300, or any cancel, slides
                    // back.
                    settle(event.getActionMasked() == MotionEvent.ACTION_UP
                            && contentView.getTranslationX() > getWidth() / 3f);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean isRightDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Needs the rightward travel since down to exceed the slop and to be more than twice the
        // vertical travel. With a slop of 16, dx 30 and dy 14 counts as a drag, while dx 30 and dy
        // 16 does not.
        return dx > touchSlop && dx > Math.abs(dy) * 2;
    }

    /**
     * Reports whether this view, or any visible descendant containing the point, can scroll toward
     * the left. x and y are converted into each child's coordinates, including the parent's scroll
     * offset.
     */
    private boolean canScrollLeft(View view, int x, int y) {
        if (view.canScrollHorizontally(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Goes from the last child to the first, so children drawn on top are checked first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int childX = x + group.getScrollX() - child.getLeft();
                int childY = y + group.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && childX >= 0 && childX < child.getWidth()
                        && childY >= 0 && childY < child.getHeight()
                        && canScrollLeft(child, childX, childY)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Animates the content to the right edge when closing, or back to 0; the activity finishes
     * only after a close animation ends.
     */
    private void settle(final boolean close) {
        contentView.animate()
                .translationX(close ? getWidth() : 0)
                .setDuration(SETTLE_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is cleared because the view's animator keeps it, and later
                        // animations would otherwise run this close logic again.
                        contentView.animate().setListener(null);
                        // The isFinishing check keeps the listener and finish from running twice.
                        if (close && activity != null && !activity.isFinishing()) {
                            if (closeListener != null) {
                                closeListener.onClose();
                            }
                            activity.finish();
                            // No transition animation is used, since the content has already slid
                            // out.
                            activity.overridePendingTransition(0, 0);
                        }
                    }
                });
    }
}
