package unnamed;

public interface UploadCallback2 {
	/**
	 * Result callbacks of the decoder that AudioUploader starts.
	 */
	void onSuccess(String pcmPath);
	void onError(int errorCode,String errorMsg);
}
