/*
 * Process-wide entry point that records either 8 kHz AMR through AmrRecorder or 16 kHz Speex
 * through SpeexRecorder, chosen by the rate passed to start. Recorders are made lazily and kept,
 * and each receives the manager's listener. stop and isRecording route by the rate stored in the
 * last start call, so they reach only the recorder of that rate.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

/**
 * A util to do recording only , no view etc views.
 */
public class RecordManager {

    public static int SAMPLE_RATE_8K = 8000;
    public static int SAMPLE_RATE_16K = 16000;
    @SuppressLint("StaticFieldLeak")
    private static RecordManager instance;

    private ResultCallback listener;

    private AmrRecorder amrRecorder;// 8k的amr编码类
    private SpeexRecorder speexRecorder;// spx编码类
    private int sampleRate = SAMPLE_RATE_8K;

    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }

    private RecordManager() {

    }

    public void setListener(ResultCallback resultCallback) {
        this.listener = resultCallback;
        // Recorders that already exist get the new listener at once. Ones made later receive it in
        // start.
        if (amrRecorder != null) {
            amrRecorder.setListener(resultCallback);
        }
        if (speexRecorder != null) {
            speexRecorder.setListener(resultCallback);
        }
    }

    /**
     * @param rate       采样率 8000和16000两种
     */
    public void start(int rate, int renterId, String chatSageId) {
        // The rate is stored before it is checked. After a rejected rate, stop does nothing and
        // isRecording returns false until a valid start.
        this.sampleRate = rate;
        if (sampleRate != SAMPLE_RATE_8K && sampleRate != SAMPLE_RATE_16K) {
            if (listener != null) {
                listener.onError(3002, "录音采样率不支持");
            }
        } else {
            // Each recorder is created once and then reused. It gets the current listener here and
            // from every later setListener.
            if (rate == SAMPLE_RATE_8K) {
                if (amrRecorder == null) {
                    amrRecorder = new AmrRecorder();
                }
                amrRecorder.setListener(listener);
            } else if (rate == SAMPLE_RATE_16K) {
                if (speexRecorder == null) {
                    speexRecorder = new SpeexRecorder();
                }
                speexRecorder.setListener(listener);
            }
            // Missing ids get defaults before the record info is built: 0 becomes 99, and an empty
            // or null chatSageId becomes "0".
            if (renterId == 0) {
                renterId = 99;
            }
            if (TextUtils.isEmpty(chatSageId)) {
                chatSageId = "0";
            }
            RecordInfo.Builder.newBuilder().setRenterId(renterId).setChatSageId(chatSageId).build();
            startRecording();
        }
    }

    private void startRecording() {//开始录制
        // Only reached from start after the recorder for this rate was created, so the field used
        // here is set.
        if (sampleRate == SAMPLE_RATE_8K) {
            amrRecorder.start();
        } else if (sampleRate == SAMPLE_RATE_16K) {
            speexRecorder.start();
        }
    }

    public void stop() {//停止录制
        if (sampleRate == SAMPLE_RATE_8K && amrRecorder != null) {
            amrRecorder.stop();
        } else if (sampleRate == SAMPLE_RATE_16K && speexRecorder != null) {
            speexRecorder.stop();
        }
    }

    public boolean isRecording() {
        if (sampleRate == SAMPLE_RATE_8K && amrRecorder != null) {
            return amrRecorder.isRecording();
        } else if (sampleRate == SAMPLE_RATE_16K && speexRecorder != null) {
            return speexRecorder.isRecording();
        }
        return false;
    }

}
