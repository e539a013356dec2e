package unnamed;

/**
 * Tap on an entry of a RightPopupMenu, by position.
 */
public interface PopupMenuListener {
    void onMenuItemClick(int position);
}
