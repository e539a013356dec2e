package unnamed;

/**
 * Outcome of FileTransformer's transcoding, on the main thread: the stored name of the transcoded
 * file and its local path.
 */
public interface FileTransformCallback {

    void onSuccess(String fileName, String content);

    void onError(int errorCode, String message);
}
