/*
 * Lists recent contacts with an avatar, a Chinese name and a checkbox. Each row reuses a
 * RecentHolder stored in its tag, and the checkbox is marked from the accid-keyed selection maps
 * SelectionState supplies when the adapter is built.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.ContractsItem;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.List;
import java.util.Map;

public class RecentContractAdapter extends BaseAdapter {
    private Map<String, ContractsItem> checkedMap;//选择的联系人
    private Map<String, ContractsItem> disabledMap; //不可更改选择的联系人


    List<ContractsItem> items;
    private Context context;

    /**
     * Keeps the caller's list by reference, so it must not be null, and edits to it show after
     * notifyDataSetChanged.
     */
    public RecentContractAdapter(Context context, List<ContractsItem> items) {
        checkedMap = SelectionState.getSelectedItems();
        disabledMap = SelectionState.getCheckedAccids();
        this.items = items;
        this.context = context;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecentHolder recentHolder;
        if (convertView == null) {
            recentHolder = new RecentHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_contracters, null, false);
            recentHolder.ivIcon = (HeadImageView) convertView.findViewById(R.id.iv_icon);
            recentHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            recentHolder.cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);
            convertView.setTag(recentHolder);
        } else {
            recentHolder = (RecentHolder) convertView.getTag();
        }
        // Passes nim_avatar_group where the other contact adapters pass default_icon.
        ImageLoaderHelper.displayImage(recentHolder.ivIcon, items.get(position).getAvatar_path(), R.drawable.nim_avatar_group);
        recentHolder.tvName.setText(items.get(position).getName_cn());

        // Enabled and checked are set on every bind, because a recycled checkbox keeps its old
        // state. A null map counts as empty.
        if (disabledMap != null && disabledMap.containsKey(items.get(position).getAccid())) {
            recentHolder.cbCheck.setEnabled(false);
        } else {
            recentHolder.cbCheck.setEnabled(true);
        }
        if (checkedMap != null && checkedMap.containsKey(items.get(position).getAccid())) {
            recentHolder.cbCheck.setChecked(true);
        } else {
            recentHolder.cbCheck.setChecked(false);
        }

        return convertView;
    }

    /**
     * Holds one row's views. It is created once per inflated view and retrieved through getTag on
     * reuse.
     */
    class RecentHolder {
        HeadImageView ivIcon;
        TextView tvName;
        CheckBox cbCheck;
    }
}
