/*
 * Shows avatars of the currently selected contacts and teams, read from SelectionState on each
 * call rather than from a list of its own. addContract and removeContract change that shared
 * selection and then ask the view to redraw. Changes made to SelectionState elsewhere show up only
 * once this list next redraws. Person entries load an avatar by accid, and team entries are
 * resolved through TeamDataCache first.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.ContractsItem;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.model.Team;

public class SelectedContractsAdapter extends BaseAdapter {
    private Context context;

    public SelectedContractsAdapter(Context context) {
        this.context = context;
    }

    public void addContract(final ContractsItem contract) {
        // The shared selection is updated before notifying, so the redraw's getCount and getView
        // already see the new entry.
        SelectionState.addItem(contract);
        notifyDataSetChanged();
    }

    public void removeContract(final ContractsItem contract) {
        // Same order as adding: the entry is removed first, then the view is told the data
        // changed.
        SelectionState.removeItem(contract);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Count and items come from the same shared list, so this adapter can't drift from a
        // private copy.
        return SelectionState.getSelectedList().size();
    }

    @Override
    public Object getItem(int position) {
        return SelectionState.getSelectedList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectedContractHolder holder;
        if(convertView == null) {
            holder = new SelectedContractHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_selected_contracters, null, false);
            holder.avatar = (HeadImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (SelectedContractHolder) convertView.getTag();
        }
        // Same split as the recent-contacts rows: MODE_CONTACT loads a person's avatar, and any
        // other type is looked up as a team by accid.
        if(SelectionState.getSelectedList().get(position).getObj_type() == SelectionState.MODE_CONTACT) {
            holder.avatar.loadBuddyAvatar(SelectionState.getSelectedList().get(position).getAccid());
        } else {
            Team team = TeamDataCache.getInstance().getTeamById(SelectionState.getSelectedList().get(position).getAccid());
            holder.avatar.loadTeamIconByTeam(team);
        }

        return convertView;
    }

    class SelectedContractHolder {
        HeadImageView avatar;
    }
}
