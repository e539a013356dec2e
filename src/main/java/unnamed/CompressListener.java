package unnamed;

/**
 * One step of an ImageCompressor run: turns the input into the output.
 */
public interface CompressListener<A, B> {
    B compressFile(A input) throws Exception;
}
