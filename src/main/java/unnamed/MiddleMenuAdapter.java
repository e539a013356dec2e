/*
 * Shows a list of MiddleMenuBean titles, one TextView per row. setMenus copies the given entries
 * into a new list before swapping it in and asking for a redraw. Later changes to the caller's
 * list therefore don't reach the adapter until setMenus is called again. Until the first call the
 * adapter holds an empty list and shows no rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.MiddleMenuBean;

import java.util.ArrayList;
import java.util.List;

public class MiddleMenuAdapter extends BaseAdapter {

    private List<MiddleMenuBean> menus = new ArrayList<>();
    private Context context;

    public MiddleMenuAdapter(Context context) {
        this.context = context;
    }

    public void setMenus(List<MiddleMenuBean> menus) {
        // Copying here lets the caller clear or reuse its own list after this call without
        // changing what the menu shows.
        List<MiddleMenuBean> items = new ArrayList<>();
        items.addAll(menus);
        this.menus = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menus == null || menus.size() <= 0 ? 0 : menus.size();
    }

    @Override
    public Object getItem(int i) {
        // A position at or past the end yields null rather than an exception.
        return menus == null || menus.size() <= i ? null : menus.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        MiddleMenuHolder holder;
        if (convertView == null) {
            // The row is inflated with no parent, so the inflater doesn't apply the layout
            // parameters from the row's root element.
            convertView = LayoutInflater.from(context).inflate(R.layout.middle_menu_item, null);
            holder = new MiddleMenuHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MiddleMenuHolder) convertView.getTag();
        }
        if(menus != null && menus.size() > i) {
            // String.valueOf turns a null title into the text "null" rather than passing null to
            // setText.
            holder.titleView.setText(String.valueOf(menus.get(i).getTitle()));
        }
        return convertView;
    }

    class MiddleMenuHolder {
        private TextView titleView;
        public MiddleMenuHolder(View rootView) {
            this.titleView = (TextView) rootView.findViewById(R.id.textview);
        }
    }
}
