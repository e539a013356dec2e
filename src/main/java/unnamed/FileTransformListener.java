package unnamed;

/**
 * Outcome of FileTransformer's speech-to-text of a file, on the main thread: the recognised text
 * and the stored name of the audio.
 */
public interface FileTransformListener {

    void onSuccess(String content, String bytes);

    void onError(int errorCode, String message);
}
