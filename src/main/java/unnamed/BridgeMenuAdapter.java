package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BridgeMenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Titles of the menu a page set through bridge.setMenu.
 */
public class BridgeMenuAdapter extends BaseAdapter {

    private List<BridgeMenuBean> menus = new ArrayList<>();
    private Context context;

    public BridgeMenuAdapter(Context context) {
        this.context = context;
    }

    public void setMenus(List<BridgeMenuBean> menus) {
        this.menus = new ArrayList<>(menus);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int i) {
        return menus.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.middle_menu_item, viewGroup, false);
        }
        TextView titleView = (TextView) convertView.findViewById(R.id.textview);
        titleView.setText(String.valueOf(menus.get(i).getTitle()));
        return convertView;
    }
}
