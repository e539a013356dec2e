package unnamed;

public class AudioUploader {
	
	/**
	 * Each call starts a new thread for the decoder, outside any pool.
	 */
	public void upload(String path, UploadCallback2 callback) {
		SpxToPcmDecoder decoder = new SpxToPcmDecoder(path, callback);
		new Thread(decoder).start();
	}
}
