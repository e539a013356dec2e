package unnamed;

/**
 * Callbacks of RecordTimer, delivered on the main thread.
 */
public interface RecordCallback {

    /**
     * One tick: the seconds left (limited timer) or passed (unlimited timer), as text.
     */
    void onMessage(String message);

    /**
     * The timer was stopped before the shortest allowed recording length: too short.
     */
    void onStart();

    /**
     * The timer was stopped after the shortest length, or reached its limit: done.
     */
    void onStop();
}
