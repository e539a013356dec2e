/*
 * Upload callback that reacts to upload lifecycle events. It logs when an upload starts, shows the
 * message it receives on removal as a toast, and ignores failure and pause. When an upload
 * finishes, it sends a local broadcast carrying the finished item's pwd. The callback is
 * registered under the fixed name passed to its superclass constructor.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvoza.app.cloudstorage.entity.UploadFileItem;
import com.netease.nim.uikit.common.util.log.LogUtil;

/**
 * 上传监听
 */
public class FileUploadListener extends AbstractUploadCallback {
    private Context context;

    public FileUploadListener(Context context){
        super("FileUploadListener");
        this.context = context;
    }

    @Override
    public void onUploadStarted(UploadFileItem uploadFileItem) {
        LogUtil.i("jdoe", "FileUploadListener... onProgress");
    }

    @Override
    public void onUploadRemoved(String s) {
        ToastUtil.show(s);
    }

    @Override
    public void onUploadFailed(UploadFileItem uploadFileItem) {

    }

    @Override
    public void onUploadFinished(UploadFileItem uploadFileItem) {
        LogUtil.i("jdoe","FileUploadListener 上传完成:"+uploadFileItem.path);
        Intent intent = new Intent();
        // Uses the same action and extra key as the success broadcast in UploadListAdapter, so one
        // receiver can handle both.
        intent.setAction("action_upload_file_success");
        intent.putExtra("extra_upload_success_pwd",uploadFileItem.pwd);
        // A LocalBroadcastManager broadcast stays inside this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }



    @Override
    public void onUploadPaused(UploadFileItem uploadFileItem) {

    }
}
