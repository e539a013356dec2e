/*
 * Receives an encode result: output path on success, or code and message on failure.
 */
package unnamed;

public interface EncodeCallback {
	
	void onSuccess(String outPath);
	
	void onError(int errorCode,String errorMsg);
}
