/*
 * Shows locally stored upload tasks in a RecyclerView for one of three tabs, with an edit mode
 * that supports multi-selection. setTabType loads the tasks for tab 0 (all), 1 (finished) or 2
 * (unfinished). Binding a row registers a progress callback on its task under a key built from the
 * tab and recorder name, and the row redraws its size and status text from the task's status code.
 * A tap toggles selection in edit mode or opens a finished file otherwise. The operate icon pauses
 * a running upload or hands the task to a local broadcast to be restarted. Selection changes and
 * finished uploads are announced through local broadcasts.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.entity.UploadFileItem;
import com.lorvoza.app.cloudstorage.upload.UploadUtil;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class UploadListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Tasks for the current tab, indexed by adapter position and replaced as a whole by
     * setTabType.
     */
    private List<UploadUtil> uploadList = new ArrayList<>();
    /**
     * Selected tasks, matched through the tasks' equals and hashCode; cleared whenever edit mode
     * is set.
     */
    private HashSet<UploadUtil> selectedSet = new HashSet<>();
    /**
     * 0 for all, 1 for finished, 2 for unfinished; also the prefix of every listener key.
     */
    private int tabType;    //tab类型
    private boolean editMode; //编辑模式
    private boolean selectAll; //是否全选

    public UploadListAdapter(Context context) {
        editMode = false;
        selectAll = false;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }

    /**
     * Must be called before any rows appear, since the list starts empty. Reloads from storage on
     * every call, which is why deleteSelected calls it again to refresh.
     */
    public void setTabType(int tabType) {
        this.tabType = tabType;
        uploadList = loadUploadList(tabType);
        notifyDataSetChanged();
    }
    
    public UploadUtil getItem(int position){
        return uploadList.get(position);
    }


    /**
     * Every view type gets the same layout.
     */
    public UploadItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_file_transfer_list, parent, false);
        UploadItemViewHolder holder = new UploadItemViewHolder(view);
        return holder;
    }


    public void bindViewHolder(UploadItemViewHolder viewHolder, int position) {
        UploadUtil uploadUtil = uploadList.get(position);
        // The same key goes to both the callback and the holder. The callback updates the row only
        // while the holder still carries its key, so a holder recycled for another task ignores
        // the old task's progress.
        String key = buildListenerKey(uploadUtil);
        uploadUtil.register(new UploadAdapterListener(key, viewHolder));
        viewHolder.setKey(key);
        viewHolder.bindUploadUtil(uploadUtil);
        // Order matters: refreshItemView reads the task bound on the line above.
        viewHolder.refreshItemView();
        // Draws the current status immediately instead of waiting for the next callback.
        viewHolder.updateProgress(uploadUtil.uploadFileItem, editMode);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((UploadItemViewHolder) viewHolder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    /**
     * Keys are rebuilt with the current tabType, so they match the callbacks registered while this
     * tab was shown, across every task the upload manager holds.
     */
    public void unregisterListeners() {
        for (UploadUtil uploadUtil : UploadManager2.getInstance().getUploadUtils().values()) {
            uploadUtil.unRegister(buildListenerKey(uploadUtil));
        }
    }

    private String buildListenerKey(UploadUtil uploadUtil) {
        // For example, tab 2 with recorder name r1 gives the key 2_r1.
        return tabType + "_" + uploadUtil.uploadFileItem.recorderName;
    }


    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        if (uploadList == null) {
            return 0;
        } else {
            return uploadList.size();
        }
    }


    /**
     * Forwards task events to one row holder; the key passed to the superclass constructor is
     * compared with the holder's current key.
     */
    class UploadAdapterListener extends AbstractUploadCallback {
        private UploadItemViewHolder holder;

        UploadAdapterListener(Object t, UploadItemViewHolder holder) {
            super(t);
            this.holder = holder;
        }

        @Override
        public void onUploadStarted(UploadFileItem uploadFileItem) {
            LogUtil.i("jdoe", "adapter... onProgress");
            // Skips the update once the holder has been rebound under a different key.
            if (target == holder.getKey()) {
                holder.updateProgress(uploadFileItem, editMode);
            }
        }

        @Override
        public void onUploadRemoved(String s) {
        }

        @Override
        public void onUploadFailed(UploadFileItem uploadFileItem) {

        }

        @Override
        public void onUploadFinished(UploadFileItem uploadFileItem) {
            LogUtil.i("jdoe", "adapter 上传完成：" + uploadFileItem.path);
            // Broadcasts with the same action and pwd extra as FileUploadListener.
            sendUploadSuccessBroadcast(uploadFileItem);
        }

        @Override
        public void onUploadPaused(UploadFileItem uploadFileItem) {

        }


    }

    public class UploadItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkBox, fileIcon, operateIcon;
        public TextView nameView, sizeOrTimeView, totalSizeView, statusView;
        public View cutline;
        public RelativeLayout itemLayout;
        /**
         * The task this holder currently shows; set by bindUploadUtil and read by both click
         * handlers at click time.
         */
        private UploadUtil uploadUtil;

        private String key;

        public UploadItemViewHolder(View itemView) {
            super(itemView);
            checkBox = (ImageView) itemView.findViewById(R.id.iv_checked);
            fileIcon = (ImageView) itemView.findViewById(R.id.iv_file);
            operateIcon = (ImageView) itemView.findViewById(R.id.iv_operate_status);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            sizeOrTimeView = (TextView) itemView.findViewById(R.id.tv_size_or_time);
            totalSizeView = (TextView) itemView.findViewById(R.id.tv_total_size);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            cutline = itemView.findViewById(R.id.v_cutline);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);

            operateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field when clicked, so it acts on whichever task the holder is
                    // bound to at that moment.
                    performOperate(uploadUtil);
                }
            });

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap toggles the task's selection and swaps the checkbox image
                    // directly, without a rebind; selectItem and deselectItem also broadcast the
                    // new count.
                    if (editMode) { //编辑模式
                        if (isSelected(uploadUtil)) {
                            deselectItem(uploadUtil);
                            checkBox.setImageResource(R.mipmap.checkbox_normal);
                        } else {
                            selectItem(uploadUtil);
                            checkBox.setImageResource(R.mipmap.checkbox_checked);
                        }
                    } else if (uploadUtil.uploadFileItem.status == 5) {//打开文件
                        Intent intent = FileIntentFactory.getOpenFileIntent(context, uploadUtil.uploadFileItem.path);
                        if (intent == null) {
                            ToastUtil.showResource(R.string.file_not_exit);
                        } else {
                            try {
                                context.startActivity(intent);
                            } catch (Exception ex) {
                                ToastUtil.showResource(R.string.file_can_not_open);
                            }
                        }
                    }
                }
            });
        }

        private void performOperate(UploadUtil uploadUtil) {
            // Checks the network first and then that the local file still exists; either failure
            // shows a toast and leaves the task untouched.
            if (!NetworkInfoUtil.isNetworkAvailable(context)) {
                ToastUtil.show(context.getString(R.string.net_error));
                return;
            }
            //文件不存在
            File file = new File(uploadUtil.uploadFileItem.path);
            if (!file.exists()) {
                ToastUtil.showResource(R.string.file_not_exit);
                return;
            }
            // Waiting, paused and failed tasks are not restarted here; the task is put into a
            // local broadcast for a receiver to handle. An uploading task is paused directly, and
            // a finished one matches no case.
            switch (uploadUtil.uploadFileItem.status) {
                case 0: //等待
                case 1://等待
                case 3://暂停
                case 4://失败
                    //重新开始，需要检测token
                    Intent intent = new Intent("action_refrush_upload_token");
                    intent.putExtra("extra_upload_task", uploadUtil);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    break;
                case 2://上传中
                    uploadUtil.pause();
                    break;
            }
            // Redraws from whatever status the task holds after the action.
            this.updateProgress(uploadUtil.uploadFileItem, editMode);
        }

        /**
         * 绑定Uplod
         *
         * @param uploadUtil
         */
        public void bindUploadUtil(UploadUtil uploadUtil) {
            this.uploadUtil = uploadUtil;
        }

        /**
         * 刷新显示
         */
        public void refreshItemView() {
            nameView.setText(uploadUtil.uploadFileItem.uploadFileName);
            FileIconUtil.setFileIcon(fileIcon, uploadUtil.uploadFileItem.uploadFileName, null, uploadUtil.uploadFileItem.path, false);
            // Applies edit-mode visibility and then the checkbox image from the selection set, so
            // a recycled row shows this task's own selection state.
            updateEditMode(editMode);
            checkBox.setImageResource(isSelected(uploadUtil) ? R.mipmap.checkbox_checked : R.mipmap.checkbox_normal);
            LogUtil.i("jdoe", "selects.size=" + selectedSet.size());
        }

        /**
         * Status views are made visible first and edit mode is applied last, so in edit mode the
         * operate icon and status text end up hidden.
         */
        public void updateProgress(UploadFileItem uploadFileItem, boolean editMode) {
            updateSizeViews(sizeOrTimeView, totalSizeView, uploadFileItem);
            updateStatusViews(statusView, operateIcon, uploadFileItem);
            updateEditMode(editMode);
        }

        /**
         * Leaving edit mode only hides the checkbox; updateStatusViews shows the status views
         * again on the next progress update.
         */
        private void updateEditMode(boolean isEditMode) {
            if (isEditMode) {
                operateIcon.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }


        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

    }


    /**
     * Switching edit mode either way drops the whole selection and rebinds every row; no count
     * broadcast is sent here.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selectAll = false;
        selectedSet.clear();
        notifyDataSetChanged();  //刷新item榜单
    }

    /**
     * Passing true adds every task of the current list; passing false, or calling it with an empty
     * or null list, clears the selection. Both paths broadcast the count and rebind the rows.
     */
    public void setSelectAll(boolean isSelectAll) {
        this.selectAll = isSelectAll;
        if (isSelectAll && uploadList != null && uploadList.size() > 0) {  //全选
            int size = uploadList.size();
            for (int i = 0; i < size; i++) {
                selectedSet.add(uploadList.get(i));
            }
        } else { //全不选或列表为空
            selectedSet.clear();
        }

        notifySelectCountChanged();
        notifyDataSetChanged(); //刷新item榜单
    }

    /**
     * A null task counts as unselected.
     */
    public boolean isSelected(UploadUtil uploadUtil) {
        return uploadUtil != null && selectedSet.contains(uploadUtil);
    }

    public final void selectItem(UploadUtil uploadUtil) {
        if (uploadUtil != null) {
            selectedSet.add(uploadUtil);
            notifySelectCountChanged();
        }
    }

    //发送选中数变化
    private void notifySelectCountChanged() {
        Intent intent = new Intent();
        intent.setAction("action_file_transfer_list_select_count_change");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    //发送上传成功通知
    private void sendUploadSuccessBroadcast(UploadFileItem finishItem) {
        Intent intent = new Intent();
        intent.setAction("action_upload_file_success");
        intent.putExtra("extra_upload_success_pwd", finishItem.pwd);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public final void deselectItem(UploadUtil uploadUtil) {
        if (uploadUtil != null) {
            selectedSet.remove(uploadUtil);
            notifySelectCountChanged();
        }
    }

    /**
     * Unlike deselectItem, this sends no count broadcast.
     */
    public void removeFromSelection(UploadUtil uploadUtil) {
        if (isSelected(uploadUtil)) {
            selectedSet.remove(uploadUtil);
        }
    }

    /**
     * Calls remove() on each selected task and empties the set through the iterator, which avoids
     * a ConcurrentModificationException. It then reloads the tab from storage and broadcasts the
     * new count. Null entries are skipped and stay in the set.
     */
    public void deleteSelected() {
        if (!selectedSet.isEmpty()) {
            Iterator<UploadUtil> iterator = selectedSet.iterator();
            while (iterator.hasNext()) {
                UploadUtil uploadUtil = iterator.next();
                if (uploadUtil != null) {
                    uploadUtil.remove();
                    iterator.remove();
                }
            }
            setTabType(tabType);
            notifySelectCountChanged();
        }
    }

    public int getSelectedCount() {
        return selectedSet == null ? 0 : selectedSet.size();
    }

    /**
     * Example: status 2 shows the speed text with the downloading icon, while status 5 hides both
     * views. Both views are made visible first, so a recycled row never stays hidden from an
     * earlier status.
     */
    private void updateStatusViews(TextView statusView, ImageView operateIcon, UploadFileItem downloadItem) {
        statusView.setVisibility(View.VISIBLE);
        operateIcon.setVisibility(View.VISIBLE);

        StringBuilder status = new StringBuilder();
        switch (downloadItem.status) {
            case 0: //等待
            case 1://等待
                status.append(context.getString(R.string.file_download_waiting));
                operateIcon.setImageResource(R.drawable.iv_file_status_waiting);
                break;
            case 2: //上传中
                status.append(downloadItem.speed);
                operateIcon.setImageResource(R.drawable.downloading);
                break;
            case 3://暂停
                status.append(context.getString(R.string.file_download_pause));
                operateIcon.setImageResource(R.drawable.download_stop);
                break;
            case 4://失败
                status.append(context.getString(R.string.file_upload_restart));
                operateIcon.setImageResource(R.drawable.download_stop);
                break;
            case 5://成功
                statusView.setVisibility(View.GONE);
                operateIcon.setVisibility(View.GONE);
                break;
        }
        // The text is always set, so a recycled row loses its old text; statuses 5 and any
        // unlisted value leave it empty.
        statusView.setText(status.toString());

    }


    private void updateSizeViews(TextView progressView, TextView totalSizeView, UploadFileItem downloadItem) {
        StringBuilder status = new StringBuilder();
        // Statuses 0 to 3 show the transferred size and the total joined by File.separator, and
        // hide the separate total view. Status 4 shows an error text instead.
        switch (downloadItem.status) {
            case 0: //等待
            case 1://等待
            case 2: //上传中
            case 3://暂停
                status.append(FileUtils.formatFileSize(context, downloadItem.offSetSize)).append(File.separator)
                        .append(FileUtils.formatFileSize(context, downloadItem.totalSize));
                totalSizeView.setVisibility(View.GONE);
                break;
            case 4://失败
                status.append(context.getString(R.string.file_upload_error));
                totalSizeView.setVisibility(View.GONE);
                break;
            case 5://成功
                // A finished upload shows its end time, and its total size moves to its own view.
                status.append(DateUtils.formatTime("yyyy-MM-dd HH:mm:ss", downloadItem.endTime));
                totalSizeView.setText(FileUtils.formatFileSize(context, downloadItem.totalSize));
                totalSizeView.setVisibility(View.VISIBLE);
                break;
        }
        LogUtil.i("jdoe", "上传状态= " + status.toString());
        progressView.setText(status.toString());
    }

    //加载数据
    private List<UploadUtil> loadUploadList(int tabType) {
        List<UploadUtil> uploadUtils = new ArrayList<>();
        List<UploadFileItem> fileItemList = new ArrayList<>();
        if (tabType == 0) { //所有上传
            fileItemList = AppPrefs.getUploadFiles();
            uploadUtils = UploadManager2.getInstance().sortUploadUtils(fileItemList, 2);
        }
        if (tabType == 1) { //已完成
            fileItemList = AppPrefs.getFinishedUploadFiles();
            uploadUtils = UploadManager2.getInstance().sortUploadUtils(fileItemList, 1);
        }
        if (tabType == 2) { //未完成
            fileItemList = AppPrefs.getUnfinishedUploadFiles();
            uploadUtils = UploadManager2.getInstance().sortUploadUtils(fileItemList, 2);
        }
        return uploadUtils;
    }

}
