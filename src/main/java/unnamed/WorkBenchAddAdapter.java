/*
 * Shows work-bench groups in an expandable list for adding apps. Each group has one child row
 * holding a grid of its members built by LightAppEditAdapter2, which marks each app as added or
 * not. Tapping an app that is not yet added sets its added flag to 1 and passes the item and its
 * group position to the OnAddLightAppListener. Taps on an app already marked 1, or taps made while
 * no listener is set, are ignored. Headers show the name, an arrow for the expanded state and a
 * divider hidden while expanded, and child rows hide their divider only in the last group.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.entity.WorkBenchBean;
import com.lorvoza.app.widget.FullGridView;

import java.util.ArrayList;
import java.util.List;

public class WorkBenchAddAdapter extends BaseExpandableListAdapter {
    private List<WorkBenchBean.WorkBenchGroupItem> groups = new ArrayList<>();
    /**
     * setMembers refills this same list object in place, so the list handed to the constructor
     * changes as well.
     */
    private List<MainPageItem> members = new ArrayList<>();
    private Context context;
    private OnAddLightAppListener listener;

    public WorkBenchAddAdapter(Context context, List<WorkBenchBean.WorkBenchGroupItem> groups, List<MainPageItem> members) {
        this.context = context;
        this.groups = groups;
        this.members = members;
    }

    public void setOnAddLightAppListener(OnAddLightAppListener listener) {
        this.listener = listener;
    }

    /**
     * Called after the tapped item has already been marked as added, with that item and the index
     * of its group.
     */
    public interface OnAddLightAppListener {
        void onAddLightApp(MainPageItem item, int groupPosition);
    }

    public void setMembers(List<MainPageItem> members) {
        this.members.clear();
        this.members.addAll(members);
    }

    /**
     * Returns the adapter's own list rather than a copy, so the caller sees the added flags that
     * taps have set.
     */
    public List<WorkBenchBean.WorkBenchGroupItem> getGroups() {
        return groups;
    }

    public void setGroups(List<WorkBenchBean.WorkBenchGroupItem> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.getChildItem(groupPosition, childPosition);
    }

    @Override
    public int getChildrenCount(int i) {
        // One child per group; the grid inside it holds all of the group's members.
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return this.getGroupItem(i);
    }

    public WorkBenchBean.WorkBenchGroupItem getGroupItem(int i) {
        return groups.get(i);
    }

    public MainPageItem getChildItem(int i, int j) {
        return groups.get(i).getMembers().get(j);
    }

    @Override
    public long getGroupId(int i) {
        return groups.get(i).getGroup_id();
    }

    @Override
    public long getChildId(int i, int j) {
        return groups.get(i).getMembers().get(j).getApp_id();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup parent) {
        WorkBenchAddGroupHolder holder;
        if(convertView == null) {
            holder = new WorkBenchAddGroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandable_work_bench_group, parent, false);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_group_title);
            holder.title = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_group_arrow);
            holder.divider = convertView.findViewById(R.id.v_line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (WorkBenchAddGroupHolder) convertView.getTag();
        }
        // b is the expanded flag: an open group gets the up arrow and no divider, a closed one
        // gets the down arrow and a divider.
        holder.arrow.setImageResource(b ? R.drawable.iv_arrow_up : R.drawable.iv_arrow_down);
        if(b) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // Any value other than 1 hides the whole title bar, so the group shows no header.
        if(getGroupItem(i).getGroup_name_show() != 1) {
            holder.titleLayout.setVisibility(View.GONE);
        } else {
            holder.titleLayout.setVisibility(View.VISIBLE);
        }
        holder.title.setText(getGroupItem(i).getGroup_name());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        WorkBenchAddChildHolder holder;
        if(convertView == null) {
            holder = new WorkBenchAddChildHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_expandable_work_bench_child, viewGroup, false);
            holder.gridView = (FullGridView) convertView.findViewById(R.id.gv_work_bench_member);
            holder.divider = convertView.findViewById(R.id.v_line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (WorkBenchAddChildHolder) convertView.getTag();
        }

        // Held as final so the listener, which is created anew on each bind, reads the members of
        // the group this row currently shows.
        final List<MainPageItem> groupMembers = getGroupItem(groupPosition).getMembers();
        LightAppEditAdapter2 editAdapter = new LightAppEditAdapter2(this.context, groupMembers);
        holder.gridView.setAdapter(editAdapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // only apps not yet in the user's list can be added
                if(listener == null || groupMembers.get(position).getIsAddedToMyAppList() == 1) {
                    // A missing listener or an item already marked 1 makes the tap do nothing, so
                    // the same app is not reported twice.
                    return;
                }
                // The flag is set before the listener runs; nothing here redraws the grid, so its
                // add/added icon changes on the next bind.
                groups.get(groupPosition).getMembers().get(position).setIsAddedToMyAppList(1);
                listener.onAddLightApp(groupMembers.get(position), groupPosition);
            }
        });
        // With four groups, only groupPosition 3 hides its divider, so the last grid has no
        // trailing line.
        if(groupPosition == getGroupCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int j) {
        // Children are not selectable; adding happens only through the grid's item listener.
        return false;
    }

    class WorkBenchAddGroupHolder {
        RelativeLayout titleLayout;
        TextView title;
        ImageView arrow;
        View divider;
    }

    class WorkBenchAddChildHolder {
        FullGridView gridView;
        View divider;
    }
}
