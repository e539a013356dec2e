package unnamed;

import android.util.Log;

/**
 * Runs a compression step on one input. start() runs it on the calling thread and returns when it
 * is done, so whatever the step adds (files to an upload) is there before the caller goes on.
 */
public class ImageCompressor<A, B> {

    private final A input;
    private CompressListener<A, B> listener;
    private B result;

    private ImageCompressor(A input) {
        this.input = input;
    }

    public static <A> ImageCompressor<A, A> with(A input) {
        return new ImageCompressor<>(input);
    }

    @SuppressWarnings("unchecked")
    public <C> ImageCompressor<A, C> compress(CompressListener<A, C> listener) {
        ImageCompressor<A, C> next = (ImageCompressor<A, C>) this;
        next.listener = listener;
        return next;
    }

    /**
     * A failing step is logged and leaves the result null.
     */
    public B start() {
        if (listener != null) {
            try {
                result = listener.compressFile(input);
            } catch (Exception e) {
                Log.e("ImageCompressor", "compress failed", e);
            }
        }
        return result;
    }
}
