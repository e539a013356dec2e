/*
 * Backs a single-choice list of ChoiceTypeItem rows. The caller marks one row with
 * setSelectedPosition, and getView draws that row checked with its tick icon while every other row
 * is unchecked. Rows reuse inflated views through a view holder kept in the view tag, and the
 * divider under the last row is hidden.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.entity.ChoiceTypeItem;

import java.util.List;

public class ChoiceTypeAdapter  extends BaseAdapter {
    private Context context;
    private List<ChoiceTypeItem> items;
    /**
     * -1 means no row is selected. getSelectedItem passes this index straight to items.get, so a
     * valid position must be set before calling it, because -1 is out of range for a List.
     */
    private int selectedPosition = -1;

    public ChoiceTypeAdapter(Context context, List<ChoiceTypeItem> items){
        this.context = context;
        this.items = items;
    }

    public ChoiceTypeItem getSelectedItem(){
        return getItemAt(selectedPosition);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ChoiceTypeItem getItemAt(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the index and requests no redraw, so the caller must call notifyDataSetChanged
     * for the check mark to move.
     */
    public void setSelectedPosition(int pos){
        selectedPosition = pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoiceTypeViewHolder holder;
        // A recycled row already carries its holder in its tag, so inflation and the findViewById
        // lookups run once per row view, not once per bind.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_type, parent, false);
            holder = new ChoiceTypeViewHolder();
            holder.checkedIcon = (ImageView) convertView.findViewById(R.id.iv_checked);
            holder.typeText = (CheckedTextView) convertView.findViewById(R.id.ctv_choice_type);
            holder.cutline = convertView.findViewById(R.id.v_choice_cutline);
            convertView.setTag(holder);
        } else {
            holder = (ChoiceTypeViewHolder) convertView.getTag();
        }

        ChoiceTypeItem item = getItemAt(position);
        holder.typeText.setText(item.type_text);
        // Both branches set the checked state and the icon, because a recycled view may still show
        // the state of the row it drew before.
        if(selectedPosition == position){
            holder.typeText.setChecked(true);
            holder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeText.setChecked(false);
            holder.checkedIcon.setVisibility(View.GONE);
        }

        // Only the last position hides the divider. With 3 items, position 2 hides it and
        // positions 0 and 1 show it; the else branch restores it on recycled views.
        if(position == getCount() - 1){
            holder.cutline.setVisibility(View.GONE);
        }else{
            holder.cutline.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ChoiceTypeViewHolder {
        ImageView checkedIcon;
        CheckedTextView typeText;
        View cutline;
    }
}
