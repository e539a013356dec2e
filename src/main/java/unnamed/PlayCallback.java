/*
 * Receives playback progress, the end of playback, and numbered errors.
 */
package unnamed;

public interface PlayCallback {
    void onProgress(int progress, int total);

    void onCompletion();

    void onError(int code, String msg);
}
