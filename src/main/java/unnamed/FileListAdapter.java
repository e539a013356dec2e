/*
 * Drives a cloud-storage file list: setItems supplies the rows, and getView draws each row's name,
 * time, size and icon, with a send, delete, rename and move panel that opens under the arrow icon.
 * In edit mode a row click toggles that item in a selection set, and each change broadcasts the
 * new count through LocalBroadcastManager. Outside edit mode a click opens a folder in
 * UserFileActivity or a file in PreviewFileActivity. The shared extras Bundle carries the current
 * folder path into every launched screen and into the delete broadcast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.PreviewFileActivity;
import com.lorvoza.app.cloudstorage.activity.MoveFileActivity;
import com.lorvoza.app.cloudstorage.activity.RenameFolderActivity;
import com.lorvoza.app.cloudstorage.activity.UserFileActivity;
import com.lorvoza.app.cloudstorage.entity.FileListBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty and is replaced, not copied, by setItems; getCount and getView read it
     * directly.
     */
    private List<FileListBean.ResultBean.FileListItem> items = new ArrayList<>();
    /**
     * Holds item objects rather than positions, so a selection follows the FileListItem itself and
     * adding an item twice keeps one entry.
     */
    private HashSet<FileListBean.ResultBean.FileListItem> selectedItems = new HashSet<>();
    private boolean editMode = false;
    private boolean allSelected = false;
    /**
     * The folder's Bundle, shared with its fragment. Rename and open clicks write the file name
     * into it; a move writes into a copy, so extra_pwd stays this folder's path.
     */
    private Bundle extras;

    public FileListAdapter(Context context, Bundle extras){
        this.context = context;
        this.extras = extras;
    }

    public void setItems(List<FileListBean.ResultBean.FileListItem> items){
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Entering or leaving edit mode always starts from an empty selection. Unlike setSelectAll, no
     * count broadcast is sent here.
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * true adds every current item and false clears the set. For example, with 4 items,
     * setSelectAll(true) leaves 4 selected and broadcasts 4, even if some were already selected.
     */
    public void setSelectAll(boolean allSelected){
        this.allSelected = allSelected;
        if(allSelected && items != null && items.size() > 0){
            int size = items.size();
            for(int i = 0; i < size; i++){
                selectedItems.add(items.get(i));
            }
        } else {
            selectedItems.clear();
        }
        notifySelectCountChanged();
        notifyDataSetChanged();
    }

    /**
     * getItemAt throws for a position outside items, so the null check only covers a null element
     * in the list.
     */
    public boolean isSelected(int position){
        FileListBean.ResultBean.FileListItem t = getItemAt(position);
        return t != null ? selectedItems.contains(t) : false;
    }

    public final void selectItem(int position){
        FileListBean.ResultBean.FileListItem t = getItemAt(position);
        if(t != null){
            selectedItems.add(t);
            notifySelectCountChanged();
        }
    }

    /**
     * Receivers of action_file_select_count_change read the count from extra_file_select_count.
     * getSelectedItems returns null when nothing is selected, so that case is sent as 0.
     */
    private void notifySelectCountChanged(){
        Intent intent = new Intent();
        intent.setAction("action_file_select_count_change");
        intent.putExtra("extra_file_select_count", getSelectedItems() == null ? 0 : getSelectedItems().size());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public final void deselectItem(int position){
        FileListBean.ResultBean.FileListItem t = getItemAt(position);
        if(t != null){
            selectedItems.remove(t);
            notifySelectCountChanged();
        }
    }

    /**
     * Copies the set into a new list and skips null entries. It returns null rather than an empty
     * list when nothing is selected, and the order follows HashSet iteration, not the row order.
     */
    public final List<FileListBean.ResultBean.FileListItem> getSelectedItems(){
        List<FileListBean.ResultBean.FileListItem> selects = null;
        if(!selectedItems.isEmpty()){
            selects = new ArrayList<>();
            Iterator<FileListBean.ResultBean.FileListItem> it = selectedItems.iterator();
            while(it.hasNext()){
                FileListBean.ResultBean.FileListItem t = it.next();
                if(t != null){
                    selects.add(t);
                }
            }
        }
        return selects;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public FileListBean.ResultBean.FileListItem getItemAt(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class FileListViewHolder {
        ImageView checkedIcon;
        ImageView fileIcon;
        ImageView moreIcon;
        TextView nameText;
        TextView timeText;
        TextView sizeText;
        TextView moveText;
        TextView renameText;
        TextView sendText;
        TextView deleteText;
        View cutline;
        LinearLayout moreLayout;
        RelativeLayout itemLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FileListViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file_list, parent, false);
            holder = new FileListViewHolder();
            holder.checkedIcon = (ImageView) convertView.findViewById(R.id.iv_checked);
            holder.fileIcon = (ImageView) convertView.findViewById(R.id.iv_file);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.sizeText = (TextView) convertView.findViewById(R.id.tv_size);
            holder.moveText = (TextView) convertView.findViewById(R.id.tv_move);
            holder.renameText = (TextView) convertView.findViewById(R.id.tv_rename);
            holder.sendText = (TextView) convertView.findViewById(R.id.tv_send);
            holder.deleteText = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.cutline = convertView.findViewById(R.id.v_cutline);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.ll_more);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            convertView.setTag(holder);
        } else {
            holder = (FileListViewHolder) convertView.getTag();
        }
        // Every bind first resets the panel, the divider and the arrow, because a recycled view
        // may still have its panel open from another row.
        holder.moreLayout.setVisibility(View.GONE);
        holder.cutline.setVisibility(View.VISIBLE);
        holder.moreIcon.setImageResource(R.drawable.iv_arrow_down);
        // Edit mode swaps the arrow for a checkbox whose image reflects the current selection set.
        if(editMode){
            holder.moreIcon.setVisibility(View.GONE);
            if(isSelected(position)){
                holder.checkedIcon.setImageResource(R.mipmap.checkbox_checked);
            }else {
                holder.checkedIcon.setImageResource(R.mipmap.checkbox_normal);
            }
            holder.checkedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.moreIcon.setVisibility(View.VISIBLE);
            holder.checkedIcon.setVisibility(View.GONE);
        }
        final FileListBean.ResultBean.FileListItem item = items.get(position);
        holder.nameText.setText(item.getFilename());
        holder.timeText.setText(DateUtils.formatTime("yyyy-MM-dd HH:mm:ss", item.getLast_date_time()));
        // is_dir equal to 1 marks a folder. Folders get no size text, and the same flag picks the
        // folder icon below.
        if(item.getIs_dir() != 1){
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(FileUtils.formatFileSize(context, item.getFilesize()));
        } else {
            holder.sizeText.setVisibility(View.GONE);
        }
        FileIconUtil.setFileIcon(holder.fileIcon, item.getFilename(), item.getThumbnail(), null, item.getIs_dir() == 1);
        /*点击发送*/
        holder.sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.show("发送");
            }
        });
        /*点击删除*/
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion waits for the two-button dialog. Only the right button broadcasts
                // action_file_operate_delete, with the file name and the folder taken from extras'
                // extra_pwd, which defaults to an empty string.
                DialogUtils.showTwoButtonDialog(context, context.getResources().getString(R.string.file_notice_delete),
                        context.getResources().getString(R.string.cancel),
                        context.getResources().getString(R.string.yes),
                        new DialogListener() {
                            @Override
                            public void OnLeftButtonClicked() {
                            }
                            @Override
                            public void OnRightButtonClicked() {
                                Intent intent = new Intent();
                                intent.setAction("action_file_operate_delete");
                                intent.putExtra("extra_file_name", item.getFilename());
                                intent.putExtra("extra_pre_delete_pwd", extras.getString("extra_pwd", ""));
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        });
            }
        });
        /*点击重命名*/
        holder.renameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These writes go into the shared extras, so the file name and is_dir stay in the
                // fragment's Bundle after the rename screen opens.
                extras.putString("extra_file_name", item.getFilename());
                extras.putInt("extra_is_dir", item.getIs_dir());
                RenameFolderActivity.start(context, extras);
            }
        });

        /*点击更多*/
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The open or closed state lives only in this view and is not stored per item, so
                // scrolling the row away and back closes it again through the reset above.
                if(holder.moreLayout.getVisibility() == View.GONE){
                    holder.moreLayout.setVisibility(View.VISIBLE);
                    holder.cutline.setVisibility(View.GONE);
                    holder.moreIcon.setImageResource(R.drawable.iv_arrow_up);
                }else{
                    holder.moreLayout.setVisibility(View.GONE);
                    holder.cutline.setVisibility(View.VISIBLE);
                    holder.moreIcon.setImageResource(R.drawable.iv_arrow_down);
                }
            }
        });

        /*点击当前条目*/
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode the checkbox image is changed in place instead of redrawing the
                // whole list. selectItem and deselectItem also send the count broadcast.
                if(editMode){
                    if(isSelected(position)) {
                        deselectItem(position);
                        holder.checkedIcon.setImageResource(R.mipmap.checkbox_normal);
                    }
                    else {
                        selectItem(position);
                        holder.checkedIcon.setImageResource(R.mipmap.checkbox_checked);
                    }
                } else {
                    // The file name goes into the shared Bundle, and b is a copy of it, so the
                    // extra_pwd override below leaves the fragment's own path unchanged.
                    extras.putString("extra_file_name", item.getFilename());
                    Bundle b = new Bundle();
                    b.putAll(extras);
                    if(item.getIs_dir() == 1){
                        // Avoids a doubled separator at the root. For example, parent "/" with
                        // name "docs" gives "/docs", and parent "/a" with name "docs" gives
                        // "/a/docs".
                        String openPwd = File.separator.equals(item.getParentpath()) ? File.separator + item.getFilename() : item.getParentpath() + File.separator + item.getFilename();
                        b.putString("extra_pwd", openPwd);
                        UserFileActivity.start(context, b);
                    }else{
                        // For a file, extra_pwd is the folder that holds it. The preview screen
                        // also gets the item's key and the serialized item.
                        b.putString("extra_pwd", File.separator.equals(item.getParentpath()) ? File.separator : item.getParentpath());
                        b.putString("extra_file_key", getItemAt(position).getKey());
                        b.putSerializable("file_list_item", getItemAt(position));
                        PreviewFileActivity.start(context, b);
                    }
                }
            }
        });

        /*点击移动*/
        holder.moveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes into a copy of the shared extras; extra_pwd is reset to "/" so the target
                // picker starts at the root.
                Bundle extras = new Bundle(FileListAdapter.this.extras);
                // The move screen gets the file's current folder and full path.
                // extra_is_batch_move set to false marks this as a move of one item.
                extras.putString("extra_pre_move_file_name", item.getFilename());
                extras.putString("extra_pwd", File.separator);
                extras.putString("extra_pre_move_pwd", item.getParentpath());
                extras.putBoolean("extra_is_batch_move", false);
                extras.putString("extra_pre_move_full_path", item.getFullpath());
                MoveFileActivity.start(context, extras);
            }
        });

        return convertView;
    }
}
