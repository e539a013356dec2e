/*
 * Receives recognition events from SpeechRecognizer: partial and final text, errors, and the end
 * of a session.
 */
package unnamed;

public interface RecognizerListener {
	void onPartialResult(String result);
	
	void onError(int errorCode, String errorMsg);
	
	void onFinish();

	void onFinalResult(String result);
}
