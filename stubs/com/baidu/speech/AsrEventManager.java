// Part of the stand-in for Baidu speech SDK's ASR (com.baidu.speech, not served). It records the
// microphone and reports Baidu's event sequence for it, but recognises no words: the final result
// is always the empty string. Not a Baidu class.
//
// Commands: "asr.start" (params JSON: "accept-audio-data" + "outfile" save the 16 kHz mono 16-bit
// little-endian PCM there; "vad.endpoint-timeout" in ms, 0 = run until cancelled) and
// "asr.cancel" (stops; nothing more is reported; returns once the outfile is complete and
// closed). Events, on the main looper: asr.ready, asr.begin (first frame above the voice level,
// or at the end if none), then, after endpoint-timeout ms without voice (or 60 s in all), asr.end,
// asr.partial {"results_recognition":[""],"result_type":"final_result",...} and asr.finish
// {"error":0,...}.
// Failures end with asr.finish {"error":e,"sub_error":s,"desc":...}: 9/9001 without RECORD_AUDIO,
// 3/3001 recorder not opened, 3/3006 recorder read failed, 3/3008 outfile not opened.
package com.baidu.speech;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class AsrEventManager implements EventManager {

    private static final int SAMPLE_RATE = 16000;
    /**
     * 20 ms of samples.
     */
    private static final int FRAME_SAMPLES = 320;
    /**
     * Mean absolute amplitude of a frame from which it counts as voice.
     */
    private static final int VOICE_LEVEL = 300;
    private static final int DEFAULT_ENDPOINT_MS = 800;
    private static final long MAX_MILLIS = 60000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private Session session;

    AsrEventManager(Context context) {
        this.context = context;
    }

    @Override
    public void registerListener(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        Session cancelled = null;
        synchronized (this) {
            // Only asr.start and asr.cancel are acted on; any other command, such as Baidu's
            // asr.stop, is ignored here, while in Baidu's SDK asr.stop ends recording and still
            // delivers a result.
            if ("asr.start".equals(name)) {
                if (session == null) {
                    session = new Session(params);
                    session.start();
                }
            } else if ("asr.cancel".equals(name)) {
                if (session != null) {
                    session.cancelled = true;
                    cancelled = session;
                    session = null;
                }
            }
        }
        if (cancelled != null) {
            cancelled.interrupt();
            try {
                cancelled.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private synchronized void ended(Session s) {
        if (session == s) {
            session = null;
        }
    }

    private void post(final Session s, final String name, final String params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (s.cancelled) {
                    return;
                }
                // Every event goes out with null data, and no asr.volume events are sent during
                // recording, unlike Baidu's SDK, which reports the volume as it listens.
                for (EventListener l : listeners) {
                    l.onEvent(name, params, null, 0, 0);
                }
            }
        });
    }

    private static String finishParams(int error, int subError, String desc) {
        try {
            JSONObject o = new JSONObject();
            o.put("error", error);
            o.put("sub_error", subError);
            o.put("desc", desc);
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String finalResultParams() {
        try {
            JSONObject o = new JSONObject();
            o.put("results_recognition", new JSONArray().put(""));
            o.put("result_type", "final_result");
            o.put("best_result", "");
            o.put("error", 0);
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private class Session extends Thread {

        volatile boolean cancelled;
        private final String outfile;
        private final long endpointMillis;

        /**
         * Only accept-audio-data, outfile and vad.endpoint-timeout are read; Baidu's other
         * asr.start parameters, such as pid, are ignored, and params that are not valid JSON count
         * as empty.
         */
        Session(String params) {
            JSONObject o;
            try {
                o = new JSONObject(params == null || params.isEmpty() ? "{}" : params);
            } catch (JSONException e) {
                o = new JSONObject();
            }
            outfile = o.optBoolean("accept-audio-data", false) ? o.optString("outfile", "") : "";
            endpointMillis = o.optLong("vad.endpoint-timeout", DEFAULT_ENDPOINT_MS);
        }

        @Override
        public void run() {
            if (context.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                fail(9, 9001, "No recorder permission");
                return;
            }
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord recorder;
            try {
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        Math.max(minBuffer, FRAME_SAMPLES * 2) * 4);
            } catch (RuntimeException e) {
                fail(3, 3001, "Recorder open failed");
                return;
            }
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                recorder.release();
                fail(3, 3001, "Recorder open failed");
                return;
            }
            OutputStream out = null;
            if (!outfile.isEmpty()) {
                try {
                    out = new BufferedOutputStream(new FileOutputStream(outfile));
                } catch (IOException e) {
                    recorder.release();
                    fail(3, 3008, "Audio file open failed");
                    return;
                }
            }
            int error = 0;
            int subError = 0;
            String desc = "";
            boolean begun = false;
            try {
                recorder.startRecording();
                post(this, "asr.ready", "{}");
                short[] frame = new short[FRAME_SAMPLES];
                byte[] bytes = new byte[FRAME_SAMPLES * 2];
                long samples = 0;
                long lastVoice = 0;
                long startNanos = System.nanoTime();
                while (!cancelled) {
                    int n = recorder.read(frame, 0, FRAME_SAMPLES);
                    if (n <= 0) {
                        error = 3;
                        subError = 3006;
                        desc = "Recorder read failed";
                        break;
                    }
                    long level = 0;
                    for (int i = 0; i < n; i++) {
                        level += Math.abs(frame[i]);
                        bytes[2 * i] = (byte) frame[i];
                        bytes[2 * i + 1] = (byte) (frame[i] >> 8);
                    }
                    if (out != null) {
                        out.write(bytes, 0, n * 2);
                    }
                    samples += n;
                    if (level / n >= VOICE_LEVEL) {
                        lastVoice = samples;
                        if (!begun) {
                            begun = true;
                            post(this, "asr.begin", "{}");
                        }
                    }
                    long heardMillis = samples * 1000 / SAMPLE_RATE;
                    if (endpointMillis > 0 && ((samples - lastVoice) * 1000 / SAMPLE_RATE >= endpointMillis
                            || heardMillis >= MAX_MILLIS)) {
                        break;
                    }
                    // A recorder that returns faster than real time (as under test) is held to it.
                    long ahead = heardMillis - (System.nanoTime() - startNanos) / 1000000;
                    if (ahead > 0) {
                        Thread.sleep(ahead);
                    }
                }
            } catch (IOException e) {
                error = 3;
                subError = 3008;
                desc = "Audio file write failed";
            } catch (InterruptedException e) {
                cancelled = true;
            } catch (RuntimeException e) {
                error = 3;
                subError = 3006;
                desc = "Recorder read failed";
            } finally {
                try {
                    recorder.stop();
                } catch (RuntimeException ignored) {
                }
                recorder.release();
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        if (error == 0) {
                            error = 3;
                            subError = 3008;
                            desc = "Audio file write failed";
                        }
                    }
                }
            }
            if (cancelled) {
                return;
            }
            ended(this);
            if (error != 0) {
                post(this, "asr.finish", finishParams(error, subError, desc));
                return;
            }
            if (!begun) {
                post(this, "asr.begin", "{}");
            }
            post(this, "asr.end", "{}");
            post(this, "asr.partial", finalResultParams());
            // No asr.exit event follows, unlike Baidu's SDK, which reports asr.exit after
            // asr.finish.
            post(this, "asr.finish", finishParams(0, 0, "Speech Recognize success."));
        }

        private void fail(int error, int subError, String desc) {
            ended(this);
            post(this, "asr.finish", finishParams(error, subError, desc));
        }
    }
}
