/*
 * Records 16 kHz mono 16-bit microphone audio and encodes it to an Ogg Speex file on a background
 * thread. start makes a new AudioRecord and output path, sets the volatile recording flag, and
 * launches RecordTask. RecordTask reads and encodes 160-sample frames until the flag clears, then
 * releases the microphone, closes the file and stops the timer. stop only clears the flag, so the
 * file is complete only once the thread ends; onStop waits for that with join before reporting the
 * path. Timer ticks reach the listener as onSuccess.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.belle.libsdk.encode.speex.Speex;

/**
 * spx编码录音
 */

public class SpeexRecorder implements RecordCallback {

    private volatile boolean recording;

    /**
     * Static, so the path is shared by all instances and the latest start overwrites it.
     */
    private static String filePath;

    private final int sampleRate = 16000;//采样率
    private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;//音频通道（单声道）
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;//音频格式
    private int frameSize = 160;
    private int encodedLength;
    private int bufferSize;//mic缓存
    private RecordTimer timer;//录音时间与进度计时器 （倒计时）
    private Speex speex;
    private SpeexFileWriter writer;//将编码后的数据存储为ogg格式的spex

    private AudioRecord audioRecord;
    private Thread recordThread;

    private ResultCallback listener;


    public SpeexRecorder() {
        timer = new RecordTimer(this);
        speex = new Speex();
        speex.init();
        writer = new SpeexFileWriter();
        writer.setSampleRate(sampleRate);
    }

    public void setListener(ResultCallback resultCallback) {
        this.listener = resultCallback;
    }

    public boolean start() {
        if (!recording) {
            filePath = RecordFileUtils.newSpxPath();

            bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                    channelConfig, audioFormat);
            // Capacity is ten times the minimum buffer size the platform reports for this rate,
            // channel and format.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampleRate, channelConfig, audioFormat,
                    bufferSize * 10);

            // The flag is set before the thread starts, so its loop begins while the flag is true
            // unless stop has already cleared it.
            recording = true;
            recordThread = new Thread(new RecordTask());
            recordThread.start();//开启编码线程
            timer.start();
            return true;
        } else {
            if (listener != null) {
                listener.onError(3009, "录音机已经在工作");
            }
            return false;
        }
    }


    /**
     * 编码线程
     */
    class RecordTask implements Runnable {
        public void run() {//spx
            writer.start(filePath);
            audioRecord.startRecording();
            Logger2.info("spx start record");

            short buffer[] = new short[frameSize];
            byte encoded[] = new byte[frameSize];
            while (recording) {
                int nSamples = audioRecord.read(buffer, 0, frameSize);//MIC 读取音频数据
                // Each read asks for frameSize samples, and the count read goes to the encoder.
                // Only encodedLength bytes are copied, so each packet is written at its real size.
                encodedLength = speex.encode(buffer, 0, encoded, nSamples);
                byte[] newEncoded = new byte[encodedLength];
                System.arraycopy(encoded, 0, newEncoded, 0, encodedLength);
                writer.writeFrame(newEncoded, encodedLength);
            }
            // Cleanup runs on this thread after the loop, so the microphone is released and the
            // file closed only here.
            audioRecord.stop();
            audioRecord.release();
            writer.stop();
            timer.stop();
            Logger2.info("spx stop record");
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean stop() {
        if (recording) {
            this.recording = false;
        } else {
            if (listener != null) {
                listener.onError(3008, "录音机未开始工作或已经停止工作");
            }
            return false;
        }

        return true;
    }

    @Override
    public void onMessage(String msg) {
        if (listener != null) {
            listener.onSuccess(msg);
        }
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onError(3004, "录音时间过短");
        }
    }

    /**
     * At the time limit the encoding thread is still writing, so its end is awaited before the
     * path is handed on.
     */
    @Override
    public void onStop() {
        if (recording) {
            stop();
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onResult(filePath);
        }
    }
}
