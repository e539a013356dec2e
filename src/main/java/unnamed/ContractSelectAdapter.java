/*
 * Backs a contact picker list that mixes group rows and person rows by obj_type. Person rows carry
 * a section letter where the name's first letter changes, a job line, an avatar and a checkbox.
 * The checkbox's enabled and checked states come from the selection maps taken from SelectionState
 * at construction. getView either inflates and fills a new row or rebinds the holder stored in a
 * recycled one, applying the same rules in both branches, with jobText and firstLower holding the
 * shared formatting. getPositionForLetter maps a letter to the first row whose name starts with
 * it.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.BaseActivity;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContractSelectAdapter extends BaseAdapter {
    /**
     * Keyed by accid. Membership alone decides the checkbox state.
     */
    private Map<String, ContractsItem> checkedMap;//选择的联系人
    private Map<String, ContractsItem> disabledMap; //不可更改选择的联系人

    /**
     * These match getItemViewType's obj_type - 1 mapping: obj_type 1 gives a group row and 2 gives
     * a person row.
     */
    private final int viewTypeGroup = 0;
    private final int viewTypeItem = 1;

    class SelectGroupHolder {
        TextView tvGroupName;
        ImageView ivGroupIcon;
    }

    class SelectItemHolder {
        TextView tvChar;
        TextView tvName;
        TextView tvJob;
        CircleImageView ivIcon;
        CheckBox cbCheck;
    }

    private List<ContractsItem> items = new ArrayList<ContractsItem>();
    private BaseActivity activity;

    /**
     * Keeps the caller's list by reference and uses the activity only as the inflation context.
     */
    public ContractSelectAdapter(BaseActivity activity, List<ContractsItem> items) {
        checkedMap = SelectionState.getSelectedItems();
        disabledMap = SelectionState.getCheckedAccids();
        this.items = items;
        this.activity = activity;

    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();

    }

    @Override
    public Object getItem(int i) {
        return items != null && items.size() > i ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Subtracts one from obj_type, so 1 becomes viewTypeGroup and 2 becomes viewTypeItem. A
        // position past the end is reported as a group row.
        return items != null && items.size() > position ? items.get(position).getObj_type() - 1 : viewTypeGroup;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {

            // A new view is both set up and filled in this branch, so the recycled branch below
            // must repeat every binding step to keep rows identical.
            switch (getItemViewType(position)) {
                case viewTypeGroup:
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contracts, null, false);
                    SelectGroupHolder selectGroupHolder = new SelectGroupHolder();
                    selectGroupHolder.tvGroupName = (TextView) view.findViewById(R.id.tv_groupname);
                    selectGroupHolder.ivGroupIcon = (ImageView) view.findViewById(R.id.iv_group_icon);
                    view.setTag(selectGroupHolder);
                    ImageLoaderHelper.displayImage(selectGroupHolder.ivGroupIcon, items.get(position).getGroup_icon(), R.drawable.contract_icon);
                    selectGroupHolder.tvGroupName.setText(items.get(position).getGroup());
                    break;
                case viewTypeItem:
                    view = LayoutInflater.from(activity).inflate(R.layout.item_choselinkman_info, null);
                    SelectItemHolder selectItemHolder = new SelectItemHolder();
                    selectItemHolder.tvChar = (TextView) view.findViewById(R.id.tv_char);
                    selectItemHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
                    selectItemHolder.tvJob = (TextView) view.findViewById(R.id.tv_job);
                    selectItemHolder.ivIcon = (CircleImageView) view.findViewById(R.id.icon);
                    selectItemHolder.cbCheck = (CheckBox) view.findViewById(R.id.cb_check);
                    view.setTag(selectItemHolder);
                    // Shows the upper-cased first letter when this is row 0 or when its lowercase
                    // first letter differs from the row above. firstLower turns a null item or an
                    // empty name into '\0', so two empty names compare equal. When the name is
                    // empty, the letter view is left as it is.
                    if (position == 0 || firstLower(items.get(position)) != firstLower(items.get(position - 1))) {
                        if (items.get(position) != null && !TextUtils.isEmpty(items.get(position).getName())) {
                            selectItemHolder.tvChar.setVisibility(View.VISIBLE);
                            selectItemHolder.tvChar.setText(items.get(position).getName().toUpperCase().substring(0, 1));
                        }
                    } else {
                        selectItemHolder.tvChar.setVisibility(View.GONE);
                    }
                    selectItemHolder.tvName.setText(items.get(position).getName_cn());
                    selectItemHolder.tvJob.setText(jobText(items.get(position)));
                    ImageLoaderHelper.displayImage(selectItemHolder.ivIcon, items.get(position).getAvatar_path(), R.drawable.default_icon);

                    // Both checkbox states are assigned here, and again on rebind, so a recycled
                    // box never keeps the previous row's state.
                    if (disabledMap != null && disabledMap.containsKey(items.get(position).getAccid())) {
                        selectItemHolder.cbCheck.setEnabled(false);
                    } else {
                        selectItemHolder.cbCheck.setEnabled(true);
                    }

                    if (checkedMap != null && checkedMap.containsKey(items.get(position).getAccid())) {
                        selectItemHolder.cbCheck.setChecked(true);
                    } else {
                        selectItemHolder.cbCheck.setChecked(false);
                    }
                    break;
            }

        } else {

            // Recycled views reuse the holder stored by the branch above. Views come back only for
            // the same view type, so the cast matches.
            switch (getItemViewType(position)) {
                case viewTypeGroup:
                    SelectGroupHolder selectGroupHolder = (SelectGroupHolder) view.getTag();
                    selectGroupHolder.tvGroupName.setText(items.get(position).getGroup());
                    ImageLoaderHelper.displayImage(selectGroupHolder.ivGroupIcon, items.get(position).getGroup_icon(), R.drawable.contract_icon);
                    break;
                case viewTypeItem:
                    SelectItemHolder selectItemHolder = (SelectItemHolder) view.getTag();
                    // Same section-letter rule as for new rows. The GONE in the else branch clears
                    // a letter left over from the view's previous row.
                    if (position == 0 || firstLower(items.get(position)) != firstLower(items.get(position - 1))) {
                        if (items.get(position) != null && !TextUtils.isEmpty(items.get(position).getName())) {
                            selectItemHolder.tvChar.setVisibility(View.VISIBLE);
                            selectItemHolder.tvChar.setText(items.get(position).getName().toUpperCase().substring(0, 1));
                        }
                    } else {
                        selectItemHolder.tvChar.setVisibility(View.GONE);
                    }
                    selectItemHolder.tvName.setText(items.get(position).getName_cn());

                    selectItemHolder.tvJob.setText(jobText(items.get(position)));
                    ImageLoaderHelper.displayImage(selectItemHolder.ivIcon, items.get(position).getAvatar_path(), R.drawable.default_icon);

                    if (disabledMap != null && disabledMap.containsKey(items.get(position).getAccid())) {
                        selectItemHolder.cbCheck.setEnabled(false);
                    } else {
                        selectItemHolder.cbCheck.setEnabled(true);
                    }
                    if (checkedMap != null && checkedMap.containsKey(items.get(position).getAccid())) {
                        selectItemHolder.cbCheck.setChecked(true);
                    } else {
                        selectItemHolder.cbCheck.setChecked(false);
                    }
                    break;
            }

        }
        return view;
    }

    /**
     * Joins company, department and title with slashes, skipping empty ones. Department D and
     * title T give D/T, company C alone gives C, and all empty give an empty string. The item must
     * not be null.
     */
    private String jobText(ContractsItem item) {
        String jobStr = "";
        if (!TextUtils.isEmpty(item.getCompany())) {
            jobStr = jobStr + item.getCompany();
            if (!TextUtils.isEmpty(item.getDepartment())) {
                jobStr = jobStr + "/" + item.getDepartment();
                if (!TextUtils.isEmpty(item.getTitle())) {
                    jobStr = jobStr + "/" + item.getTitle();
                }
            } else {
                if (!TextUtils.isEmpty(item.getTitle())) {
                    jobStr = jobStr + "/" + item.getTitle();
                }
            }
        } else {
            if (!TextUtils.isEmpty(item.getDepartment())) {
                jobStr = jobStr + item.getDepartment();
                if (!TextUtils.isEmpty(item.getTitle())) {
                    jobStr = jobStr + "/" + item.getTitle();
                }
            } else {
                if (!TextUtils.isEmpty(item.getTitle())) {
                    jobStr = jobStr + item.getTitle();
                }
            }
        }
        return jobStr;
    }

    /**
     * Returns the lowercase first character of the name, or '\0' for a null item or an empty name.
     * This gives getView a value it can compare without null checks.
     */
    private char firstLower(ContractsItem item) {
        String name = item == null ? null : item.getName();
        return TextUtils.isEmpty(name) ? '\0' : name.toLowerCase().charAt(0);
    }


    /**
     * 获取该字母首次出现的位置
     */
    public int getPositionForLetter(int letter) {
        // Returns the first row whose upper-cased first character equals letter. With letter 8593,
        // the first row examined always returns 0, whether it matches or not, so any non-empty
        // list yields 0. Otherwise -1 means no match.
        for (int i = 0; i < items.size(); i++) {
            // Group rows have no index name and are skipped.
            if (!TextUtils.isEmpty(items.get(i).getName()) && items.get(i).getName().toUpperCase().charAt(0) == letter) {
                return i;
            } else if (letter == 8593) {
                return 0;
            }
        }
        return -1;
    }
}
