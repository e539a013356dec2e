package unnamed;

/**
 * Callback of a one-button message dialog.
 */
public interface ConfirmCallback {
    void onConfirm();
}
