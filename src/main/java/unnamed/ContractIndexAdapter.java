/*
 * Backs a contact list whose rows are either group rows or person rows, chosen by each item's
 * obj_type. getView builds a view with a holder matching that type, or reuses one, and then fills
 * it from the item at that position. Person rows show an initial letter only where the name's
 * first letter changes from the row above, which forms letter sections. getPositionForLetter finds
 * the first row whose name starts with a given letter. The list given to the constructor is kept
 * as given, not copied.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ContractIndexAdapter extends BaseAdapter {

    /**
     * These view type ids must stay within 0..getViewTypeCount()-1, because recycled views are
     * handed back by type.
     */
    private final int viewTypeGroup = 0;
    private final int viewTypeItem = 1;

    private Context context;

    /**
     * Caches a group row's child views in the row's tag, so rebinding does not repeat
     * findViewById.
     */
    class IndexGroupHolder {
        TextView tvGroupName;
        ImageView ivGroupIcon;
    }

    class IndexItemHolder {
        TextView tvChar;
        TextView tvName;
        TextView tvJob;
        CircleImageView ivIcon;
    }

    private List<ContractsItem> items = new ArrayList<ContractsItem>();

    /**
     * Stores the caller's list itself. It must not be null, since getCount calls size() on it, and
     * changes the caller makes appear after notifyDataSetChanged.
     */
    public ContractIndexAdapter(Context context, List<ContractsItem> items) {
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
    public int getItemViewType(int position) {
        // obj_type 2 maps to a person row. Value 1 and every other value map to a group row.
        return items.get(position).getObj_type() == 2 ? viewTypeItem : items.get(position).getObj_type() == 1 ? viewTypeGroup : viewTypeGroup;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Only a freshly inflated view gets a holder. A recycled view already carries the holder
        // of its own view type, because the adapter contract only hands back views of the
        // position's type.
        if (view == null) {
            switch (getItemViewType(position)) {
                case viewTypeGroup:
                    view = LayoutInflater.from(context).inflate(R.layout.item_contracts, null, false);
                    IndexGroupHolder indexGroupHolder = new IndexGroupHolder();
                    indexGroupHolder.tvGroupName = (TextView) view.findViewById(R.id.tv_groupname);
                    indexGroupHolder.ivGroupIcon = (ImageView) view.findViewById(R.id.iv_group_icon);
                    view.setTag(indexGroupHolder);
                    break;
                case viewTypeItem:
                    view = LayoutInflater.from(context).inflate(R.layout.item_linkman_info, null);
                    IndexItemHolder indexItemHolder = new IndexItemHolder();
                    indexItemHolder.tvChar = (TextView) view.findViewById(R.id.tv_char);
                    indexItemHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
                    indexItemHolder.tvJob = (TextView) view.findViewById(R.id.tv_job);
                    indexItemHolder.ivIcon = (CircleImageView) view.findViewById(R.id.icon);
                    view.setTag(indexItemHolder);
                    break;
            }

        } else {
            switch (getItemViewType(position)) {
                case viewTypeGroup:
                    IndexGroupHolder indexGroupHolder = (IndexGroupHolder) view.getTag();
                    break;
                case viewTypeItem:
                    IndexItemHolder indexItemHolder = (IndexItemHolder) view.getTag();
                    break;
            }

        }

        // Binding runs on every call, for new and recycled views alike, because a recycled view
        // still shows its previous row's data.
        switch (getItemViewType(position)) {
            case viewTypeGroup:
                IndexGroupHolder indexGroupHolder = (IndexGroupHolder) view.getTag();
                indexGroupHolder.tvGroupName.setText(items.get(position).getGroup());
                ImageLoaderHelper.displayImage(indexGroupHolder.ivGroupIcon, items.get(position).getGroup_icon(), R.drawable.contract_icon);
                break;
            case viewTypeItem:

                IndexItemHolder indexItemHolder = (IndexItemHolder) view.getTag();
                boolean isNewCategory = false;
                // Decides whether this row starts a new letter section. Row 0 and rows with an
                // empty name never count here. A row after an empty-named row always counts.
                // Otherwise the lowercase first letters of this name and the previous one are
                // compared: names anna, alex, bob give no new section at alex and a new one at
                // bob.
                if (position == 0 || TextUtils.isEmpty(items.get(position).getName())) {
                    isNewCategory = false;

                } else if (TextUtils.isEmpty(items.get(position - 1).getName())) {
                    isNewCategory = true;

                } else if (items.get(position).getName().toLowerCase().charAt(0) != items.get(position - 1).getName().toLowerCase().charAt(0)) {
                    isNewCategory = true;

                }
                // The letter is shown upper-cased. Otherwise it is set GONE explicitly, so a
                // reused view does not keep a stale letter.
                if (position == 0 || isNewCategory) {
                    if (items.get(position) != null && !TextUtils.isEmpty(items.get(position).getName())) {
                        indexItemHolder.tvChar.setVisibility(View.VISIBLE);
                        indexItemHolder.tvChar.setText(String.valueOf(items.get(position).getName().toUpperCase().charAt(0)));
                    } else {
                        indexItemHolder.tvChar.setVisibility(View.GONE);
                    }
                } else {
                    indexItemHolder.tvChar.setVisibility(View.GONE);
                }
                indexItemHolder.tvName.setText(items.get(position).getName_cn());

                // Joins company, department and title with slashes, skipping empty parts. Company
                // C and title T with no department give C/T, only a title gives just the title,
                // and all empty give an empty string.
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
                indexItemHolder.tvJob.setText(jobStr);
                ImageLoaderHelper.displayImage(indexItemHolder.ivIcon, items.get(position).getAvatar_path(), R.drawable.default_icon);
                break;
        }

        return view;
    }


    /**
     * 获取该字母首次出现的位置
     */
    public int getPositionForLetter(int letter) {
        // Scans from the top, skips rows with an empty name, and returns the first row whose
        // upper-cased first character equals letter. When letter is 8593, the first non-empty name
        // decides: its row if it matches, otherwise 0. A result of -1 means no non-empty name
        // matched.
        for (int i = 0; i < items.size(); i++) {
            String letterVal = items.get(i).getName();
            if (TextUtils.isEmpty(letterVal)) {
                continue;
            } else {
                if (letterVal.toUpperCase().charAt(0) == letter) {
                    return i;
                } else if (letter == 8593) {
                    return 0;
                }

            }

        }
        return -1;
    }
}
