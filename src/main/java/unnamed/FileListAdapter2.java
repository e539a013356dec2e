/*
 * Binds a list of remote file entries to rows of an adapter-backed list, reusing row views through
 * a view holder kept in each row's tag. Each row shows the file name and an icon chosen from the
 * name, thumbnail and directory flag. Its second line shows either the full path or the formatted
 * creation time, depending on a flag fixed at construction. In time mode directories stay white
 * and files are greyed; in path mode every row is white. The more icon is hidden on every row.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.entity.FileListBean;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter2 extends BaseAdapter {
    private Context context;
    private Bundle args;
    /**
     * Starts empty, so getCount returns 0 until setItems is called; setItems must not pass null,
     * since getCount calls size() on the list.
     */
    private List<FileListBean.ResultBean.FileListItem> items = new ArrayList<>();
    /**
     * When true, the second line shows the full path instead of the creation time, and no row is
     * greyed.
     */
    private boolean showFullPath = false;

    public FileListAdapter2(Context context, Bundle args) {
        this.context = context;
        this.args = args;
    }

    public FileListAdapter2(Context context, Bundle args, boolean showFullPath) {
        this.context = context;
        this.args = args;
        this.showFullPath = showFullPath;
    }

    public void setItems(List<FileListBean.ResultBean.FileListItem> items) {
        // The list is kept by reference rather than copied, and the whole list is redrawn.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getFileItem(position);
    }

    public FileListBean.ResultBean.FileListItem getFileItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes whenever the list is replaced
        // or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileItemViewHolder holder = null;
        // The first use of a row inflates the layout and caches its child views in a holder stored
        // as the tag; recycled rows get the same holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file_list, parent, false);
            holder = new FileItemViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_file);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.cutline = convertView.findViewById(R.id.v_cutline);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            convertView.setTag(holder);
        } else {
            holder = (FileItemViewHolder) convertView.getTag();
        }

        holder.moreIcon.setVisibility(View.GONE);  //更多隐藏

        FileListBean.ResultBean.FileListItem item = items.get(position);
        holder.nameView.setText(item.getFilename());
        // An is_dir value of 1 marks a directory and any other value is drawn as a file; only the
        // thumbnail is passed, with no local path.
        FileIconUtil.setFileIcon(holder.icon, item.getFilename(), item.getThumbnail(), null, item.getIs_dir() == 1 ? true : false);
        // Both branches always set a background, because a recycled row would otherwise keep the
        // previous row's colour.
        if (showFullPath) { //显示路径
            holder.timeView.setText(item.getFullpath());
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.timeView.setText(DateUtils.formatTime("yyyy-MM-dd HH:mm:ss", item.getCreate_date_time()));
            //灰显
            if (item.getIs_dir() == 1) {
                holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.color_979797));

            }
        }

        return convertView;
    }

    class FileItemViewHolder {
        ImageView icon;
        ImageView moreIcon;
        TextView nameView;
        TextView timeView;
        View cutline; //分割线
        RelativeLayout itemLayout;

        private FileItemViewHolder() {
        }
    }
}
