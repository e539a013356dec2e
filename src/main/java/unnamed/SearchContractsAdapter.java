/*
 * Shows contact search results with a name, one detail line built from company, department and
 * title, and an avatar loaded through ImageLoaderHelper. The result list is kept as passed, and
 * getCount and getItem treat a null list as having no rows. getView rebuilds the detail line on
 * each call, so a recycled row never shows the previous result's details.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.SearchContractItem;
import com.lorvoza.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchContractsAdapter extends BaseAdapter {
    private List<SearchContractItem> contracts = new ArrayList<>();
    private Context context;

    public SearchContractsAdapter(Context context, List<SearchContractItem> contracts) {
        this.context = context;
        this.contracts = contracts;
    }

    @Override
    public int getCount() {
        return contracts == null ? 0 : contracts.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null rather than throwing.
        return contracts == null || contracts.size() <= position ? null : contracts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchContractHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_contracts, parent, false);
            holder = new SearchContractHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.job = (TextView) convertView.findViewById(R.id.tv_job);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.icon);

            convertView.setTag(holder);
        } else {
            holder = (SearchContractHolder) convertView.getTag();
        }

        // Unlike getCount, getView reads the list directly, so it relies on the view asking only
        // for positions below getCount.
        holder.name.setText(contracts.get(position).getName_cn());
        // joins the non-empty parts of company/department/title with "/"
        String userDetail = "";
        // With company "X", no department and title "Y", the result is "X/Y". With company "X" and
        // department "D" but no title, it is "X/D".
        if(!TextUtils.isEmpty(contracts.get(position).getCompany())) {
            userDetail += contracts.get(position).getCompany();
            if(!TextUtils.isEmpty(contracts.get(position).getDepartment())) {
                userDetail += "/" + contracts.get(position).getDepartment();
                if(!TextUtils.isEmpty(contracts.get(position).getTitle())) {
                    userDetail += "/" + contracts.get(position).getTitle();
                }
            } else {
                if(!TextUtils.isEmpty(contracts.get(position).getTitle())) {
                    userDetail += "/" + contracts.get(position).getTitle();
                }
            }
        } else {
            // Without a company, the department starts the string, so the first part added on this
            // side gets no leading slash.
            if(!TextUtils.isEmpty(contracts.get(position).getDepartment())) {
                userDetail += contracts.get(position).getDepartment();
                if(!TextUtils.isEmpty(contracts.get(position).getTitle())) {
                    userDetail += "/" + contracts.get(position).getTitle();
                }
            } else {
                if(!TextUtils.isEmpty(contracts.get(position).getTitle())) {
                    // With only a title "Y" the line is just "Y"; when all three are empty it
                    // stays empty text.
                    userDetail += contracts.get(position).getTitle();
                }
            }
        }
        holder.job.setText(userDetail);
        // default_icon is passed as the placeholder for the avatar path.
        ImageLoaderHelper.displayImage(holder.avatar, contracts.get(position).getAvatar_path(), R.drawable.default_icon);

        return convertView;
    }

    class SearchContractHolder {
        TextView name;
        TextView job;
        CircleImageView avatar;
    }
}
