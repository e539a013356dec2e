/*
 * Lists recent contacts and teams as rows with an avatar, a name, a company and a checkbox. The
 * checkbox is driven by two maps taken from SelectionState when the adapter is created, both keyed
 * by accid. One decides whether a row is checked and the other whether it is disabled. Each
 * getView sets every view of the row again, so a recycled row never keeps the previous contact's
 * text, avatar or checkbox state. Person rows load an avatar by account id, while team rows first
 * look the team up in TeamDataCache.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.ContractsItem;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecentContractsAdapter extends BaseAdapter {
    private List<ContractsItem> contracts = new ArrayList<>();
    private Context context;
    /**
     * Taken once when the adapter is created; any row whose accid is a key here is drawn checked.
     */
    private Map<String, ContractsItem> selectedContracts = SelectionState.getSelectedItems();
    /**
     * Any accid found here gets a disabled checkbox, whether or not it is also checked.
     */
    private Map<String, ContractsItem> disabledContracts = SelectionState.getCheckedAccids();

    public RecentContractsAdapter(Context context, List<ContractsItem> contracts) {
        this.context = context;
        // A null list leaves the empty default in place, so getCount and getItem can use the list
        // without null checks.
        if(contracts != null) {
            this.contracts = contracts;
        }
    }

    @Override
    public int getCount() {
        return contracts.size();
    }

    @Override
    public Object getItem(int position) {
        return contracts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecentContractHolder holder;
        if(convertView == null) {
            holder = new RecentContractHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_contracters, null, false);
            holder.avatar = (HeadImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
            holder.company = (TextView) convertView.findViewById(R.id.tv_company);
            convertView.setTag(holder);
        } else {
            holder = (RecentContractHolder) convertView.getTag();
        }

        // getItem and this lookup throw for a position outside the list; only positions below
        // getCount are valid.
        holder.name.setText(contracts.get(position).getName_cn());
        // the company is only shown when it differs from the current user's own company
        if(!TextUtils.isEmpty(contracts.get(position).getCompany())) {
            // If the value stored under the "company" preference is "A", a contact at company "A"
            // shows a blank, while a contact at "B" shows "B".
            if(!contracts.get(position).getCompany().equals(AppPrefs.getPref("company", (Object) ""))) {
                holder.company.setText(contracts.get(position).getCompany());
            } else {
                // The text is set on both paths because a recycled row may still hold another
                // contact's company.
                holder.company.setText(" ");
            }
        } else {
            holder.company.setText(" ");
        }
        // Entries whose obj_type equals MODE_CONTACT are treated as people; any other type is
        // treated as a team id.
        if (contracts.get(position).getObj_type() == SelectionState.MODE_CONTACT) {
            holder.avatar.loadBuddyAvatar(contracts.get(position).getAccid());
        } else {
            Team team = TeamDataCache.getInstance().getTeamById(contracts.get(position).getAccid());
            holder.avatar.loadTeamIconByTeam(team);
        }

        // Enabled and checked are each set on both branches, so a recycled row can't carry over a
        // disabled or checked state from a different accid.
        if (disabledContracts != null && disabledContracts.containsKey(contracts.get(position).getAccid())) {
            holder.checkBox.setEnabled(false);
        } else {
            holder.checkBox.setEnabled(true);
        }
        if (selectedContracts != null && selectedContracts.containsKey(contracts.get(position).getAccid())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    class RecentContractHolder {
        HeadImageView avatar;
        TextView name;
        TextView company;
        CheckBox checkBox;
    }
}
