/*
 * Builds its whole child tree in code. Three horizontal groups are added to the RelativeLayout:
 * one pinned left, one centered and one pinned right. Each group matches the bar height and
 * centers its children vertically. The public setters only change the text, images and visibility
 * of views created in initViews. Clicks on back, menu and menu2 go to one TitleBarListener, while
 * the nav icon and the close text have their own listeners. Each listener field is read at click
 * time, so a listener set later still applies, and a null one makes the click do nothing.
 */
package com.lorvoza.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoza.app.R;

/**
 * 标题栏: back (icon or text) and close on the left, title with subtitle and a right icon in the
 * middle, nav menu, menu2 (text or icon, id skin_titlebar_menu2) and menu on the right. Back,
 * close, menus, subtitle and right icon stay hidden until something is set on them.
 */
public class TitleBarView extends RelativeLayout {

    /**
     * Single receiver for back, menu and menu2 clicks; each method gets the clicked view.
     */
    public interface TitleBarListener {
        void backListener(View v);

        void menuListener(View v);

        void menu2Listener(View v);
    }

    public interface NavMenuListener {
        void onNavMenuClick();
    }

    public interface CloseListener {
        void onClose(View v);
    }

    /**
     * Counted in characters, not display width; only setTitleBarTextByLength uses it.
     */
    private static final int TITLE_MAX_LENGTH = 10;

    /**
     * Wraps backIcon and backText so both share one click target.
     */
    private LinearLayout backLayout;
    private ImageView backIcon;
    private TextView backText;
    private TextView close;
    private LinearLayout middleLayout;
    private TextView title;
    private TextView subTitle;
    private ImageView titleRightIcon;
    private ImageView menuNav;
    private TextView menu2;
    private ImageView menu;

    private TitleBarListener titleBarListener;
    private NavMenuListener navMenuListener;
    private CloseListener closeListener;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps a background that came from XML attributes; otherwise the bar is white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // Sets the minimum height to 48dp. Under any non-exact height spec, onMeasure makes that
        // minimum the exact height, for example 144px at density 3 even when the parent offers
        // 1920px.
        setMinimumHeight(dp(48));
        initViews(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One row high: the match-parent children would otherwise stretch a wrap-content bar over
        // all the height its parent offers, leaving none to the views below it.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getSuggestedMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initViews(Context context) {
        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.HORIZONTAL);
        left.setGravity(Gravity.CENTER_VERTICAL);
        // Matching the parent's height lets the group's vertical gravity center back and close
        // within the full bar.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(left, leftParams);

        backLayout = new LinearLayout(context);
        backLayout.setOrientation(LinearLayout.HORIZONTAL);
        backLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Gives the back target 12dp on the left and 8dp on the right, so it is wider than the
        // 24dp icon alone.
        backLayout.setPadding(dp(12), 0, dp(8), 0);
        backLayout.setVisibility(GONE);
        backIcon = new ImageView(context);
        backLayout.addView(backIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        backText = newText(context, 15, Color.parseColor("#333333"));
        backText.setVisibility(GONE);
        backLayout.addView(backText);
        left.addView(backLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        close = newText(context, 15, Color.parseColor("#333333"));
        close.setText("关闭");
        close.setPadding(dp(4), 0, dp(8), 0);
        close.setVisibility(GONE);
        left.addView(close, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        middleLayout = new LinearLayout(context);
        middleLayout.setOrientation(LinearLayout.HORIZONTAL);
        middleLayout.setGravity(Gravity.CENTER);
        LayoutParams middleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centered on the whole bar, independent of what the left and right groups hold.
        middleParams.addRule(CENTER_IN_PARENT);
        addView(middleLayout, middleParams);

        title = newText(context, 17, Color.parseColor("#333333"));
        // Long titles are cut at 200dp wide and end in an ellipsis.
        title.setMaxWidth(dp(200));
        title.setEllipsize(TextUtils.TruncateAt.END);
        middleLayout.addView(title);
        subTitle = newText(context, 12, Color.parseColor("#999999"));
        subTitle.setPadding(dp(4), 0, 0, 0);
        subTitle.setVisibility(GONE);
        middleLayout.addView(subTitle);
        titleRightIcon = new ImageView(context);
        titleRightIcon.setVisibility(GONE);
        // A 16dp icon placed 4dp after the title or subtitle.
        LinearLayout.LayoutParams rightIconParams = new LinearLayout.LayoutParams(dp(16), dp(16));
        rightIconParams.leftMargin = dp(4);
        middleLayout.addView(titleRightIcon, rightIconParams);

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(right, rightParams);

        // The nav and menu icons are 44dp squares with 10dp padding on each side from newIcon,
        // which leaves a 24dp image area; newIcon also starts them hidden.
        menuNav = newIcon(context);
        right.addView(menuNav, new LinearLayout.LayoutParams(dp(44), dp(44)));
        menu2 = newText(context, 15, Color.parseColor("#333333"));
        // Gives menu2 a fixed id from resources, so code holding the bar can look it up with
        // findViewById.
        menu2.setId(R.id.skin_titlebar_menu2);
        menu2.setPadding(dp(10), 0, dp(10), 0);
        menu2.setVisibility(GONE);
        right.addView(menu2, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        menu = newIcon(context);
        right.addView(menu, new LinearLayout.LayoutParams(dp(44), dp(44)));

        // Each click handler reads its listener field when the click happens, not when it is wired
        // here.
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBarListener != null) {
                    titleBarListener.backListener(v);
                }
            }
        });
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBarListener != null) {
                    titleBarListener.menuListener(v);
                }
            }
        });
        menu2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBarListener != null) {
                    titleBarListener.menu2Listener(v);
                }
            }
        });
        menuNav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navMenuListener != null) {
                    navMenuListener.onNavMenuClick();
                }
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose(v);
                }
            }
        });
    }

    /**
     * Size is in sp, so it follows the user's font scale. The text is single-line and vertically
     * centered, so it lines up in the full-height rows.
     */
    private TextView newText(Context context, int sp, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        return textView;
    }

    private ImageView newIcon(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setPadding(dp(10), dp(10), dp(10), dp(10));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setVisibility(GONE);
        return imageView;
    }

    /**
     * Converts dp to pixels for this view's display and truncates the fraction. For example, 4dp
     * at density 2.625 is 10.5, which becomes 10px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setTitleBarListener(TitleBarListener listener) {
        titleBarListener = listener;
    }

    public void setTitleBarNavMenuListener(NavMenuListener listener) {
        navMenuListener = listener;
    }

    public void setTitleBarCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    /**
     * Sets the title unchanged; only the 200dp width cap limits it.
     */
    public void setTitleBarText(String text) {
        title.setText(text);
    }

    public void setTitleBarText(int resId) {
        title.setText(resId);
    }

    /** Texts longer than TITLE_MAX_LENGTH characters are cut and end in "...". */
    public void setTitleBarTextByLength(String text) {
        // A 12-character text keeps its first 10 characters plus "...", so 13 characters are
        // shown. A text of exactly 10 characters stays whole, and null passes through unchanged.
        if (text != null && text.length() > TITLE_MAX_LENGTH) {
            text = text.substring(0, TITLE_MAX_LENGTH) + "...";
        }
        title.setText(text);
    }

    public void setSubTitle(String text) {
        subTitle.setText(text);
        // Empty or null text hides the subtitle, so its 4dp padding takes no room beside the
        // title.
        subTitle.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTitleRightIcon(int resId) {
        titleRightIcon.setImageResource(resId);
        // Shows the icon until setTitleBarRightIconGone hides it again.
        titleRightIcon.setVisibility(VISIBLE);
    }

    public void setTitleBarRightIconGone() {
        titleRightIcon.setVisibility(GONE);
    }

    /**
     * Icon and text exclude each other: whichever of setBackIcon and setBackText runs last wins,
     * and either one shows the back group.
     */
    public void setBackIcon(int resId) {
        backIcon.setImageResource(resId);
        backIcon.setVisibility(VISIBLE);
        backText.setVisibility(GONE);
        backLayout.setVisibility(VISIBLE);
    }

    public void setBackText(String text) {
        backText.setText(text);
        backText.setVisibility(VISIBLE);
        backIcon.setVisibility(GONE);
        backLayout.setVisibility(VISIBLE);
    }

    /**
     * Shows or hides the whole back group without changing whether it holds the icon or the text.
     */
    public void setIsShowBack(boolean show) {
        backLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCloseLayout(boolean show) {
        close.setVisibility(show ? VISIBLE : GONE);
    }

    public void setMenuIcon(int resId) {
        menu.setImageResource(resId);
        menu.setVisibility(VISIBLE);
    }

    public void setIsShowMenu(boolean show) {
        menu.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; INVISIBLE keeps the 44dp slot in the right group.
     */
    public void setMenuVisible(int visibility) {
        menu.setVisibility(visibility);
    }

    /** A resource id of 0 hides menu2. */
    public void setMenuIcon2(int resId) {
        setMenuIcon2(resId == 0 ? null : getResources().getDrawable(resId));
    }

    /** Shows the drawable instead of menu2's text; null hides menu2. */
    public void setMenuIcon2(Drawable drawable) {
        if (drawable == null) {
            menu2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            menu2.setVisibility(GONE);
            return;
        }
        // Clears the text so only the left compound drawable shows; setMenuText2 does the reverse,
        // so the last call decides.
        menu2.setText("");
        menu2.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        menu2.setVisibility(VISIBLE);
    }

    public void setMenuText2(String text) {
        // Removes any icon from setMenuIcon2 before showing the text.
        menu2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        menu2.setText(text);
        menu2.setVisibility(VISIBLE);
    }

    public void setMenuText2Color(int color) {
        menu2.setTextColor(color);
    }

    public void setMenu2Visible(int visibility) {
        menu2.setVisibility(visibility);
    }

    public void setMenuNavVisible(int visibility) {
        menuNav.setVisibility(visibility);
    }

    /**
     * These getters return the live child views; changes made through them bypass the setters'
     * visibility handling.
     */
    public TextView getTitleView() {
        return title;
    }

    public View getMiddleView() {
        return middleLayout;
    }

    public View getMenuView() {
        return menu;
    }

    public ImageView getMenuNavView() {
        return menuNav;
    }
}
