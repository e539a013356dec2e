package unnamed;

/**
 * Results of the recorders that RecordManager drives.
 */
public interface ResultCallback {

    /**
     * Progress text of a running recording (the timer's tick).
     */
    void onSuccess(String message);

    /**
     * The finished recording: the path of its closed file.
     */
    void onResult(String path);

    void onError(int code, String message);
}
