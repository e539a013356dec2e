/*
 * Plays local audio files through one MediaPlayer held by a process-wide singleton, and reports
 * progress, completion and numbered errors to a PlayCallback. play compares the request with the
 * last requested path. The same path resumes, and a new one is routed by extension: spx is decoded
 * and pcm converted to WAV, both asynchronously, before startPlayback opens playPath. While audio
 * plays, the progress timer's ticks come back as onMessage, which reads position and duration from
 * the player. stop releases and nulls the player, so the next play builds a new one.
 */
package unnamed;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

/**
 * 播放器
 */
public class AudioPlayer implements RecordCallback {

    private final String logTag = "BLPPlayHelp";
    private MediaPlayer mediaPlayer = null;
    private PlayCallback callback;
    private boolean paused = false;
    private boolean stopped = true;
    private RecordTimer progressTimer;//播放时间与进度计时器 （倒计时）
    private static AudioPlayer instance;
    /**
     * Path actually given to the player: the requested file for amr, wav and mp3, or the converted
     * output for spx and pcm.
     */
    private String playPath;

    /**
     * Last requested path. A match selects resume. Conversion and playback failures reset it to
     * null, so the same file is routed and converted again next time.
     */
    private String lastPath;

    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    private AudioPlayer() {
        progressTimer = new RecordTimer(false,this);
    }

    public void setCallback(PlayCallback playCallback) {
        callback = playCallback;
    }


    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * 播放音频 暂时只限于本地音频播放
     */
    public void play(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {//如果传进来的音频路径和之前播放的音频路径相同 就走断点续播逻辑
            if (filePath.equals(lastPath)) {// 断点续播
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (callback != null) {
                        callback.onError(4004, "已经在播放");
                    }
                } else {
                    // A paused player is resumed in place. Once stop has released it, the file is
                    // opened again from playPath.
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        progressTimer.start();
                        stopped = false;
                        paused = false;
                    } else {
                        startPlayback();
                    }
                }
            } else {//如果传进来的音频路径和之前播放的音频路径不同
                // lastPath is set before the asynchronous conversions start, so a repeat call for
                // the same file before conversion ends takes the resume branch.
                String extension = RecordFileUtils.getFileExtension(filePath);
                switch (extension) {
                    case "spx"://spx格式
                        lastPath = filePath;
                        playSpeex(filePath);
                        break;
                    case "pcm"://pcm格式
                        lastPath = filePath;
                        playPcm(filePath);
                        break;
                    case "amr"://amr格式
                    case "wav"://wav格式
                    case "mp3"://mp3格式
                        this.playPath = filePath;
                        lastPath = filePath;
                        startPlayback();
                        break;
                    default:
                        if (callback != null) {
                            callback.onError(4002, "不是音频文件");
                        }
                        return;
                }
            }
        } else {
            if (callback != null) {
                callback.onError(4001, "文件路径错误");
            }
        }
    }

    /**
     * 播放spx格式的音频
     */
    private void playSpeex(String path) {//因为播放器不支持spx格式的音频 需要转换一下格式
        new AudioDecoder().decode(path, new DecodeCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                lastPath = null;
                if (callback != null) {
                    callback.onError(4002, "不是音频文件");
                }
            }

            @Override
            public void onSuccess(String filePath) {//播放转换后的文件路径
                playPath = filePath;
                startPlayback();
            }
        });
    }

    /**
     * 播放pcm格式的音频
     */
    private void playPcm(String path) {//因为播放器不支持pcm格式的音频 需要转换一下格式
        // The converted file always goes to the same cache name, so each pcm conversion replaces
        // the previous one.
        final String wavPath = RecordFileUtils.getCacheDir() + "/decord.wav";
        WavEncoder.getInstance().convertAsync(path, wavPath, new ConvertCallback() {
            @Override
            public void onSuccess() {
                playPath = wavPath;
                startPlayback();
            }

            @Override
            public void onError() {
                lastPath = null;
                if (callback != null) {
                    callback.onError(4002, "不是音频文件");
                }
            }
        });
    }

    private void startPlayback() {
        // A player that is still running is released here, so the branch below builds a new one. A
        // paused player is not playing, so it is kept and reused after reset.
        if (isPlaying()) {// 如果正在播放 先停止
            stop();
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Attached once per new player. On completion it notifies the callback, then stops the
            // timer and releases the player through stop.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 监听音频播放完毕时
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (callback != null) {
                        callback.onCompletion();
                    }
                    progressTimer.stop();
                    stop();
                }
            });
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(playPath);
            // prepare blocks until the source is ready. An IOException from setDataSource or
            // prepare lands in the catch below.
            mediaPlayer.prepare();
            mediaPlayer.start();
            progressTimer.start();
            stopped = false;
            paused = false;
        } catch (IOException e) {
            Logger2.error("prepare() failed = " + e.getMessage());
            lastPath = null;
            if (callback != null) {
                callback.onError(4003, "初始化播放器失败 ");
            }
            stop();
        }
    }

    public boolean pause() {
        // Only a running player can pause. The timer stops first, so no progress tick is sent
        // while paused.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            progressTimer.stop();
            mediaPlayer.pause();
            paused = true;

        } else {
            if (callback != null) {
                callback.onError(4005, "未开始播放或已暂停播放");
            }
            return false;
        }
        return true;
    }

    public boolean stop() {
        // The stopped flag is checked before the player, so a second stop reports 4006 and returns
        // false without touching anything.
        if (!stopped) {
            if (mediaPlayer != null) {
                stopped = true;
                progressTimer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                paused = false;
            } else {
                if (callback != null) {
                    callback.onError(4006, "已停止播放");
                }
                return false;
            }
        } else {
            if (callback != null) {
                callback.onError(4006, "已停止播放");
            }
            return false;
        }
        return true;
    }


    /**
     * Timer start and stop events need no action during playback.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onMessage(String msg) {
        // Runs on each progress timer tick. MediaPlayer gives both position and duration in
        // milliseconds.
        if (mediaPlayer != null && callback != null)
            callback.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
    }
}
