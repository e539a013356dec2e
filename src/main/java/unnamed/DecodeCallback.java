package unnamed;

public interface DecodeCallback {
	/**
	 * Result callbacks of the decoder that AudioDecoder starts.
	 */
	void onSuccess(String pcmPath);
	void onError(int errorCode,String errorMsg);
}
