/*
 * Feeds an expandable list in which each group is a workbench section with exactly one child row,
 * and that row holds a grid of the group's members. Group rows show the title, an expand arrow and
 * a divider; the child row gets a fresh MemberGridAdapter and passes grid and add-button taps to
 * the listener set by setListener. setGroups swaps the whole list and refreshes the view. Group
 * and child ids come from group ids and app ids, but the adapter reports them as not stable.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.entity.WorkBenchBean;
import com.lorvoza.app.widget.FullGridView;

import java.util.ArrayList;
import java.util.List;

public class WorkBenchAdapter2 extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Must be non-null before the list asks for counts, since getGroupCount calls size on it.
     */
    private List<WorkBenchBean.WorkBenchGroupItem> groups = new ArrayList<>();

    /**
     * Null until setListener is called; each tap checks it first, so taps before then do nothing.
     */
    private OnWorkBenchClickListener listener;

    /**
     * One callback for each tap the child row produces: an offline-app member, any other member,
     * and the add button.
     */
    public interface OnWorkBenchClickListener {
        void onInstallOfflineAppClick(MainPageItem item);

        void onMemberClick(MainPageItem item);

        void onAddClick();
    }

    class GroupViewHolder {

        RelativeLayout titleLayout;
        TextView groupName;
        ImageView arrowImage;

        View bottomLine;
    }

    class ChildViewHolder {

        FullGridView gridView;
        LinearLayout addLayout;
        LinearLayout addButton;
        View bottomLine;
    }

    public WorkBenchAdapter2(Context context, List<WorkBenchBean.WorkBenchGroupItem> groups) {

        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChildrenCount reports one child per group, so the list only asks for position 0,
        // which maps to the group's first member.
        return getMember(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public void setListener(OnWorkBenchClickListener l) {
        this.listener = l;
    }

    public void setGroups(List<WorkBenchBean.WorkBenchGroupItem> groups) {
        this.groups = groups;
        // Refreshes group and child rows after the swap.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child per group: the whole member set is drawn by the grid inside that
        // child, not as separate children.
        return 1;
    }

    public WorkBenchBean.WorkBenchGroupItem getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    public MainPageItem getMember(int groupPosition, int memberPosition) {
        return groups.get(groupPosition).getMembers().get(memberPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groups.get(groupPosition).getGroup_id();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Called with childPosition 0, this gives the group's first member's app id.
        return groups.get(groupPosition).getMembers().get(childPosition).getApp_id();
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list not to rely on these ids across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder groupViewHolder = null;
        if (null == convertView) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandable_work_bench_group, parent, false);
            groupViewHolder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_group_title);
            groupViewHolder.groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            groupViewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_group_arrow);
            groupViewHolder.bottomLine = convertView.findViewById(R.id.v_line_bottom);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Arrow points up while the group is expanded.
        groupViewHolder.arrowImage.setImageResource(isExpanded ? R.drawable.iv_arrow_up : R.drawable.iv_arrow_down);
        // Only a show flag of exactly 1 shows the title; 0 or any other value hides it.
        if (1 != getGroupItem(groupPosition).getGroup_name_show()) {
            groupViewHolder.titleLayout.setVisibility(View.GONE);
        } else {
            groupViewHolder.titleLayout.setVisibility(View.VISIBLE);
        }
        if (1 != getGroupItem(groupPosition).getGroup_name_show()) {
            groupViewHolder.titleLayout.setVisibility(View.GONE);
        } else {
            groupViewHolder.titleLayout.setVisibility(View.VISIBLE);
        }
        // The header's divider shows only while collapsed; when expanded, the child row's own
        // divider separates sections.
        groupViewHolder.bottomLine.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        groupViewHolder.groupName.setText(getGroupItem(groupPosition).getGroup_name());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if (null == convertView) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandable_work_bench_child, parent, false);
            childViewHolder.gridView = (FullGridView) convertView.findViewById(R.id.gv_work_bench_member);
            childViewHolder.addLayout = (LinearLayout) convertView.findViewById(R.id.layout_to_add);
            childViewHolder.addButton = (LinearLayout) convertView.findViewById(R.id.ll_to_add);
            childViewHolder.bottomLine = convertView.findViewById(R.id.v_line_bottom);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Type 2 groups with a null or empty member list show the add prompt instead of the grid;
        // empty groups of other types show an empty grid.
        if (2 == getGroupItem(groupPosition).getGroup_type() && (getGroupItem(groupPosition).getMembers() == null || getGroupItem(groupPosition).getMembers().size() == 0)) {

            childViewHolder.addLayout.setVisibility(View.VISIBLE);
            childViewHolder.gridView.setVisibility(View.GONE);
        } else {
            childViewHolder.addLayout.setVisibility(View.GONE);
            childViewHolder.gridView.setVisibility(View.VISIBLE);
        }


        // A new grid adapter is built on every bind, so a reused row never keeps another group's
        // members.
        MemberGridAdapter memberAdapter = new MemberGridAdapter(context, getGroupItem(groupPosition).getMembers());

        childViewHolder.gridView.setAdapter(memberAdapter);

        // groupPosition is final, so the listener reads the group bound in this call; listeners
        // are set again on every bind for the same reason.
        childViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the last group with this id and name holds the offline light apps to install
                if (groupPosition == getGroupCount() - 1 && getGroupItem(groupPosition).getGroup_id() == -19881128
                        && context.getResources().getString(R.string.install_offline_lightapp)
                        .equals(getGroupItem(groupPosition).getGroup_name())) {
                    if (listener != null) {
                        // position indexes the group's member list directly, matching
                        // MemberGridAdapter, which shows members in list order.
                        listener.onInstallOfflineAppClick(groups.get(groupPosition).getMembers().get(position));
                    }
                } else {
                    if (listener != null) {
                        listener.onMemberClick(groups.get(groupPosition).getMembers().get(position));
                    }
                }
            }
        });
        // The add button only tells the listener; what is added is decided outside this adapter.
        childViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddClick();
                }
            }
        });

        // The last group has no divider under its child row.
        if (groupPosition == getGroupCount() - 1) {
            childViewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            childViewHolder.bottomLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; member taps arrive through the grid's own click listener
        // instead.
        return false;
    }
}
