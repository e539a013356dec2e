/*
 * Builds grid cells for a list of MainPageItem entries, each showing a name, an avatar loaded
 * through ImageLoaderHelper and a status icon that tells whether the app is already in the user's
 * list. The list given to the constructor is stored as is, not copied, so flags the caller later
 * sets on those items show up the next time a cell is drawn. WorkBenchAddAdapter builds one of
 * these for each group's grid.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LightAppEditAdapter2 extends BaseAdapter {
    private List<MainPageItem> items = new ArrayList<>();
    private Context context;

    public LightAppEditAdapter2(Context context, List<MainPageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Null and empty lists both count as no rows, and getView then draws nothing into the
        // cell.
        return items == null || items.size() <= 0 ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return  items == null || items.size() <= 0 ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LightAppEditHolder holder;
        if(convertView == null) {
            holder = new LightAppEditHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_light_appstore_edit, viewGroup, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.icon);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_light_app_set_status);
            // The tag holds all three looked-up views, so a recycled cell skips findViewById.
            convertView.setTag(holder);
        } else {
            holder = (LightAppEditHolder) convertView.getTag();
        }
        if(items != null && items.size() > 0) {
            MainPageItem item = items.get(i);
            holder.name.setText(item.getName());
            ImageLoaderHelper.displayImage(holder.avatar, item.getAvatar(), R.drawable.excel_default);
            // A flag of 0 shows the add icon; any other value, such as the 1 that
            // WorkBenchAddAdapter sets on a tapped item, shows the added icon.
            if(item.getIsAddedToMyAppList() == 0) {
                holder.statusIcon.setImageResource(R.drawable.iv_light_app_set_add);
            } else {
                holder.statusIcon.setImageResource(R.drawable.iv_light_app_set_added);
            }

        }
        return convertView;
    }

    class LightAppEditHolder {
        TextView name;
        CircleImageView avatar;
        ImageView statusIcon;
    }
}
