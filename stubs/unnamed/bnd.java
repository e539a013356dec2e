// Stand-in for umeng share's ShareBoardConfig (an obfuscated name in the project code): where the
// share board sits, its title, its cancel button and who hears it close.
package unnamed;

import android.widget.PopupWindow;

public class bnd {

    /** Board at the bottom of the screen (SHAREBOARD_POSITION_BOTTOM). */
    public static final int c = 3;
    /** Entries without a background shape (BG_SHAPE_NONE). */
    public static final int f = 0;

    private int position = c;
    private int itemShape = f;
    private String title = "";
    private String cancelText = "取消";
    private boolean cancelVisible = true;
    private PopupWindow.OnDismissListener dismissListener;

    /** setShareboardPostion. */
    public bnd d(int position) {
        this.position = position;
        return this;
    }

    /** setMenuItemBackgroundShape. */
    public bnd e(int shape) {
        this.itemShape = shape;
        return this;
    }

    /** setCancelButtonText. */
    public bnd b(String text) {
        this.cancelText = text;
        return this;
    }

    /** setCancelButtonVisibility. */
    public bnd b(boolean visible) {
        this.cancelVisible = visible;
        return this;
    }

    /** setTitleText. */
    public bnd a(String title) {
        this.title = title;
        return this;
    }

    /** setOnDismissListener. */
    public bnd a(PopupWindow.OnDismissListener listener) {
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
