/*
 * Upload lifecycle events a listener receives; removal passes only a task id, the others the item
 * itself.
 */
package unnamed;

import com.lorvoza.app.cloudstorage.entity.UploadFileItem;

public interface UploadCallback {

    void onUploadStarted(UploadFileItem task);

    void onUploadFinished(UploadFileItem task);

    void onUploadRemoved(String taskId);

    void onUploadFailed(UploadFileItem task);

    void onUploadPaused(UploadFileItem task);
}
