/*
 * Feeds a list view with one round icon per MainPageItem, loading each avatar URL through
 * ImageLoaderHelper with a default drawable as the placeholder. The constructor or setItems
 * supplies both the list and the showMore flag, and setItems also calls notifyDataSetChanged so
 * the attached view redraws. When showMore is true, the cell at the last position gets a fixed
 * "more" drawable instead of that item's avatar, so that entry's own icon is never shown.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LatestAppAdapter extends BaseAdapter {
    private List<MainPageItem> items = new ArrayList<>();
    private Context context;
    /**
     * Read on each getView call, so a change made without setItems leaves cells that are already
     * drawn with the old choice.
     */
    private boolean showMore = false;

    public LatestAppAdapter(Context context, List<MainPageItem> datas, boolean showMore) {
        this.context = context;
        this.items = datas;
        this.showMore = showMore;
    }

    public void setItems(List<MainPageItem> datas, boolean showMore) {
        this.items = datas;
        this.showMore = showMore;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so the view never asks getView for
        // a position in either case.
        return items == null || items.size() <= 0 ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items == null || items.size() <= 0 ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LatestAppHolder holder;
        if (convertView == null) {
            holder = new LatestAppHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_light_app_store_my_latest, viewGroup, false);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.icon);
            // The holder is kept in the view's tag so that a recycled convertView reuses its
            // looked-up icon instead of searching the layout again.
            convertView.setTag(holder);
        } else {
            holder = (LatestAppHolder) convertView.getTag();
        }

        if (items != null && items.size() > 0) {
            if (!showMore) {
                // Without showMore, each position shows its own avatar, with excel_default passed
                // as the placeholder drawable.
                ImageLoaderHelper.displayImage(holder.avatar, items.get(i).getAvatar(), R.drawable.excel_default);
            } else {
                // the last cell shows the "more" entry instead of an app icon
                if (i == getCount() - 1) {
                    // With five items and showMore set, getCount is 5, so position 4 gets the
                    // "more" drawable while positions 0 to 3 load their own avatars.
                    ImageLoaderHelper.displayDrawable(R.drawable.iv_light_app_store_mine_more, holder.avatar);
                } else {
                    ImageLoaderHelper.displayImage(holder.avatar, items.get(i).getAvatar(), R.drawable.excel_default);
                }
            }
        }
        return convertView;
    }

    class LatestAppHolder {
        CircleImageView avatar;
    }
}
