package unnamed;

/**
 * Told by a contact-detail fragment whether the chat entry of its host screen is to be hidden.
 */
public interface OnHideImListener {
    void onHideIm(boolean isHide);
}
