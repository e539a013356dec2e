/*
 * Starts a SpxToPcmDecoder on a new thread for each decode call, passing the callback to it.
 */
package unnamed;

public class AudioDecoder {
	
	public void decode(String path, DecodeCallback callback) {
		SpxToPcmDecoder decoder = new SpxToPcmDecoder(path, callback);
		new Thread(decoder).start();
	}
}
