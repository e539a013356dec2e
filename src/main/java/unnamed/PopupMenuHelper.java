/*
 * Shows one list popup at a time, just below a parent view. One is a full-screen menu whose picks
 * report a URL; the other is a content-height menu whose picks report type, params and title. The
 * static popupWindow field is shared by both, so each show replaces the tracked window, and
 * dismissMenu and isShowing act on the latest one. A dismiss listener clears the field when that
 * window closes.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BridgeMenuBean;
import com.lorvoza.app.entity.MiddleMenuBean;

import java.util.List;

public class PopupMenuHelper {

    private static PopupWindow popupWindow;

    public static void showBridgeMenu(final Context context, final List<BridgeMenuBean> items, final View parent, final BridgeMenuListener listener){
        View menuView = LayoutInflater.from(context).inflate(R.layout.menu_layout,null);
        ListView listView = (ListView) menuView.findViewById(R.id.listview);
        BridgeMenuAdapter adapter = new BridgeMenuAdapter(context);
        adapter.setMenus(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Here the URL is reported before the menu closes; showMiddleMenu closes first and
                // reports afterwards.
                listener.onItemSelected(items.get(i).getUrl());
                dismissMenu();
            }
        });

        final int[] pos = new int[2];
        parent.getLocationOnScreen(pos);

        // The final true makes the window focusable, so it receives key events such as Back.
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        popupWindow.setTouchable(true);
        clearOnDismiss(popupWindow);

        // The popup is placed at the parent's screen x and at its bottom edge (screen y plus
        // height), with TOP gravity.
        popupWindow.showAtLocation(parent, Gravity.TOP, pos[0],pos[1]+parent.getHeight());
        popupWindow.showAsDropDown(menuView);
    }

    public static void showMiddleMenu(final Context context, final List<MiddleMenuBean> items, final View parent, final LogSink listener){
        View menuView = LayoutInflater.from(context).inflate(R.layout.menu_layout,null);
        ListView listView = (ListView) menuView.findViewById(R.id.listview);
        MiddleMenuAdapter adapter = new MiddleMenuAdapter(context);
        adapter.setMenus(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dismissMenu();
                listener.onLog(items.get(i).getType(),items.get(i).getParams(),items.get(i).getTitle());
            }
        });

        final int[] pos = new int[2];
        parent.getLocationOnScreen(pos);

        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        clearOnDismiss(popupWindow);

        popupWindow.showAtLocation(parent, Gravity.TOP, pos[0],pos[1]+parent.getHeight());
        popupWindow.showAsDropDown(menuView);
    }


    public static boolean isShowing(){
        // When no window exists, or a dismissed one has been cleared, the menu reads as not
        // showing.
        return popupWindow == null?false:popupWindow.isShowing();
    }

    public static void dismissMenu(){
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    private static void clearOnDismiss(final PopupWindow window){
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The field is cleared only if it still refers to this window, so a late dismiss
                // of an older popup cannot drop the reference to a newer one.
                if (popupWindow == window)
                    popupWindow = null;
            }
        });
    }


}
