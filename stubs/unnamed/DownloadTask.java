// Stand-in for okserver's DownloadTask (com.lzy.okserver.download), named as the project code uses
// it: downloads one URL to folder/fileName with okhttp, resuming a partial file with a Range
// request, keeps its state in the download table and reports to its listeners on the main thread.
package unnamed;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Each start builds a new Worker and runs it on the shared executor. Pause cancels that Worker,
 * and each later step of download checks its cancelled flag under lock, so a cancelled run changes
 * neither the record nor the file.
 */
public class DownloadTask {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final Progress progress;
    /** The same record as progress; the project code reads it under both names. */
    public final Progress taskInfo;

    private final Map<Object, DownloadListener2> listeners = new LinkedHashMap<>();
    /** Guards the record and the file between the caller and the download thread. */
    private final Object lock = new Object();
    private final Request<File, ? extends Request> request;
    private Worker worker;
    private boolean removed;

    DownloadTask(String tag, Request<File, ? extends Request> request) {
        this.request = request;
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = defaultFolder();
        taskInfo = progress;
    }

    /** A task over a stored record; it is fetched again with a plain GET of the stored URL. */
    DownloadTask(Progress stored) {
        request = null;
        progress = stored;
        taskInfo = stored;
    }

    public DownloadTask extra(Serializable extra) {
        progress.extra1 = extra;
        return this;
    }

    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    /** A listener replaces the one registered under the same tag. */
    public DownloadTask register(DownloadListener2 listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    public void unregister(DownloadListener2 listener) {
        if (listener != null) {
            unregisterTag(listener.tag);
        }
    }

    public void unregister(String tag) {
        unregisterTag(tag);
    }

    private void unregisterTag(Object tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /** Fixes the file path (folder + file name, from the URL when unset) and stores the record. */
    public DownloadTask save() {
        if (TextUtils.isEmpty(progress.fileName)) {
            progress.fileName = nameFromUrl(progress.url);
        }
        progress.filePath = new File(progress.folder, progress.fileName).getAbsolutePath();
        persist();
        return this;
    }

    /**
     * Queues the download, or does nothing while it waits or runs. A finished task whose file is
     * still there reports onFinish again; one whose file is gone downloads afresh.
     */
    public void start() {
        if (DownloadManager.getInstance().get(progress.tag) == null) {
            throw new IllegalStateException("you must call DownloadTask#save() before DownloadTask#start()!");
        }
        Worker next;
        synchronized (lock) {
            int status = progress.status;
            if (status == Progress.WAITING || status == Progress.LOADING) {
                return;
            }
            // Okserver posts onError here when the file is missing or its length differs from
            // totalSize. This stub checks only that the file exists, and it silently downloads a
            // missing file again.
            if (status == Progress.FINISH) {
                final File file = new File(progress.filePath);
                if (file.exists()) {
                    post(new Event() {
                        @Override
                        void send(DownloadListener2 listener) {
                            listener.onFinish(file, progress);
                        }
                    });
                    return;
                }
                progress.currentSize = 0;
                progress.totalSize = -1;
            }
            progress.status = Progress.WAITING;
            progress.speed = 0;
            progress.exception = null;
            next = new Worker(progress.priority);
            worker = next;
        }
        persist();
        post(new Event() {
            @Override
            void send(DownloadListener2 listener) {
                listener.onStart(progress);
            }
        });
        DownloadTaskUtil.getInstance().executor.execute(next);
    }

    /** Stops a waiting or running download, keeping what has arrived; others are left as they are. */
    public void pause() {
        Worker stopped;
        synchronized (lock) {
            if (progress.status != Progress.WAITING && progress.status != Progress.LOADING) {
                return;
            }
            stopped = worker;
            worker = null;
            if (stopped != null) {
                stopped.cancel();
            }
            progress.status = Progress.PAUSE;
            progress.speed = 0;
        }
        if (stopped != null) {
            DownloadTaskUtil.getInstance().executor.remove(stopped);
        }
        persist();
        postProgress();
    }

    /** Throws away what has arrived and downloads again from the start. */
    public void restart() {
        pause();
        synchronized (lock) {
            if (progress.filePath != null) {
                new File(progress.filePath).delete();
            }
            progress.status = Progress.NONE;
            progress.currentSize = 0;
            progress.totalSize = -1;
            progress.speed = 0;
            progress.exception = null;
        }
        persist();
        start();
    }

    /** Stops the download and drops its record and task, and the file when asked. */
    public DownloadTask remove(boolean deleteFile) {
        pause();
        synchronized (lock) {
            removed = true;
            if (deleteFile && progress.filePath != null) {
                new File(progress.filePath).delete();
            }
        }
        DownloadManager.getInstance().delete(progress.tag);
        Map<String, DownloadTask> tasks = DownloadTaskUtil.getInstance().getTaskMap();
        if (tasks.get(progress.tag) == this) {
            tasks.remove(progress.tag);
        }
        post(new Event() {
            @Override
            void send(DownloadListener2 listener) {
                listener.onRemove(progress);
            }

            @Override
            void after() {
                synchronized (listeners) {
                    listeners.clear();
                }
            }
        });
        return this;
    }

    /** The same as remove(deleteFile); the swipe-delete code calls it by this name. */
    public void setSelected(boolean deleteFile) {
        remove(deleteFile);
    }

    private void persist() {
        synchronized (lock) {
            if (!removed) {
                DownloadManager.getInstance().replace(progress);
            }
        }
    }

    private void download(Worker self) {
        File file;
        long start;
        synchronized (lock) {
            if (self.cancelled) {
                return;
            }
            progress.status = Progress.LOADING;
            file = new File(progress.filePath);
            start = progress.currentSize;
            if (start > 0 && (!file.exists() || file.length() < start)) {
                start = 0;
            }
            if (start == 0 && file.exists()) {
                file.delete();
            }
            progress.currentSize = start;
        }
        persist();
        postProgress();

        Response response = null;
        RandomAccessFile out = null;
        try {
            okhttp3.Request.Builder builder = request != null
                    ? request.generateRequest().newBuilder()
                    : new okhttp3.Request.Builder().url(progress.url);
            if (start > 0) {
                builder.header("Range", "bytes=" + start + "-");
            }
            Call call = HttpClient.getOkHttpClient().newCall(builder.build());
            self.call = call;
            if (self.cancelled) {
                return;
            }
            response = call.execute();
            if (!response.isSuccessful()) {
                throw new HttpException("network error! http response code is " + response.code());
            }
            if (start > 0 && response.code() != 206) {
                // The server sent the whole file, not the rest of it.
                start = 0;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new RandomAccessFile(file, "rw");
            synchronized (lock) {
                if (self.cancelled) {
                    return;
                }
                out.setLength(start);
                out.seek(start);
                progress.currentSize = start;
                progress.totalSize = length < 0 ? -1 : start + length;
            }
            InputStream in = body.byteStream();
            byte[] buffer = new byte[8192];
            long lastTime = SystemClock.elapsedRealtime();
            long lastSize = start;
            int read;
            while ((read = in.read(buffer)) != -1) {
                synchronized (lock) {
                    if (self.cancelled) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    progress.currentSize += read;
                }
                long now = SystemClock.elapsedRealtime();
                if (now - lastTime >= 300) {
                    // Speed is bytes per second over the last interval of at least 300 ms. Unlike
                    // okserver, nothing here updates progress.fraction, so listeners always see it
                    // as 0.
                    progress.speed = (progress.currentSize - lastSize) * 1000 / (now - lastTime);
                    lastTime = now;
                    lastSize = progress.currentSize;
                    persist();
                    postProgress();
                }
            }
            final File done = file;
            synchronized (lock) {
                if (self.cancelled) {
                    return;
                }
                if (progress.totalSize < 0) {
                    progress.totalSize = progress.currentSize;
                }
                progress.status = Progress.FINISH;
                progress.speed = 0;
                progress.finishDate = System.currentTimeMillis();
                worker = null;
            }
            persist();
            post(new Event() {
                @Override
                void send(DownloadListener2 listener) {
                    listener.onFinish(done, progress);
                }
            });
        } catch (Exception e) {
            synchronized (lock) {
                if (self.cancelled) {
                    return;
                }
                progress.status = Progress.ERROR;
                progress.speed = 0;
                progress.exception = e;
                worker = null;
            }
            persist();
            post(new Event() {
                @Override
                void send(DownloadListener2 listener) {
                    listener.onError(progress);
                }
            });
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }

    private void postProgress() {
        post(new Event() {
            @Override
            void send(DownloadListener2 listener) {
                listener.onProgress(progress);
            }
        });
    }

    private void post(final Event event) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadListener2> current;
                synchronized (listeners) {
                    current = new ArrayList<>(listeners.values());
                }
                for (DownloadListener2 listener : current) {
                    event.send(listener);
                }
                event.after();
            }
        });
    }

    private abstract static class Event {
        abstract void send(DownloadListener2 listener);

        void after() {
        }
    }

    /**
     * The default is the app-specific external downloads folder, or internal files when that is
     * unavailable. Okserver's default is a download directory under the shared external storage
     * root.
     */
    private static String defaultFolder() {
        File dir = HttpClient.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(HttpClient.getContext().getFilesDir(), "download");
        }
        return dir.getAbsolutePath();
    }

    /**
     * The name comes only from the URL's last path segment, and it is fixed at save time. Okserver
     * picks the name while downloading and also consults the response's Content-Disposition
     * header.
     */
    private static String nameFromUrl(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? "download_" + System.currentTimeMillis() : name;
    }

    /** One run of the download; a paused or removed task cancels it. */
    private final class Worker implements Runnable, Comparable<Worker> {
        private final int priority;
        volatile boolean cancelled;
        volatile Call call;

        Worker(int priority) {
            this.priority = priority;
        }

        void cancel() {
            cancelled = true;
            Call running = call;
            if (running != null) {
                running.cancel();
            }
        }

        @Override
        public void run() {
            download(this);
        }

        @Override
        public int compareTo(Worker other) {
            return other.priority < priority ? -1 : other.priority == priority ? 0 : 1;
        }
    }
}
