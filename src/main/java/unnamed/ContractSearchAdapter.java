/*
 * Shows contact search results as rows with a name, a job line, an avatar and a checkbox. Results
 * are replaced through setItems. Each bind marks the checkbox from the two selection maps obtained
 * from SelectionState when the adapter was built.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContractSearchAdapter extends BaseAdapter {
    /**
     * Owned by the adapter. setItems copies the caller's results into it rather than keeping the
     * caller's list.
     */
    private List<ContractsItem> items = new ArrayList<ContractsItem>();
    /**
     * Both maps are keyed by accid, and only key membership is read here.
     */
    private Map<String, ContractsItem> checkedMap;//选择的联系人
    private Map<String, ContractsItem> disabledMap; //不可更改选择的联系人

    class SearchHolder {
        TextView tvName;
        TextView tvJob;
        HeadImageView ivIcon;
        CheckBox cbCheck;
    }

    private Context context;

    /**
     * The map references are taken once, so later binds read whatever those map objects hold at
     * bind time.
     */
    public ContractSearchAdapter(Context context) {
        checkedMap = SelectionState.getSelectedItems();
        disabledMap = SelectionState.getCheckedAccids();
        this.context = context;

    }

    /**
     * Clears and refills the list, then refreshes the views. An empty list clears the results, and
     * a null argument makes addAll throw NullPointerException.
     */
    public void setItems(List<ContractsItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for an index at or past the end instead of throwing.
        return items != null && items.size() > i ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        SearchHolder holder = null;
        if (view == null) {
            // Inflating with the parent but attachToRoot false applies the row's root layout
            // parameters without adding the row to the parent.
            view = LayoutInflater.from(context).inflate(R.layout.item_im_search_contracts, viewGroup, false);
            holder = new SearchHolder();
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvJob = (TextView) view.findViewById(R.id.tv_job);
            holder.ivIcon = (HeadImageView) view.findViewById(R.id.icon);
            holder.cbCheck = (CheckBox) view.findViewById(R.id.cb_check);
            view.setTag(holder);
        } else {
            holder = (SearchHolder) view.getTag();
        }

        // Appends the English name in parentheses when present, giving A(B) for Chinese name A and
        // English name B.
        if (!TextUtils.isEmpty(items.get(position).getName_english())) {
            holder.tvName.setText(items.get(position).getName_cn() + "(" + items.get(position).getName_english() + ")");
        } else {
            holder.tvName.setText(items.get(position).getName_cn());
        }
        // Slash-joins the non-empty parts among company, department and title, in that order.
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
        ImageLoaderHelper.displayImage(holder.ivIcon, items.get(position).getAvatar_path(), R.drawable.default_icon);
        // Enabled and checked are both set on every bind, because a recycled checkbox keeps its
        // previous row's state. An accid in the disabled map locks the box and one in the checked
        // map ticks it; the two checks are independent.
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
