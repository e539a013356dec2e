package unnamed;

/**
 * Outcome of WavEncoder.convertAsync, delivered on the thread that called it.
 */
public interface ConvertCallback {

    void onSuccess();

    void onError();
}
