// Stand-in for flyco's CommonTabLayout (com.flyco.tablayout): a row of equal-width tabs, each an
// icon-over-title TextView with an unread badge; tapping a tab selects it and tells the listener.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.TabEntity;
import unnamed.TabSelectListener;

public class CommonTabLayout extends LinearLayout {

    private final ArrayList<TabEntity> tabEntities = new ArrayList<>();
    private final ArrayList<TextView> titles = new ArrayList<>();
    private final ArrayList<TextView> badges = new ArrayList<>();
    private TabSelectListener listener;
    private int currentTab;
    /**
     * These default colours are blue and grey, whereas flyco's are white and translucent white;
     * flyco also reads its tl_ layout attributes, which this stub passes to the superclass but
     * otherwise ignores.
     */
    private int textSelectColor = 0xFF1E88E5;
    private int textUnselectColor = 0xFF757575;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<TabEntity> tabEntitys) {
        if (tabEntitys == null || tabEntitys.isEmpty()) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        tabEntities.clear();
        tabEntities.addAll(tabEntitys);
        removeAllViews();
        titles.clear();
        badges.clear();
        for (int i = 0; i < tabEntities.size(); i++) {
            addView(createTab(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentTab >= tabEntities.size()) {
            currentTab = tabEntities.size() - 1;
        }
        updateTabs();
    }

    private View createTab(final int position) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setText(tabEntities.get(position).getTitle());
        tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        TextView badge = new TextView(getContext());
        badge.setTextColor(0xFFFFFFFF);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(14));
        badge.setMinHeight(dp(14));
        badge.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable dot = new GradientDrawable();
        dot.setColor(0xFFE53935);
        dot.setCornerRadius(dp(7));
        badge.setBackground(dot);
        badge.setVisibility(GONE);
        tab.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        titles.add(title);
        badges.add(badge);
        return tab;
    }

    private void updateTabs() {
        for (int i = 0; i < titles.size(); i++) {
            boolean selected = i == currentTab;
            TabEntity entity = tabEntities.get(i);
            TextView title = titles.get(i);
            title.setTextColor(selected ? textSelectColor : textUnselectColor);
            title.setCompoundDrawablesWithIntrinsicBounds(0,
                    selected ? entity.getSelectedIcon() : entity.getUnselectedIcon(), 0, 0);
        }
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }

    /** Selects without calling the listener; before setTabData the index is kept for later. */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabs();
    }

    /** Shows the badge of a tab with the count (99+ above 99, a plain dot for 0 or less). */
    public void showMsg(int position, int num) {
        TextView badge = badgeAt(position);
        if (badge == null) {
            return;
        }
        badge.setText(num <= 0 ? "" : num > 99 ? "99+" : String.valueOf(num));
        badge.setVisibility(VISIBLE);
    }

    /**
     * Places the badge from the tab's top centre: shifted right by half the icon width plus
     * leftPadding dp, and down by bottomPadding dp.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        TextView badge = badgeAt(position);
        if (badge == null) {
            return;
        }
        Drawable[] icons = titles.get(index(position)).getCompoundDrawables();
        int iconHalf = icons[1] == null ? 0 : icons[1].getIntrinsicWidth() / 2;
        badge.setTranslationX(iconHalf + dpf(leftPadding));
        badge.setTranslationY(dpf(bottomPadding));
    }

    /** Hides the badge of a tab. */
    public void hideMsg(int position) {
        TextView badge = badgeAt(position);
        if (badge != null) {
            badge.setVisibility(GONE);
        }
    }

    /** Like flyco, a position past the last tab means the last tab. */
    private TextView badgeAt(int position) {
        return badges.isEmpty() ? null : badges.get(index(position));
    }

    /**
     * A negative position goes to the first tab here, whereas flyco clamps only a position past
     * the last tab.
     */
    private int index(int position) {
        return Math.max(0, Math.min(position, badges.size() - 1));
    }

    private int dp(float value) {
        return Math.round(dpf(value));
    }

    private float dpf(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
