/*
 * Runs PcmToSpxEncoder tasks on one shared thread pool, which is created lazily on the first
 * getInstance call.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EncodePool {
	
	/**
	 * Volatile so the double-checked locking below never hands another thread a partly built
	 * instance.
	 */
	private static volatile EncodePool instance;
	private final int corePoolSize = 4;
	private final int maxPoolSize = 5;
	private final long keepAliveSeconds = 10L;
	private ThreadPoolExecutor executor;
	
	private EncodePool() {
		// The queue is unbounded, so once four threads are busy, new tasks wait in it rather than
		// starting a fifth thread.
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),Executors.defaultThreadFactory(),new ThreadPoolExecutor.AbortPolicy());
	}
	
	public static EncodePool getInstance() {
		if (instance == null) {
			synchronized (EncodePool.class) {
				if (instance == null) {
					instance = new EncodePool();
				}
			}
		}
		return instance;
	}
	
	public void submit(String rawPath,String outPath,EncodeCallback callback) {
		PcmToSpxEncoder encoder = new PcmToSpxEncoder(rawPath,outPath,callback);
		executor.execute(encoder);
	}
}
