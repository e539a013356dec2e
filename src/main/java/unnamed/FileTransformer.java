package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Voice file jobs of the web pages. transform(path, type, tagFormat, …) transcodes between pcm
 * (16-bit mono), wav and spx (Ogg Speex) with the app's own WavEncoder, PcmToSpxEncoder and
 * SpxToPcmDecoder, then stores the result with CosTransferManager. transform(path, type, …)
 * stores an audio file for speech-to-text; no recogniser for files is available, so its text is
 * empty. Work runs off the main thread; callbacks come on the main thread.
 */
public class FileTransformer {

    public static final int ERROR_NO_FILE = 2001;
    public static final int ERROR_FORMAT = 2003;
    public static final int ERROR_TRANSCODE = 2011;

    private static final int WAV_HEADER = 44;

    private static volatile FileTransformer instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FileTransformer getInstance() {
        if (instance == null) {
            synchronized (FileTransformer.class) {
                if (instance == null) {
                    instance = new FileTransformer();
                }
            }
        }
        return instance;
    }

    private FileTransformer() {
    }

    /**
     * tagFormat: "pcm", "wav" or "spx" (a leading "." is ignored). onSuccess gets the stored name
     * and the local path of the transcoded file.
     */
    public void transform(final String path, final int type, final String tagFormat, final FileTransformCallback callback) {
        final String source = RecordFileUtils.getFileExtension(path);
        final String target = tagFormat == null ? "" : tagFormat.trim().toLowerCase().replaceFirst("^\\.", "");
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            postError(callback, ERROR_NO_FILE, "文件不存在");
            return;
        }
        if (!isCodable(source) || !isCodable(target)) {
            postError(callback, ERROR_FORMAT, "不支持的格式");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String outPath;
                try {
                    outPath = transcode(path, source, target);
                } catch (IOException e) {
                    postError(callback, ERROR_TRANSCODE, "转码失败：" + e.getMessage());
                    return;
                }
                CosTransferManager.getInstance().uploadFileWithType(type, outPath, new DownloadListener3() {
                    @Override
                    public void onProgress(long currentOffset, long totalLength) {
                    }

                    @Override
                    public void onSuccess(String fileName) {
                        callback.onSuccess(fileName, outPath);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        callback.onError(errorCode, message);
                    }
                });
            }
        });
    }

    /**
     * Stores the audio file (pcm, wav, spx, amr or mp3) for recognition; onSuccess gets the text
     * (empty: no file recogniser) and the stored name.
     */
    public void transform(String path, int type, final FileTransformListener listener) {
        String extension = RecordFileUtils.getFileExtension(path);
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            postError(listener, ERROR_NO_FILE, "文件不存在");
            return;
        }
        if (!isCodable(extension) && !"amr".equals(extension) && !"mp3".equals(extension)) {
            postError(listener, ERROR_FORMAT, "不支持的格式");
            return;
        }
        CosTransferManager.getInstance().uploadFileWithType(type, path, new DownloadListener3() {
            @Override
            public void onProgress(long currentOffset, long totalLength) {
            }

            @Override
            public void onSuccess(String fileName) {
                listener.onSuccess("", fileName);
            }

            @Override
            public void onError(int errorCode, String message) {
                listener.onError(errorCode, message);
            }
        });
    }

    private static boolean isCodable(String format) {
        return "pcm".equals(format) || "wav".equals(format) || "spx".equals(format);
    }

    /**
     * Returns the path of a new file in the target format (the source itself when the formats
     * are equal).
     */
    private String transcode(String path, String source, String target) throws IOException {
        if (source.equals(target)) {
            return path;
        }
        String pcm;
        if ("pcm".equals(source)) {
            pcm = path;
        } else if ("wav".equals(source)) {
            pcm = RecordFileUtils.newPath("pcm");
            wavToPcm(path, pcm);
        } else {
            pcm = spxToPcm(path);
        }
        String out;
        if ("pcm".equals(target)) {
            out = pcm;
        } else if ("wav".equals(target)) {
            out = RecordFileUtils.newPath("wav");
            WavEncoder.getInstance().convertPcmToWav(pcm, out);
        } else {
            out = RecordFileUtils.newSpxPath();
            new PcmToSpxEncoder(pcm, out, null).run();
            if (!new File(out).isFile() || new File(out).length() == 0) {
                throw new IOException("spx not written");
            }
        }
        if (!pcm.equals(path) && !pcm.equals(out)) {
            RecordFileUtils.deleteFile(pcm);
        }
        return out;
    }

    /**
     * SpxToPcmDecoder writes decord.pcm in the voice directory; it is moved to a new file.
     */
    private String spxToPcm(String path) throws IOException {
        File decoded = new File(RecordFileUtils.getCacheDir(), "decord.pcm");
        decoded.delete();
        new SpxToPcmDecoder(path, null).run();
        if (!decoded.isFile() || decoded.length() == 0) {
            throw new IOException("not an Ogg Speex file");
        }
        String pcm = RecordFileUtils.newPath("pcm");
        copy(new FileInputStream(decoded), pcm);
        return pcm;
    }

    private static void wavToPcm(String wav, String pcm) throws IOException {
        InputStream in = new FileInputStream(wav);
        byte[] header = new byte[WAV_HEADER];
        int read = 0;
        while (read < WAV_HEADER) {
            int n = in.read(header, read, WAV_HEADER - read);
            if (n < 0) {
                in.close();
                throw new IOException("not a WAV file");
            }
            read += n;
        }
        if (header[0] != 'R' || header[1] != 'I' || header[2] != 'F' || header[3] != 'F'
                || header[8] != 'W' || header[9] != 'A' || header[10] != 'V' || header[11] != 'E') {
            in.close();
            throw new IOException("not a WAV file");
        }
        copy(in, pcm);
    }

    private static void copy(InputStream in, String outPath) throws IOException {
        OutputStream out = new FileOutputStream(outPath);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private void postError(final FileTransformCallback callback, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }

    private void postError(final FileTransformListener listener, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(code, message);
            }
        });
    }
}
