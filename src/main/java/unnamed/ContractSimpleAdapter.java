/*
 * Displays a list of contacts, each row with an avatar, a name, a job line and a checkbox. The
 * checkbox's enabled and checked states are read from the selection maps SelectionState supplies
 * at construction. getView reuses the holder kept in each row's tag and rebinds every field.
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
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.List;
import java.util.Map;

public class ContractSimpleAdapter extends BaseAdapter {
    private Map<String, ContractsItem> checkedMap;//选择的联系人
    private Map<String, ContractsItem> disabledMap; //不可更改选择的联系人

    /**
     * Caches one row's child views. It is created once per inflated view and read back through
     * getTag.
     */
    class SimpleHolder {
        HeadImageView ivIcon;
        TextView tvName;
        TextView tvJob;
        CheckBox cbCheck;
    }

    /**
     * Package-visible and held by reference. A null list makes getCount throw.
     */
    List<ContractsItem> items;
    private Context context;

    /**
     * Either map may be null, and getView treats a null map as empty.
     */
    public ContractSimpleAdapter(Context context, List<ContractsItem> items) {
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
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SimpleHolder holder = null;
        if (view == null) {
            holder = new SimpleHolder();
            // Inflating without a parent means the layout parameters on the XML root are not
            // applied to the row.
            view = LayoutInflater.from(context).inflate(R.layout.item_im_search_contracts, null, false);
            holder.ivIcon = (HeadImageView) view.findViewById(R.id.icon);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvJob = (TextView) view.findViewById(R.id.tv_job);
            holder.cbCheck = (CheckBox) view.findViewById(R.id.cb_check);
            view.setTag(holder);
        } else {
            holder = (SimpleHolder) view.getTag();
        }

        ImageLoaderHelper.displayImage(holder.ivIcon, items.get(position).getAvatar_path(), R.drawable.default_icon);
        // Appends the English name in parentheses only when it is non-empty, giving A(B).
        if (TextUtils.isEmpty(items.get(position).getName_english())) {
            holder.tvName.setText(items.get(position).getName_cn());
        } else {
            holder.tvName.setText(items.get(position).getName_cn() + "(" + items.get(position).getName_english() + ")");
        }
        // Joins the non-empty parts among company, department and title with slashes. Company C
        // and department D with no title give C/D.
        String jobStr = "";
        if (!TextUtils.isEmpty(items.get(position).getCompany())) {
            jobStr = jobStr + items.get(position).getCompany();
            if (!TextUtils.isEmpty(items.get(position).getDepartment())) {
                jobStr = jobStr + "/" + items.get(position).getDepartment();
                if (!TextUtils.isEmpty(items.get(position).getTitle())) {
                    jobStr = jobStr + "/" + items.get(position).getTitle();
                }
            } else {
                if (!TextUtils.isEmpty(items.get(position).getTitle())) {
                    jobStr = jobStr + "/" + items.get(position).getTitle();
                }
            }
        } else {
            if (!TextUtils.isEmpty(items.get(position).getDepartment())) {
                jobStr = jobStr + items.get(position).getDepartment();
                if (!TextUtils.isEmpty(items.get(position).getTitle())) {
                    jobStr = jobStr + "/" + items.get(position).getTitle();
                }
            } else {
                if (!TextUtils.isEmpty(items.get(position).getTitle())) {
                    jobStr = jobStr + items.get(position).getTitle();
                }
            }
        }
        holder.tvJob.setText(jobStr);
        // Both states are reset on every bind, so a recycled checkbox never keeps the previous
        // row's state. Disabled and checked are decided independently by accid.
        if (disabledMap != null && disabledMap.containsKey(items.get(position).getAccid())) {
            holder.cbCheck.setEnabled(false);
        } else {
            holder.cbCheck.setEnabled(true);
        }
        if (checkedMap != null && checkedMap.containsKey(items.get(position).getAccid())) {
            holder.cbCheck.setChecked(true);
        } else {
            holder.cbCheck.setChecked(false);
        }
        return view;
    }
}
