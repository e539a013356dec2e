// Stand-in for umeng share's ShareBoardConfig: where the share board sits, its title, its cancel
// button and who hears it close.
package com.umeng.socialize.shareboard;

import android.widget.PopupWindow;

public class ShareBoardConfig {

    /** Board at the bottom of the screen. */
    public static final int SHAREBOARD_POSITION_BOTTOM = 3;
    /** Entries without a background shape. */
    public static final int BG_SHAPE_NONE = 0;

    private int position = SHAREBOARD_POSITION_BOTTOM;
    /**
     * The shape is stored but never read, so the board entries look the same whatever value is
     * set. Umeng draws the entry backgrounds in the chosen shape.
     */
    private int itemShape = BG_SHAPE_NONE;
    private String title = "";
    private String cancelText = "取消";
    private boolean cancelVisible = true;
    private PopupWindow.OnDismissListener dismissListener;

    public ShareBoardConfig setShareboardPostion(int position) {
        this.position = position;
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        this.itemShape = shape;
        return this;
    }

    public ShareBoardConfig setCancelButtonText(String text) {
        this.cancelText = text;
        return this;
    }

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        this.cancelVisible = visible;
        return this;
    }

    public ShareBoardConfig setTitleText(String title) {
        this.title = title;
        return this;
    }

    public ShareBoardConfig setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getCancelText() {
        return cancelText;
    }

    public boolean isCancelVisible() {
        return cancelVisible;
    }

    public PopupWindow.OnDismissListener getDismissListener() {
        return dismissListener;
    }
}
