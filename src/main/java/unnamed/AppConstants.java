package unnamed;

/**
 * App-wide constants.
 */
public class AppConstants {

    /** Least time between two progress reports of a transfer, in milliseconds. */
    public static final long PROGRESS_INTERVAL = 300;
}
