package unnamed;

/**
 * Called once when a CustomToast goes away.
 */
public interface OnToastHideListener {
    void onHide();
}
