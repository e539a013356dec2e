/*
 * Shows a list of string items in a full-screen popup placed under the title bar, with fixed icons
 * on the first three rows. show builds the view, adapter and window anew each time. setListener
 * must be called before a row is tapped, because the click handler calls the listener directly. A
 * tap on the backdrop closes the popup through dismiss, while a row tap only reports its position.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvoza.app.R;

import java.util.List;

public class RightPopupMenu {

    private PopupMenuListener listener;
    private List<String> items;
    private Context context;
    private PopupWindow popupWindow;
    private View anchor;

    /**
     * Holds a row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView label;
        public ImageView icon;
    }

    public RightPopupMenu(Context context, View anchor, List<String> items) {
        this.items = items;
        this.context = context;
        this.anchor = anchor;

    }

    public void setListener(PopupMenuListener listener) {
        this.listener = listener;
    }

    public void show() {

        final View view = LayoutInflater.from(context).inflate(R.layout.menu_pop_apppage_right, null);

        // Taps on the root view outside the list rows close the menu.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        adapter = new MenuAdapter();

        ListView list = (ListView) view.findViewById(R.id.listview);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onMenuItemClick(position);
            }
        });


        // 获取锚点视图在屏幕上的X, Y坐标
        int[] xy = new int[2];
        anchor.getLocationOnScreen(xy);

        // 创建 弹出式对话框 的实例
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        // 设置 弹出式对话框 的触摸、焦点和背景
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A transparent background together with outside-touchable lets touches outside the window
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);

        // 计算要显示的 弹出式对话框 的座标
        int popupX = xy[0] ; // 横坐标为锚点视图的左侧
        // The title bar height is added to the anchor's screen y, so with y 0 and a 48 px bar the
        // popup starts at 48.
        int popupY = (int) (xy[1] + context.getResources().getDimension(R.dimen.titlebar_height)); // 纵座标为锚点视图顶部加标题栏高度

        // 显示 弹出式对话框
        popupWindow.showAtLocation(anchor, Gravity.TOP, popupX, popupY);
    }

    public void dismiss() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * Replaced on every call to show.
     */
    private MenuAdapter adapter;


    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A row is inflated only when no recycled view is given; otherwise the holder stored
            // in its tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_popmenu_right, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.image);
                holder.label = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The label is set only while the position lies inside items.
            if (items != null && items.size() > position)
                holder.label.setText(items.get(position));

            // Positions 0, 1 and 2 get fixed icons; this method sets no icon for other rows.
            if (position == 0)
                holder.icon.setImageResource(R.drawable.message);
            if (position == 1)
                holder.icon.setImageResource(R.drawable.share_icon);
            if (position == 2)
                holder.icon.setImageResource(R.drawable.about_icon);

            return convertView;
        }
    }
}
