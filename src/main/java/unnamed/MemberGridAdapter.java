/*
 * Binds a list of member items to grid cells, one cell per item, reusing each inflated cell
 * through a holder kept in its tag. Each cell shows the item's name, either its avatar or a local
 * drawable for the special more entry, and a version label read from the run info's manifest JSON
 * when there is one.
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
import com.lorvoza.app.entity.AppManifestBean;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MemberGridAdapter extends BaseAdapter {

    private Context context;

    /**
     * Overwritten by the constructor argument, which may be null; the count and item getters treat
     * null as empty.
     */
    private List<MainPageItem> items = new ArrayList<>();

    public MemberGridAdapter(Context context, List<MainPageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero cells, so getView is not called for it.
        if (null != items && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (null != items && items.size() > 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not app ids, so they change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without attaching, since the grid adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_main, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.version = (TextView) convertView.findViewById(R.id.tv_version);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (null != items && items.size() > 0) {
            holder.name.setText(items.get(position).getName());
            // the "more" entry shows a local drawable instead of an avatar
            if (-1900 == items.get(position).getApp_id()
                    && "\u66f4\u591a".equals(items.get(position).getName())
                    && -1 == items.get(position).getMember_type()) {
                ImageLoaderHelper.displayDrawable(R.drawable.iv_light_app_store_mine_more, holder.icon);
            } else {
                ImageLoaderHelper.displayImage(holder.icon, items.get(position).getAvatar(), R.drawable.excel_default);
            }
            if (null != items.get(position).getRun_info() && !TextUtils.isEmpty(items.get(position).getRun_info()
                    .getAppManifestJson())) {
                // Parsed on every bind; the label is "V" plus the manifest's current value, so
                // current 1.2 shows V1.2.
                AppManifestBean bean = JsonUtils.fromJson(items.get(position).getRun_info().getAppManifestJson(),
                        AppManifestBean.class);
                String version = bean.getCurrent();
                holder.version.setText("V" + version);
                holder.version.setVisibility(View.VISIBLE);
            } else {
                // Hiding here is needed because a reused cell may still show the previous item's
                // version.
                holder.version.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        CircleImageView icon;
        TextView name, version;
    }

}
