/*
 * Two callbacks, one for confirm and one for cancel.
 */
package unnamed;

public interface UploadCancelListener {
    void onConfirm();
    void onCancel();
}
