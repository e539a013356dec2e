// Stand-in for okserver's DownloadListener (com.lzy.okserver.download), named as the project code
// uses it: one listener of a DownloadTask, keyed by its tag. All calls come on the main thread.
package unnamed;

import com.lzy.okgo.model.Progress;

import java.io.File;

public abstract class DownloadListener2 {

    public final Object tag;

    public DownloadListener2(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
