/*
 * Wraps a speech recognition EventManager session and passes its events on to a
 * RecognizerListener. start checks the mode and sets level and tag on the AnalyticsSdk builder.
 * startEngine then creates the engine, registers an event listener and sends the start command
 * with JSON options. Engine events become Messages on MessageHandler, which calls the listener on
 * the handler's thread. A non-null engine marks an active session; stopEngine clears it and posts
 * a finish message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class SpeechRecognizer implements EncodeCallback {
	
	private EventManager engine;
	private EventListener eventListener;
	private boolean ready = false;
	/**
	 * Made with the no-arg constructor during construction, so it uses the constructing thread's
	 * Looper, and listener calls run on that thread.
	 */
	private MessageHandler handler = new MessageHandler(this);
	private RecognizerListener listener;
	private String audioDir;
	
	public SpeechRecognizer(RecognizerListener listener) {
		this.listener = listener;
		audioDir = RecordFileUtils.getCacheDir().getAbsolutePath();
	}
	
	public void start(int mode,int level,String tag) {
		// Any mode other than 1001 or 1002 is refused before the engine is touched; the code in
		// arg2 is what reaches onError.
		if (mode != 1001 && mode != 1002) {
			Message message = Message.obtain();
			message.obj = "识别模型设置错误";
			message.what = MSG_ERROR;
			message.arg2 = 1002;
			handler.sendMessage(message);
			return;
		}
		
		// A level of 0 becomes 99, and a null or empty tag becomes "0", before they go to the
		// builder.
		if (level == 0) {
			level = 99;
		}
		// 防止传入空的字符串
		if (TextUtils.isEmpty(tag)) {
			tag = "0";
		}
		AnalyticsSdk.AnalyticsBuilder.getInstance().setLevel(level).setTag(tag)
		  .build();
		
		startEngine(mode);
	}
	
	private void startEngine(final int mode) {
		
		// Only one engine at a time; this error goes straight to the listener on the calling
		// thread, not through the handler.
		if (engine != null) {
			listener.onError(1001,"识别引擎已经准备就绪，无需再次开始");
			return;
		}
		engine = EventManagerFactory.create(AnalyticsSdk.getContext(),"asr");
		eventListener = new EventListener() {
			@Override
			public void onEvent(String name,String params,byte[] data,int offset,int length) {
				switch (name) {
					case "asr.finish":
						RecognitionResult result = RecognitionResult.parse(params);
						String[] results = result.getResults();
						if (results != null && results.length > 0) {
							Logger2.debug("asr.finish = " + results[0]);
							
							if (result.isFinal()) {
								Logger2.debug("asr.finish final = " + results[0]);
							}
						}
						// Both codes are packed, but MessageHandler forwards only arg2, the sub
						// error code. stopEngine posts a finish message after this one, so the
						// listener gets onError and then onFinish.
						if (result.hasError()) {
							int errorCode = result.getErrorCode();
							int subErrorCode = result.getSubErrorCode();
							
							Message message = Message.obtain();
							message.obj = result.getErrorMessage();
							message.what = MSG_ERROR;
							message.arg1 = errorCode;
							message.arg2 = subErrorCode;
							handler.sendMessage(message);
							stopEngine();
						} else {
							// Only mode 1002 encodes on a clean finish; in mode 1001 the engine
							// field stays set until stopEngine is called, and start reports the
							// engine as already running.
							if (mode == 1002) {
								encodeRecording();
							}
						}
						break;
					case "asr.ready":
						Log.e("speech","引擎准备就绪");
						ready = true;
						break;
					case "asr.begin":
						Log.e("speech","检测到用户的已经开始说话");
						break;
					case "asr.partial":
						RecognitionResult result2 = RecognitionResult.parse(params);
						String[] results2 = result2.getResults();
						// Partial events flagged final go out as final results, the rest as
						// partial results, each carrying the first result string.
						if (result2.isFinal()) {
							Message message = Message.obtain();
							message.obj = results2[0];
							message.what = MSG_FINAL_RESULT;
							handler.sendMessage(message);
							Logger2.debug("asr.partial final = " + results2[0]);
						} else {
							Message message = Message.obtain();
							message.obj = results2[0];
							message.what = MSG_PARTIAL_RESULT;
							handler.sendMessage(message);
							Logger2.debug("asr.partial = " + results2[0]);
						}
						break;
					case "asr.end":
						Log.e("speech","检测到用户的已经停止说话");
						break;
				}
			}
		};
		engine.registerListener(eventListener);
		// 设置输出的声音文件的存储路径
		Map<String,Object> map = new LinkedHashMap<>();
		map.put("accept-audio-volume",false);
		map.put("accept-audio-data",true);
		// The engine writes captured audio to this file, and encodeRecording reads the same path,
		// so the two must stay in step.
		map.put("outfile",this.audioDir + "/baidu.pcm");
		// The mode sets the endpoint timeout option: 0 for mode 1001, 1500 for mode 1002.
		if (mode == 1001) {
			map.put("vad.endpoint-timeout",0);
		}
		if (mode == 1002) {
			map.put("vad.endpoint-timeout",1500);
		}
		JSONObject jsonObject = new JSONObject(map);
		String param = jsonObject.toString();
		engine.send("asr.start",param,null,0,0);
	}
	
	public boolean isReady() {
		return ready;
	}
	
	public void encodeRecording() {
		// With no active engine this reports error code 1003 and encodes nothing.
		if (engine == null) {
			Message message = Message.obtain();
			message.obj = "识别引擎已经停止";
			message.what = MSG_ERROR;
			message.arg2 = 1003;
			handler.sendMessage(message);
			return;
		}
		// The session is stopped before the PCM file is handed to the pool; the Speex output goes
		// to a new path from RecordFileUtils.
		stopEngine();
		// 开始编码
		String outFile = RecordFileUtils.newSpxPath();
		EncodePool.getInstance().submit(audioDir + "/baidu.pcm",outFile,this);
	}
	
	public void stopEngine() {
		// Does nothing when no engine is set; otherwise it cancels, unregisters, clears the state
		// and posts one finish message per session.
		if (engine != null) {
			engine.send("asr.cancel","{}",null,0,0);
			engine.unregisterListener(eventListener);
			engine = null;
			ready = false;
			Message message = Message.obtain();
			message.what = MSG_FINISH;
			handler.sendMessage(message);
		}
	}
	
	@Override
	public void onError(int code,String msg) {
		// An encode failure is only logged; the RecognizerListener is not told.
		Logger2.warn("百度音频编码失败" + ":" + code + "," + msg);
	}
	
	@Override
	public void onSuccess(String outFile) {
		Logger2.info("百度音频编码成功，开始上传");
		// Uploads the encoded file under the app id taken from the analytics builder.
		int appId = AnalyticsSdk.AnalyticsBuilder.getInstance().build().getAppId();
		CosTransferManager.getInstance().uploadFileWithType(appId,outFile,null);
	}
	
	private static final int MSG_FINAL_RESULT = 1;
	private static final int MSG_PARTIAL_RESULT = 2;
	private static final int MSG_ERROR = 3;
	private static final int MSG_FINISH = 4;
	
	/**
	 * Holds the recognizer through a weak reference so queued messages do not keep it alive; if it
	 * has been collected or has no listener, messages are dropped.
	 */
	static class MessageHandler extends Handler {
		
		private final WeakReference<SpeechRecognizer> mOwnerReference;
		
		public MessageHandler(SpeechRecognizer owner) {
			mOwnerReference = new WeakReference<>(owner);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SpeechRecognizer owner = mOwnerReference.get();
			if (owner != null && owner.listener != null) {
				// obj is null for finish messages, which ignore it.
				String result = (String) msg.obj;
				switch (msg.what) {
					case MSG_FINAL_RESULT:
						owner.listener.onFinalResult(result);
						Logger2.debug("what = " + msg.what + ",data = " + result);
						break;
					case MSG_PARTIAL_RESULT:
						owner.listener.onPartialResult(result);
						break;
					case MSG_ERROR:
						owner.listener.onError(msg.arg2,result);
						break;
					case MSG_FINISH:
						owner.listener.onFinish();
						break;
				}
			}
		}
	}
}
