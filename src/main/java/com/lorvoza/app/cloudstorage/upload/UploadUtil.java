/*
 * Runs one file's upload to Qiniu and keeps its UploadFileItem in step. Every state change sets
 * the item's status (0 reset, 1 queued, 2 uploading, 3 paused, 4 failed, 5 done), saves the item
 * as JSON under its recorderName, and notifies each registered callback on the main thread. The
 * task must be saved and registered with UploadManager2 before start(), which queues it and runs
 * the put on a new thread. pause(), restart() and remove() act through cancelUpload, which the
 * Qiniu cancellation signal reads, while restartPending holds a restart until the running put
 * completes.
 */
package com.lorvoza.app.cloudstorage.upload;

import android.text.TextUtils;

import com.lorvoza.app.cloudstorage.entity.UploadFileItem;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AbstractUploadCallback;
import unnamed.AppConstants;
import unnamed.AppPrefs;
import unnamed.CloudStoragePaths;
import unnamed.ConfigPrefs;
import unnamed.JsonUtils;
import unnamed.ThreadUtils;
import unnamed.TransferUtil;
import unnamed.UploadManager2;

public class UploadUtil implements Serializable {
    /**
     * Mutated in place from the caller's thread and from Qiniu's callbacks, and handed as is to
     * every listener.
     */
    public UploadFileItem uploadFileItem;
    /**
     * Keyed by each callback's target, so a second callback with the same target replaces the
     * first.
     */
    public Map<Object, AbstractUploadCallback> listeners;
    //七牛上传
    private UploadManager uploadManager;
    /**
     * Built together with uploadManager on the first doUpload and reused by every later put of
     * this task.
     */
    private Configuration configuration;
    private FileRecorder fileRecorder;
    private KeyGenerator keyGenerator;

    /**
     * Taken from the file on disk in doUpload, not from uploadFileItem.totalSize.
     */
    private long uploadFileLength;//上传文件长度

    /**
     * Both reset to 0 in doUpload; with the time point at 0, the first progress report always
     * passes the interval check.
     */
    private long uploadLastTimePoint;//上次刷新进度的时间点
    private long uploadLastOffset;//已上传偏移量
    /**
     * Set by the key generator when Qiniu asks for the record name, then copied onto the item.
     */
    private String recorderName;//上传进度记录文件名
    private UploadOptions uploadOptions;//上传设置
    private boolean cancelUpload;//是否取消上传
    /**
     * volatile so a value set by restart() is seen by the completion handler whichever thread runs
     * it.
     */
    private volatile boolean restartPending;//取消完成后重新上传

    /**
     * 上传任务构造方法，传入要上传的文件信息
     */
    public UploadUtil(UploadFileItem uploadFileItem) {
        this.uploadFileItem = uploadFileItem;
        listeners = new HashMap<>();
        // Built once per task and passed to every put, so its progress handler and cancellation
        // signal always read this instance's fields.
        uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            /*此处处理的是回调在子线程里面，不能直接操作UI
            */
                // A late report after a pause or removal would save the item again as uploading.
                if (cancelUpload) {
                    return;
                }
                long currentTime = System.currentTimeMillis();//当前时间

                long timeDuration = currentTime - uploadLastTimePoint;
                // Bytes since the last refresh: a 1,000,000-byte file at percent 0.25 after an
                // offset of 100,000 gives 250,000 - 100,000 = 150,000.
                long fileOffsetDuration = (long) (uploadFileLength * percent) - uploadLastOffset;
                // Reports inside the interval are dropped without touching the offset, so the next
                // accepted report measures speed over the whole gap.
                if (timeDuration > AppConstants.PROGRESS_INTERVAL) {//达到刷新间隔才刷新
                    uploadLastTimePoint = currentTime;
                    uploadLastOffset = (long) (uploadFileLength * percent);

                    UploadUtil.this.uploadFileItem.percent = percent;
                    UploadUtil.this.uploadFileItem.status = 2;
                    // On the first report timeDuration is the full clock value, since
                    // uploadLastTimePoint starts at 0.
                    UploadUtil.this.uploadFileItem.speed = TransferUtil.formatSpeed(fileOffsetDuration, timeDuration);
                    // offSetSize scales totalSize, while speed and uploadLastOffset scale the
                    // on-disk length.
                    UploadUtil.this.uploadFileItem.offSetSize = (long) (UploadUtil.this.uploadFileItem.totalSize * percent);
                    notifyProgress(UploadUtil.this.uploadFileItem);
                }
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // pause() and remove() set this to true; start() and uploadFile() clear it for the
                // next put.
                return cancelUpload;//是否取消上传
            }
        });

    }

    /**
     * 保存上传信息，以便于恢复上传
     */
    public UploadUtil save() {
        // start() checks for this entry, so a task that was never saved cannot start.
        AppPrefs.saveFileUploadKey(uploadFileItem.recorderName, JsonUtils.toJsonUnescaped(uploadFileItem));//保存以便于恢复上传
        return this;
    }

    /**
     * 注册监听，每个tag对应一个监听器，也可以所有的tag对应一个监听器
     */
    public UploadUtil register(AbstractUploadCallback listener) {
        if (listener != null) {
            listeners.put(listener.target, listener);
        }
        return this;
    }

    /**
     * Drops whatever callback is stored under this listener's target, which may be another
     * instance sharing that target.
     */
    public void unRegister(AbstractUploadCallback listener) {
        ThreadUtils.checkNotNull(listener, "listener == null");
        listeners.remove(listener.target);
    }

    /**
     * Removes by key, so tag must equal a registered target to have any effect.
     */
    public void unRegister(String tag) {
        ThreadUtils.checkNotNull(tag, "listener == null");
        listeners.remove(tag);
    }

    /**
     * 发起上传任务
     */
    public UploadUtil start() {
        LogUtil.i("lianghan", "start().......");
        cancelUpload = false;//开始上传时，重置取消
        //任务必须先保存，才允许开启
        UploadUtil uploadUtil = UploadManager2.getInstance().findUploadUtil(uploadFileItem.recorderName);
        // Both the UploadManager2 entry and the saved prefs entry, looked up by recorderName, must
        // exist or start() throws.
        if (uploadUtil == null || TextUtils.isEmpty(AppPrefs.getFileUploadKey(uploadFileItem.recorderName))) {
            throw new IllegalStateException("you must call UploadTask#save() before UploadTask#start()！");
        }
        // A queued or uploading task is only logged, so a second start() launches no second put.
        if (uploadFileItem.status == 1 || uploadFileItem.status == 2) {
            LogUtil.i("lianghan", "the task with tag " + uploadFileItem.recorderName +
                    " is already in the upload queue, current task status is " + uploadFileItem.status);
        } else {
            // Status goes 0 then 1, each saved and announced, before uploadFile() starts the
            // thread.
            resetItem(uploadFileItem);
            enqueueItem(uploadFileItem);
            uploadFile();
        }
        return this;
    }

    /**
     * 重新上传，重置进度后重新开始
     */
    public void restart() {
        // While a put is running, the restart waits until that put has completed, so only one
        // upload runs at a time.
        if (uploadFileItem.status == 1 || uploadFileItem.status == 2) {
            // Example: at status 2 the flag is set and pause() cancels and moves the item to 3; on
            // completion the handler clears the flag and calls restart() again, which takes the
            // path below.
            restartPending = true;
            pause();
            return;
        }
        restartPending = false;
        // Status is not 1 or 2 here, so pause() only logs; the item is zeroed and saved first
        // because start() throws without a saved entry.
        pause();
        uploadFileItem.status = 0;
        uploadFileItem.offSetSize = 0L;
        uploadFileItem.speed = "0";
        save();
        start();
    }

    /**
     * 暂停上传
     */
    public void pause() {
        //取消上传信号
        cancelUpload = true;
        // Only statuses 1 and 2 become 3; any other status is kept, though cancelUpload is still
        // set above.
        if (uploadFileItem.status == 1) {
            pauseItem(uploadFileItem);
        } else if (uploadFileItem.status == 2) {
            pauseItem(uploadFileItem);
        } else {
            LogUtil.i("lianghan", "only the task with status WAITING(1) or LOADING(2) can pause, current status is " + uploadFileItem.status);
        }
        LogUtil.i("lianghan", "pause...");
    }

    /**
     * 删除上传任务
     */
    public UploadUtil remove() {
        cancelUpload = true;
        // Cleared so the completion of the cancelled put does not restart a removed task.
        restartPending = false;
        pause();
        AppPrefs.removePref(AppPrefs.getFileUploadKey(uploadFileItem.recorderName));
        UploadUtil uploadUtil = UploadManager2.getInstance().removeUploadUtil(uploadFileItem.recorderName);
        // Listeners get onUploadPaused and are then cleared on the main thread, so notifications
        // posted afterwards reach none.
        removeItem(uploadFileItem);
        return uploadUtil;
    }


    public void uploadFile() {
        // A null item starts nothing; otherwise the flag is cleared and doUpload runs on a new
        // thread on each call.
        if (uploadFileItem != null) {
            cancelUpload = false;//开始上传，重置标记
            new Thread(new Runnable() {
                public void run() {
                    doUpload();
                }
            }).start();
        }
    }

    private void doUpload() {
        final File uploadFile = new File(uploadFileItem.path);//要上传的文件
        final long startTime = System.currentTimeMillis();//开始上传的时间
        uploadFileLength = uploadFile.length();//上传的文件的长度
        uploadLastTimePoint = 0;//重置
        uploadLastOffset = 0;

        // If the record folder cannot be set up, uploadManager stays null and the next doUpload
        // tries again.
        if (uploadManager == null) {
            try {
                fileRecorder = new FileRecorder(CloudStoragePaths.UPLOAD_DIR);  //设置断点记录文件保存在指定文件夹
                keyGenerator = new KeyGenerator() { //自定义记录文件的名称，缓存信息
                    // Qiniu calls gen for the record's name; the name comes from TransferUtil for
                    // this item, and the item is marked queued, stamped and saved under it.
                    @Override
                    public String gen(String key, File file) {
                        recorderName = System.currentTimeMillis() + ".progress";
                        recorderName = TransferUtil.getProgressFileName(uploadFileItem);
                        LogUtil.i("lianghan recorderName=", recorderName);
                        uploadFileItem.recorderName = recorderName;
                        uploadFileItem.startTime = System.currentTimeMillis();
                        uploadFileItem.status = 1;

                        AppPrefs.saveFileUploadKey(recorderName, JsonUtils.toJsonUnescaped(uploadFileItem));
                        return recorderName;
                    }
                };
                // 禁止分块上传，去掉该行代码
                Configuration.Builder builder = new Configuration.Builder().putThreshhold(-1).recorder(fileRecorder, keyGenerator);
                // A set upload host ("host:port", e.g. a local stand-in) replaces the automatic
                // zone over http, and Qiniu's upload log is then neither kept nor sent.
                String upHost = String.valueOf(ConfigPrefs.getValue("qiniu_up_host", ""));
                if (!TextUtils.isEmpty(upHost)) {
                    builder.zone(new FixedZone(new String[]{upHost}));
                    Config.isRecord = false;
                    Config.isUpload = false;
                }
                configuration = builder.build();
                uploadManager = new UploadManager(configuration);
            } catch (IOException e) {
                LogUtil.e("QiniuLab", e.getMessage());
                // Without a record folder nothing can be uploaded: the task fails.
                failItem(uploadFileItem, e.getMessage());
                return;
            }
        }
        // Puts the file under the item's uploadFileKey with its uploadToken, passing the shared
        // uploadOptions so progress and cancellation reach this instance.
        uploadManager.put(uploadFile, uploadFileItem.uploadFileKey, uploadFileItem.uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (restartPending) {//上一次上传已结束，执行等待中的重新上传
                    // Handled before the result check, so a put cancelled for a restart reports
                    // neither pause nor failure to listeners.
                    restartPending = false;
                    restart();
                    return;
                }
                long endTime = System.currentTimeMillis();//获取结束时间
                //如果成功的解析
                if (info.isOK()) {
                    long uploadTime = endTime - startTime;
                    uploadFileItem.status = 5;
                    uploadFileItem.endTime = System.currentTimeMillis();
                    LogUtil.i("lianghan", " onFinish...");
                    finishItem(uploadFileItem);
                } else {
                    if (cancelUpload) {//如果是手动取消上传的，则返回取消上传
                        // When pause() has already moved the item to 3, this call only logs again.
                        pause();
                    } else {
                        failItem(uploadFileItem, info.error);
                        LogUtil.e("lianghan", "上传出错:" + info.error);
                    }
                }
            }
        }, uploadOptions);
    }

    /**
     * 开始上传之前先重置任务
     */
    private void resetItem(final UploadFileItem item) {
        // Listeners hear the reset to 0 through onUploadFailed.
        item.speed = "0";
        item.status = 0;
        saveItem(item);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (AbstractUploadCallback listener : listeners.values()) {
                    listener.onUploadFailed(item);
                }
            }
        });
    }

    /**
     * 任务入队
     */
    private void enqueueItem(final UploadFileItem item) {
        item.speed = "0";
        item.status = 1;
        saveItem(item);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (AbstractUploadCallback listener : listeners.values()) {
                    listener.onUploadStarted(item);
                }
            }
        });
    }

    /**
     * 任务暂停
     */
    private void pauseItem(final UploadFileItem item) {
        // Status 3 is saved and announced through onUploadStarted, as are progress, failure and
        // completion.
        item.speed = "0";
        item.status = 3;
        saveItem(item);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (AbstractUploadCallback listener : listeners.values()) {
                    listener.onUploadStarted(item);
                }
            }
        });
    }

    /**
     * 任务进度回调相应
     */
    private void notifyProgress(final UploadFileItem item) {
        saveItem(item);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (AbstractUploadCallback listener : listeners.values()) {
                    listener.onUploadStarted(item);
                }
            }
        });

    }

    /**
     * 任务失败处理
     */
    private void failItem(final UploadFileItem item, final String error) {
        // Each listener gets onUploadStarted with status 4, then onUploadRemoved with the error
        // text.
        item.speed = "0";
        item.status = 4;
        saveItem(item);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (AbstractUploadCallback listener : listeners.values()) {
                    listener.onUploadStarted(item);
                    listener.onUploadRemoved(error);
                }
            }
        });


    }

    /**
     * 任务完成处理
     */
    private void finishItem(final UploadFileItem item) {
        // Each listener gets onUploadStarted with status 5, then onUploadFinished.
        item.speed = "0";
        item.status = 5;
        saveItem(item);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (AbstractUploadCallback listener : listeners.values()) {
                    listener.onUploadStarted(item);
                    listener.onUploadFinished(item);
                }
            }
        });
    }

    /**
     * 任务删除
     */
    private void removeItem(final UploadFileItem item) {
        // Unlike the other transitions, the item is neither changed nor saved here.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (AbstractUploadCallback listener : listeners.values()) {
                    listener.onUploadPaused(item);
                }
                listeners.clear();  // 移除后不再回调
            }
        });
    }

    /**
     * Every transition ends here, replacing the prefs entry under item.recorderName with the
     * item's current JSON.
     */
    private void saveItem(UploadFileItem item) {
        AppPrefs.saveFileUploadKey(item.recorderName, JsonUtils.toJsonUnescaped(item));
    }
}
