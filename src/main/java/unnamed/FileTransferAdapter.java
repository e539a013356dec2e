/*
 * Shows download tasks for one of three tabs in a RecyclerView. loadTasks pulls that tab's
 * Progress records from DownloadManager, turns them into DownloadTask objects, and keeps only
 * those that have a file item in extra1 and a tag under the app's file-download key prefix. Each
 * bind registers a ProgressCallback under a key built from tab and tag; the holder stores the key
 * it was last bound with, and onProgress checks it before redrawing. A row tap either toggles the
 * selection in edit mode or opens a finished file, and the operate icon starts, pauses or restarts
 * the task. Selection changes, removals and finished downloads are announced through
 * LocalBroadcastManager.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.entity.FileListBean;
import com.lzy.okgo.model.Progress;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FileTransferAdapter extends RecyclerView.Adapter<FileTransferAdapter.TaskViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Cleared and refilled in place by loadTasks, never replaced, so getItemCount's null check
     * never finds null.
     */
    private List<DownloadTask> tasks = new ArrayList<>();
    /**
     * Kept across loadTasks calls. applyToSelected empties it as it removes tasks, and setEditMode
     * and setSelectAll(false) clear it.
     */
    private HashSet<DownloadTask> selectedTasks = new HashSet<>();
    private boolean editMode = false;
    private boolean allSelected = false;
    /**
     * 0, 1 or 2 chooses the DownloadManager progress source. It also prefixes every callback key
     * and decides whether bindView passes the local file path as a preview (tab 1 only).
     */
    private int tabType;

    public FileTransferAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Any tabType other than 0, 1 or 2 leaves the list empty, because downTasks stays the new
     * empty list.
     */
    public void loadTasks(int tabType) {
        List<DownloadTask> downTasks = new ArrayList<>();
        tasks.clear();
        this.tabType = tabType;

        if (tabType == 0) {
            downTasks = DownloadTaskUtil.toTasks(DownloadManager.getInstance().getFirstTabProgress());
        }
        if (tabType == 1) {
            downTasks = DownloadTaskUtil.toTasks(DownloadManager.getInstance().getSecondTabProgress());
        }
        if (tabType == 2) {
            downTasks = DownloadTaskUtil.toTasks(DownloadManager.getInstance().getThirdTabProgress());
        }

        for(DownloadTask dt : downTasks){
            // Entries without extra1 are dropped here because applyToSelected later casts extra1
            // to a FileListItem and reads its key.
            if(null == dt || null == dt.progress || null == dt.progress.extra1){
                continue;
            }
            String tag = dt.progress.tag;
            // Only tasks whose tag starts with the file download key prefix are listed.
            if(TextUtils.isEmpty(tag) || !tag.startsWith(AppPrefs.getFileDownloadKeyPrefix())){
                continue;
            }
            tasks.add(dt);
        }
        notifyDataSetChanged();
    }

    public DownloadTask getTask(int position){
        return tasks.get(position);
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_file_transfer_list, parent, false);
        TaskViewHolder holder = new TaskViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        DownloadTask task = tasks.get(position);
        String taskKey = buildTaskKey(task);
        Progress tp = task.progress;
        // A new callback is registered each time a row binds. The key is then stored in the
        // holder, and onProgress compares against it so a recycled holder is not redrawn for a
        // task it no longer shows.
        task.register(new ProgressCallback(taskKey, holder));
        holder.setTaskKey(taskKey);
        holder.setTask(task);
        holder.bindView();
        holder.updateProgress(tp, editMode);
    }

    /**
     * Unregisters, for every task in DownloadTaskUtil's map, the listener keyed with the current
     * tabType. Listeners that were registered while another tab was loaded use a different key and
     * are not affected.
     */
    public void refreshTags(){
        Collection<DownloadTask> ts = DownloadTaskUtil.getInstance().getTaskMap().values();
        for(DownloadTask t : ts){
            t.unregister(buildTaskKey(t));
        }
    }

    private String buildTaskKey(DownloadTask task){
        // Tab 1 with tag "k" gives "1_k". The same task therefore gets a different key on each
        // tab.
        return tabType + "_" +task.progress.tag;
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    /**
     * Switching mode resets allSelected and clears the selection, but sends no count broadcast.
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
        this.allSelected = false;
        selectedTasks.clear();
        notifyDataSetChanged();
    }

    /**
     * true adds every listed task and false clears the set. With 5 tasks, setSelectAll(true)
     * leaves 5 selected.
     */
    public void setSelectAll(boolean allSelected){
        this.allSelected = allSelected;
        if(allSelected && tasks != null && tasks.size() > 0){
            int size = tasks.size();
            for(int i = 0; i < size; i++){
                selectedTasks.add(tasks.get(i));
            }
        } else {
            selectedTasks.clear();
        }
        notifySelectCountChanged();
        notifyDataSetChanged();
    }

    public boolean isSelected(DownloadTask task){
        return task != null ? selectedTasks.contains(task) : false;
    }

    public final void selectTask(DownloadTask task){
        if(task != null){
            selectedTasks.add(task);
            notifySelectCountChanged();
        }
    }

    /**
     * The broadcast carries no count, so receivers must ask getSelectedCount for it.
     */
    private void notifySelectCountChanged(){
        Intent intent = new Intent();
        intent.setAction("action_file_transfer_list_select_count_change");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void notifyDownloadFinished(){
        Intent intent = new Intent();
        intent.setAction("action_file_transfer_list_download_finish");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Removes the task and broadcasts the new count, whereas deselectTask below removes it
     * silently.
     */
    public final void unselectTask(DownloadTask task){
        if(task != null){
            selectedTasks.remove(task);
            notifySelectCountChanged();
        }
    }

    public void deselectTask(DownloadTask task){
        if(isSelected(task)){
            selectedTasks.remove(task);
        }
    }

    /**
     * Does nothing when nothing is selected. For each selected task it calls remove(all), deletes
     * the preference stored under its file's download key, and drops it from the set through the
     * iterator, which is what allows removal while looping over the HashSet. The tab is then
     * reloaded and one count broadcast is sent at the end.
     */
    public void applyToSelected(boolean all){
        if(!selectedTasks.isEmpty()){
            Iterator<DownloadTask> it = selectedTasks.iterator();
            while(it.hasNext()){
                DownloadTask t = it.next();
                if(t != null){
                    t.remove(all);

                    // extra1 is non-null here, because loadTasks only lists tasks with extra1 and
                    // selections come from that list.
                    FileListBean.ResultBean.FileListItem item = (FileListBean.ResultBean.FileListItem) t.progress.extra1;
                    String key = AppPrefs.getFileDownloadKey(item.getKey());
                    AppPrefs.removePref(key);

                    it.remove();
                }
            }
            // Rebuilds the rows from DownloadManager instead of removing them locally, so the list
            // shows whatever that source still holds.
            loadTasks(tabType);
            notifySelectCountChanged();
        }
    }

    public int getSelectedCount(){
        return selectedTasks == null ? 0 : selectedTasks.size();
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        public ImageView fileIcon;
        public ImageView operateIcon;
        public TextView nameText;
        public TextView sizeText;
        public TextView totalSizeText;
        public TextView statusText;
        public View cutline;
        public RelativeLayout itemLayout;
        public ImageView checkedIcon;
        private DownloadTask task;
        private String taskKey;

        public TaskViewHolder(View itemView) {
            super(itemView);
            checkedIcon = (ImageView) itemView.findViewById(R.id.iv_checked);
            fileIcon = (ImageView) itemView.findViewById(R.id.iv_file);
            operateIcon = (ImageView) itemView.findViewById(R.id.iv_operate_status);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            sizeText = (TextView) itemView.findViewById(R.id.tv_size_or_time);
            totalSizeText = (TextView) itemView.findViewById(R.id.tv_total_size);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            cutline = itemView.findViewById(R.id.v_cutline);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);

            // Both listeners are created once per holder and read the holder's task field, so they
            // act on whichever task is bound when the click happens.
            operateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performAction(task);
                }
            });

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(editMode){
                        if(isSelected(task)){
                            unselectTask(task);
                            checkedIcon.setImageResource(R.mipmap.checkbox_normal);
                        } else {
                            selectTask(task);
                            checkedIcon.setImageResource(R.mipmap.checkbox_checked);
                        }
                    } else {
                        // Outside edit mode only finished downloads respond. A null intent from
                        // the factory shows file_not_exit, and any exception from startActivity
                        // shows file_can_not_open instead of escaping the click.
                        if(task.progress.status == Progress.FINISH){
                            Intent intent = FileIntentFactory.getOpenFileIntent(context, task.progress.filePath);
                            if (intent == null) {
                                ToastUtil.showResource(R.string.file_not_exit);
                            } else {
                                try {
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    ToastUtil.showResource(R.string.file_can_not_open);
                                }
                            }
                        }
                    }
                }
            });
        }

        /**
         * Without network it only shows a toast. Otherwise NONE, PAUSE and WAITING start the task,
         * LOADING pauses it, ERROR restarts it, and FINISH has no case, so nothing happens. The
         * row is then redrawn at once from the task's current progress.
         */
        private void performAction(DownloadTask task){
            if(!NetworkInfoUtil.isNetworkAvailable(context)){
                ToastUtil.show(context.getString(R.string.net_error));
                return;
            } else {
                switch (task.progress.status) {
                    case Progress.NONE:
                    case Progress.PAUSE:
                    case Progress.WAITING:
                        task.start();
                        break;
                    case Progress.LOADING:
                        task.pause();
                        break;
                    case Progress.ERROR:
                        task.restart();
                        break;
                }
                updateProgress(task.progress, editMode);
            }
        }

        public void setTask(DownloadTask task){
            this.task = task;
        }

        /**
         * Falls back to progress.fileName when no file item is attached. Only tab 1 passes the
         * downloaded file's path to the icon helper. The checkbox image is set from the selection
         * set, so a recycled holder shows the right state.
         */
        public void bindView(){
            Progress progress = task.progress;
            FileListBean.ResultBean.FileListItem item = (FileListBean.ResultBean.FileListItem) progress.extra1;
            if(item != null){
                nameText.setText(item.getFilename());
                String priviewPath = null;
                if(tabType == 1){
                    priviewPath = progress.filePath;
                }
                FileIconUtil.setFileIcon(fileIcon, item.getFilename(), item.getThumbnail(), priviewPath, false);
            } else {
                nameText.setText(progress.fileName);
            }
            updateEditMode(editMode);
            checkedIcon.setImageResource(isSelected(task) ? R.mipmap.checkbox_checked : R.mipmap.checkbox_normal);
            LogUtil.i("jdoe", "selects.size="+selectedTasks.size());
        }

        /**
         * Edit mode is applied last because updateStatusView makes the status text and operate
         * icon visible, and updateEditMode must hide them again when in edit mode.
         */
        public void updateProgress(Progress progress, boolean editMode){
            updateSizeView(sizeText, totalSizeText, progress);
            updateStatusView(statusText, operateIcon, progress);
            updateEditMode(editMode);
        }

        /**
         * Outside edit mode it only hides the checkbox and leaves the visibility of the status
         * text and icon to updateStatusView.
         */
        private void updateEditMode(boolean editMode){
            if(editMode){
                operateIcon.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                checkedIcon.setVisibility(View.VISIBLE);
            } else {
                checkedIcon.setVisibility(View.GONE);
            }
        }

        public void setTaskKey(String key){
            taskKey = key;
        }

        public String getTaskKey(){
            return taskKey;
        }
    }

    /**
     * Status text and icon follow progress.status. FINISH hides both views, and any status without
     * a case leaves the text empty with both views visible.
     */
    private void updateStatusView(TextView statusText, ImageView operateIcon, Progress progress){
        statusText.setVisibility(View.VISIBLE);
        operateIcon.setVisibility(View.VISIBLE);

        StringBuilder statusBuilder = new StringBuilder();
        switch (progress.status) {
            case Progress.NONE:
            case Progress.WAITING: {
                statusBuilder.append(context.getString(R.string.file_download_waiting));
                operateIcon.setImageResource(R.drawable.iv_file_status_waiting);
            }
            break;

            case Progress.LOADING: {
                // Joins the formatted speed and the speed_second string with File.separator as the
                // divider.
                statusBuilder.append(FileUtil.formatFileSize(progress.speed))
                        .append(File.separator)
                        .append(context.getString(R.string.speed_second));
                operateIcon.setImageResource(R.drawable.downloading);
            }
            break;

            case Progress.PAUSE: {
                statusBuilder.append(context.getString(R.string.file_download_pause));
                operateIcon.setImageResource(R.drawable.download_stop);
            }
            break;

            case Progress.ERROR: {
                statusBuilder.append(context.getString(R.string.file_download_restart));
                operateIcon.setImageResource(R.drawable.download_stop);
            }
            break;

            case Progress.FINISH:
                statusText.setVisibility(View.GONE);
                operateIcon.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        statusText.setText(statusBuilder.toString());
    }

    /**
     * NONE, WAITING, LOADING and PAUSE show current size over total size. ERROR shows the error
     * text. FINISH shows the finish time here and puts the total size into the separate view. Any
     * other status sets empty text and leaves totalSizeText as it was.
     */
    private void updateSizeView(TextView sizeText, TextView totalSizeText, Progress progress){
        StringBuilder sizeBuilder = new StringBuilder();
        switch (progress.status) {
            case Progress.NONE:
            case Progress.WAITING:
            case Progress.LOADING:
            case Progress.PAUSE: {
                sizeBuilder.append(FileUtils.formatFileSize(context, progress.currentSize))
                        .append(File.separator)
                        .append(FileUtils.formatFileSize(context, progress.totalSize));
                totalSizeText.setVisibility(View.GONE);
            }
            break;

            case Progress.ERROR:{
                sizeBuilder.append(context.getString(R.string.file_download_error));
                totalSizeText.setVisibility(View.GONE);
            }break;

            case Progress.FINISH: {
                sizeBuilder.append(DateUtils.formatTime("yyyy-MM-dd HH:mm:ss", progress.finishDate));
                totalSizeText.setText(FileUtils.formatFileSize(context, progress.totalSize));
                totalSizeText.setVisibility(View.VISIBLE);
            }
            break;
            default:
                break;
        }
        LogUtil.i("jdoe","下载状态= "+sizeBuilder.toString());
        sizeText.setText(sizeBuilder.toString());
    }

    /**
     * One instance is created per bind and keeps the holder it was made for, so a recycled holder
     * can receive events from an older callback; onProgress checks the key to handle this.
     */
    class ProgressCallback extends DownloadListener2{
        private TaskViewHolder holder;

        ProgressCallback(Object tag, TaskViewHolder holder){
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {

        }

        @Override
        public void onProgress(Progress progress) {
            String rfTag = holder.getTaskKey();
            // only refresh while the holder is still bound to the key this callback was created with
            if(tag == rfTag){
                LogUtil.i("jdoe","刷新了... speed="+progress.speed+"  currentsize="+progress.currentSize);
                holder.updateProgress(progress, editMode);
            }
        }

        @Override
        public void onError(Progress progress) {
            // Errors are only printed; the row is not redrawn here.
            Throwable throwable = progress.exception;
            if (throwable != null) throwable.printStackTrace();
        }

        @Override
        public void onFinish(File file, Progress progress) {
            ToastUtil.show("下载完成:"+ progress.filePath);
            LogUtil.i("jdoe","完成");
            notifyDownloadFinished();
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }
}
