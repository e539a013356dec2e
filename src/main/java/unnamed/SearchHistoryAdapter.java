/*
 * Lists saved search keywords, showing each FileSearchKeyItem's search_key as one row of the
 * search-history layout. setKeys replaces the whole list and redraws it, and rows reuse inflated
 * views through a holder stored in the view tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.entity.FileSearchKeyItem;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held as passed, not copied. getCount reads its size, so it must not be null.
     */
    private List<FileSearchKeyItem> keys;

    public SearchHistoryAdapter(Context context, List<FileSearchKeyItem> keys){
        this.context = context;
        this.keys = keys;
    }

    /**
     * Replaces the list reference and asks the attached list view to redraw all rows.
     */
    public void setKeys(List<FileSearchKeyItem> keys){
        this.keys = keys;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return getKeyAt(position);
    }

    public FileSearchKeyItem getKeyAt(int position){
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchKeyViewHolder holder;
        // Only a new row view is inflated; a recycled one gets its holder back from its tag, which
        // skips the findViewById lookups.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_file_history, parent, false);
            holder = new SearchKeyViewHolder();
            holder.keyText = (TextView) convertView.findViewById(R.id.tv_search_value);
            holder.cutline = convertView.findViewById(R.id.v_cutline);
            convertView.setTag(holder);
        } else {
            holder = (SearchKeyViewHolder) convertView.getTag();
        }

        FileSearchKeyItem item = getKeyAt(position);
        // The text is set on every bind, so a recycled row never keeps the keyword of the row it
        // showed before.
        holder.keyText.setText(item.search_key);

        return convertView;
    }

    class SearchKeyViewHolder {
        TextView keyText;
        View cutline;
    }
}
