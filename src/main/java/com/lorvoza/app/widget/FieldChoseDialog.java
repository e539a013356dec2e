/*
 * A bottom-sheet dialog that lists string items for multiple selection and returns the chosen
 * positions as JSON through ResultCallback. The selection lives in selectedPositions: preselected
 * positions seed it, each row tap toggles an entry, and the adapter reads it to draw each row's
 * mark. After each change, checkCount sets errorMessage from the limit and mode. The select button
 * shows that message if it is non-empty; otherwise it sends err 0 with the sorted positions and
 * dismisses. The close icon and a dialog cancel both send err 5 with a null result.
 */
package com.lorvoza.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvoza.app.R;
import com.lorvoza.app.jsbeen.result.FieldChoseBean;
import com.lorvoza.app.jsbeen.result.SpecialBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ToastUtil;

public class FieldChoseDialog extends Dialog {
    private Activity activity;
    private String[] items;//选项
    private int[] preselect;//默认选中项
    /**
     * Holds list positions in tap order until sorted on submit; duplicates from preselect are
     * kept.
     */
    private List<Integer> selectedPositions = new ArrayList<>();//缓存点选的结果
    /**
     * Required number of selections; 0 disables the count check.
     */
    private int limitCount;
    /**
     * 0 means at least limitCount, 1 means at most, 2 means exactly; any other value never sets
     * errorMessage.
     */
    private int limitMode;
    /**
     * A non-empty value blocks the select button and is shown as a toast; a null or empty value
     * lets the selection be submitted.
     */
    private String errorMessage;

    public FieldChoseDialog(Activity activity, String title, final int limit, String[] itemArray, int[] preselect, final int mode, final ResultCallback callback) {

        super(activity, R.style.ActionSheetDialogStyle);
        this.activity = activity;
        this.limitCount = limit;
        this.limitMode = mode;
        this.items = itemArray;
        this.preselect = preselect;
        // Preselected positions seed the selection, so they are returned unless tapped off.
        // Duplicates are kept as separate entries. The count rule is checked once for the seeded
        // selection and again after every item tap.
        if (preselect != null && preselect.length > 0) {
            for (int i = 0; i < preselect.length; i++) {
                selectedPositions.add(preselect[i]);
            }
        }
        checkCount();
        // 获取Dialog布局
        LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_chose_field, null);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        selectView = (TextView) view.findViewById(R.id.tv_select);
        cancelView = (ImageView) view.findViewById(R.id.iv_cancel);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(new FieldAdapter());
        titleView.setText(title);
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // errorMessage starts null, so with limit 0 or an unknown mode, submission is
                // never blocked.
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.show((CharSequence) errorMessage);
                } else {
                    FieldChoseBean bean = new FieldChoseBean();
                    bean.setErr(0);
                    bean.setMsg("succeed");
                    // Positions come back sorted ascending, as built by getSelectedPositions.
                    bean.setRes(getSelectedPositions());
                    String json = JSON.toJSONString(bean);
                    callback.onResult(json);
                    FieldChoseDialog.this.dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpecialBean bean = new SpecialBean();
                bean.setErr(5);
                bean.setMsg("cancel");

                callback.onResult(bean.toJsonNullRes());
                FieldChoseDialog.this.dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //此处进行list选中处理
                ImageView iconView = (ImageView) view.findViewById(R.id.iv_chose);
                TextView textView = (TextView) view.findViewById(R.id.tv_field);
                // The tick icon's visibility is the row's displayed state, so a tap on a shown
                // tick unselects the row.
                if (iconView.getVisibility() == View.VISIBLE) {
                    iconView.setVisibility(View.INVISIBLE);
                    textView.setTextColor(getContext().getResources().getColor(R.color.color_666666));
                    // Boxing makes remove use the Object overload, which removes the first equal
                    // value; remove with a plain int would remove by index instead. Example:
                    // selection [4, 1] and a tap on row 1 leaves [4].
                    Integer p = new Integer(position);
                    selectedPositions.remove(p);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    textView.setTextColor(getContext().getResources().getColor(R.color.bottom_selected));
                    Integer p = new Integer(position);
                    selectedPositions.add(p);
                }
                checkCount();
            }
        });
        // The window sits at the bottom with the action sheet animation, spans the full display
        // width and takes the layout's measured height.
        Window dialogWindow = getWindow();
        // 设置dialog弹出时的动画效果，从屏幕底部向上弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        lp.width = activity.getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs, so the height is the height the layout itself
        // asks for.
        view.measure(0, 0);
        lp.height = view.getMeasuredHeight();
        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);
        view.setMinimumWidth(10000);
        setContentView(view);
        // A cancel, such as the back key, reports the same cancel JSON as the close icon.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SpecialBean bean = new SpecialBean();
                bean.setErr(5);
                bean.setMsg("cancel");

                callback.onResult(bean.toJsonNullRes());
                FieldChoseDialog.this.dismiss();
            }
        });
    }


    //回调函数
    public interface ResultCallback {
        void onResult(String result);
    }

    /**
     * Example with limitCount 2: mode 0 with one selection gives the at-least message, mode 1 with
     * three selections gives the at-most message, and mode 2 passes only at exactly two. Each
     * message includes limitCount.
     */
    private void checkCount() {
        //个数验证，limit为0时不限制
        if (limitCount != 0) {
            if (limitMode == 0) {//至少
                if (selectedPositions.size() < limitCount) {
                    errorMessage = "请至少选择" + limitCount + "个";
                } else {
                    errorMessage = "";
                }
            } else if (limitMode == 1) {//最多
                if (selectedPositions.size() > limitCount) {
                    errorMessage = "最多只能选择" + limitCount + "个";
                } else {
                    errorMessage = "";
                }
            } else if (limitMode == 2) {//个数
                if (selectedPositions.size() != limitCount) {
                    errorMessage = "请选择" + limitCount + "个";
                } else {
                    errorMessage = "";
                }
            }
        }
    }

    /**
     * Sorts selectedPositions ascending in place, so the stored order changes too, then copies the
     * result into an int array. For example, [3, 0, 2] returns [0, 2, 3]. A duplicated preselected
     * position appears twice.
     */
    private int[] getSelectedPositions() {
        int[] positions = new int[selectedPositions.size()];
        Comparator comp = new IntegerComparator();
        Collections.sort(selectedPositions, comp);
        for (int i = 0; i < selectedPositions.size(); i++) {
            positions[i] = selectedPositions.get(i);
        }
        return positions;
    }

    class IntegerComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareIntegers((Integer) arg0, (Integer) arg1);
        }

        public int compareIntegers(Integer i1, Integer i2) {
            return i1.intValue() - i2.intValue();
        }
    }

    class FieldAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent; the holder caches both view lookups on the view tag
                // for reuse.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_chose_field, null);
                holder.fieldText = (TextView) convertView.findViewById(R.id.tv_field);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_chose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.fieldText.setText(items[position]);
            // A row is marked if its position appears anywhere in selectedPositions, so a recycled
            // view is redrawn to the current selection rather than keeping its old tick.
            boolean isPreseleced = false;
            for (int i = 0; i < selectedPositions.size(); i++) {
                if (position == selectedPositions.get(i)) {
                    isPreseleced = true;
                }
            }
            if (isPreseleced) {
                holder.fieldText.setTextColor(getContext().getResources().getColor(R.color.bottom_selected));
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.fieldText.setTextColor(getContext().getResources().getColor(R.color.color_666666));
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }


    }

    class ViewHolder {
        TextView fieldText;//选项文字
        ImageView checkIcon;//选中icon
    }

    private TextView titleView;
    private TextView selectView;
    private ImageView cancelView;
    private ListView listView;
}
