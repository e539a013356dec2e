// Stand-in for okserver's OkDownload (com.lzy.okserver), named as the project code uses it: one
// DownloadTask per tag, made from a request or restored from a stored record, run at most three
// at a time (higher priority first).
package unnamed;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadTaskUtil {

    private static DownloadTaskUtil instance;

    private final Map<String, DownloadTask> taskMap = new ConcurrentHashMap<>();
    final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());

    public static synchronized DownloadTaskUtil getInstance() {
        if (instance == null) {
            instance = new DownloadTaskUtil();
        }
        return instance;
    }

    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    /** The task of this tag, or a new one for the request (saved to the table by save()). */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        Map<String, DownloadTask> tasks = getInstance().taskMap;
        DownloadTask task = tasks.get(tag);
        if (task == null) {
            task = new DownloadTask(tag, request);
            tasks.put(tag, task);
        }
        return task;
    }

    /** The live task of the record's tag, or a new task over the record; null for no record. */
    public static DownloadTask restore(Progress progress) {
        if (progress == null) {
            return null;
        }
        Map<String, DownloadTask> tasks = getInstance().taskMap;
        DownloadTask task = tasks.get(progress.tag);
        if (task == null) {
            task = new DownloadTask(progress);
            tasks.put(progress.tag, task);
        }
        return task;
    }

    public static List<DownloadTask> toTasks(List<Progress> progressList) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (Progress progress : progressList) {
            tasks.add(restore(progress));
        }
        return tasks;
    }
}
