package unnamed;

/**
 * Progress and outcome of one CosTransferManager upload or download, on the main thread.
 * onSuccess gets the stored file name (upload) or the local file path (download).
 */
public interface DownloadListener3 {

    void onProgress(long currentOffset, long totalLength);

    void onSuccess(String result);

    void onError(int errorCode, String message);
}
