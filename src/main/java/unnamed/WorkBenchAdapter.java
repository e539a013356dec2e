/*
 * Shows work-bench groups as an expandable list where each group has exactly one child row, and
 * that row holds a grid of the group's MainPageItem members built by a new MemberGridAdapter.
 * Group headers show the name, an arrow matching the expanded state and a bottom line that is
 * hidden while expanded. Under set conditions they also show a help icon that opens
 * AppPageActivity with a fixed URL. Tapping a grid cell sends a local broadcast carrying the
 * tapped item instead of opening anything directly. setGroups replaces the list and asks for a
 * redraw.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.entity.Commands;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.entity.WorkBenchBean;
import com.lorvoza.app.widget.FullGridView;

import java.util.ArrayList;
import java.util.List;

public class WorkBenchAdapter extends BaseExpandableListAdapter {
    private List<WorkBenchBean.WorkBenchGroupItem> groups = new ArrayList<>();
    private Context context;

    public WorkBenchAdapter(Context context, List<WorkBenchBean.WorkBenchGroupItem> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setGroups(List<WorkBenchBean.WorkBenchGroupItem> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // The list is used without a null check, so the constructor and setGroups must be given a
        // non-null list.
        return groups.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child index is used as a member index, so with one child per group this returns
        // member 0 of the group.
        return this.getChildItem(groupPosition, childPosition);
    }

    @Override
    public int getChildrenCount(int i) {
        // One child per group: the grid inside it lays out all the members, so the list never asks
        // for child positions above 0.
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
        // Group ids come from the group's group_id, and child ids from the member's app_id.
        return groups.get(i).getGroup_id();
    }

    @Override
    public long getChildId(int i, int j) {
        return groups.get(i).getMembers().get(j).getApp_id();
    }

    @Override
    public boolean hasStableIds() {
        // False tells the expandable list not to rely on these ids to track rows across data
        // changes.
        return false;
    }

    @Override
    public View getGroupView(int i, boolean isExpanded, View convertView, ViewGroup parent) {
        WorkBenchGroupHolder holder;
        if (convertView == null) {
            holder = new WorkBenchGroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandable_work_bench_group, parent, false);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_group_title);
            holder.title = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_group_arrow);
            holder.helpIcon = (ImageView) convertView.findViewById(R.id.iv_group_help);
            holder.bottomLine = convertView.findViewById(R.id.v_line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (WorkBenchGroupHolder) convertView.getTag();
        }
        holder.arrow.setImageResource(isExpanded ? R.drawable.iv_arrow_up : R.drawable.iv_arrow_down);
        // The help icon shows only when AppConfig enables the help entry, the group type is 3 and
        // group_name_show is 1. A type 3 group with group_name_show 0 hides the icon, and its
        // whole title bar is hidden below as well.
        if(AppConfig.isHelpEntryEnabled() && getGroupItem(i).getGroup_type() == 3 && getGroupItem(i).getGroup_name_show() == 1) {
            holder.helpIcon.setVisibility(View.VISIBLE);
        } else {
            holder.helpIcon.setVisibility(View.GONE);
        }
        // The listener is set again on each bind, so a recycled header opens the same help page
        // whichever group it now shows; a view set to GONE receives no clicks.
        holder.helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AppPageActivity.class);
                intent.putExtra("from", "from_normal_url");
                intent.putExtra("appUrl", "https://help.example/");
                context.startActivity(intent);
            }
        });
        // The bottom line shows only while collapsed, so an open group has no line between its
        // header and its grid.
        if (isExpanded) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        // Any value other than 1 hides the whole title bar, arrow and help icon included, so the
        // group shows no header at all.
        if (getGroupItem(i).getGroup_name_show() != 1) {
            holder.titleLayout.setVisibility(View.GONE);
        } else {
            holder.titleLayout.setVisibility(View.VISIBLE);
        }
        holder.title.setText(getGroupItem(i).getGroup_name());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        WorkBenchChildHolder holder;
        if (convertView == null) {
            holder = new WorkBenchChildHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_expandable_work_bench_child, viewGroup, false);
            holder.gridView = (FullGridView) convertView.findViewById(R.id.gv_work_bench_member);
            holder.divider = convertView.findViewById(R.id.v_line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (WorkBenchChildHolder) convertView.getTag();
        }
        // A new MemberGridAdapter is built on each bind, so the grid reflects the group's current
        // members even when the row is recycled from another group.
        MemberGridAdapter memberAdapter = new MemberGridAdapter(this.context, getGroupItem(groupPosition).getMembers());
        holder.gridView.setAdapter(memberAdapter);
        // position is the grid cell index; it indexes this group's members because the grid
        // adapter was built from getMembers() of the same group.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Commands.LIGHT_APP_STORE_ITEM_CLICK);
                // The item is cast to Parcelable so it can travel as an intent extra, and
                // receivers read it back under the "extra_light_app_store_item" key.
                intent.putExtra("extra_light_app_store_item", (Parcelable) groups.get(groupPosition).getMembers().get(position));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int j) {
        // The child row itself is not selectable; taps reach the members only through the grid's
        // item listener.
        return false;
    }

    class WorkBenchGroupHolder {
        RelativeLayout titleLayout;
        TextView title;
        ImageView arrow;
        ImageView helpIcon;
        View bottomLine;
    }

    class WorkBenchChildHolder {
        FullGridView gridView;
        View divider;
    }
}
