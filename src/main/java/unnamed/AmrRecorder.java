/*
 * Records microphone audio into a new AMR-NB file through the platform MediaRecorder and reports
 * to a ResultCallback. The recording flag guards both entry points: start while recording reports
 * 3004, and stop while idle reports 3006. A RecordTimer runs alongside the recorder and calls back
 * into this object. Its ticks reach the listener as onSuccess, its stop finishes the file and
 * hands the path to onResult, and its start callback reports 3005 and deletes the file.
 */
package unnamed;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * amr录音
 */

class AmrRecorder implements RecordCallback {

    private boolean recording;
    private MediaRecorder recorder;
    private String filePath;
    /**
     * Built with this object as its callback, so timer events arrive in onMessage, onStart and
     * onStop below.
     */
    private RecordTimer timer = new RecordTimer(this);

    private ResultCallback listener;

    public AmrRecorder() {
    }

    public void setListener(ResultCallback resultCallback) {
        this.listener = resultCallback;
    }

    public void start() {
        if (!recording) {
            filePath = RecordFileUtils.newAmrPath();
            // MediaRecorder needs the source, then the output format, then the file and encoder,
            // all before prepare. A fresh instance is made for each recording because stop
            // releases the old one.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioEncodingBitRate(8000);
            try {
                recorder.prepare();
            } catch (IOException e) {
                if (listener != null) {
                    listener.onError(3003, "初始化录音机失败");
                }
                Logger2.error("prepare() failed = " + e.getMessage());
                // The failed recorder is released and dropped, and recording stays false, so a
                // later start can try again.
                recorder.release();
                recorder = null;
                return;
            }
            recorder.start();
            Logger2.info("start record");
            timer.start();
            recording = true;

        } else {
            if (listener != null) {
                listener.onError(3004, "正在录音");
            }
        }
    }

    public void stop() {
        if (recording) {
            timer.stop();
            recorder.stop();
            recorder.release();
            recorder = null;
            Logger2.info("stop record");
            recording = false;
        } else {
            if (listener != null) {
                listener.onError(3006, "录音机未开始或已经停止工作");
            }
        }
    }

    public boolean isRecording() {
        return recording;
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
            listener.onError(3005, "录音时间过短");
        }
        RecordFileUtils.deleteFile(filePath);
    }

    /**
     * Stops first if still recording, so the file is closed before its path goes to onResult. The
     * guard avoids the 3006 error.
     */
    @Override
    public void onStop() {
        if (recording) {
            stop();
        }
        if (listener != null) {
            listener.onResult(filePath);
        }
    }
}
