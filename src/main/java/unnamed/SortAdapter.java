/*
 * Keeps its own copy of SortModel rows and shows each one as an item_store_picker row. A letter
 * header is visible only on the first row of each run of the same first letter, so rows must
 * already be sorted by letter; otherwise a letter shows its header again. getPositionForSection
 * lets an index bar jump to a letter's first row. A tap on a name reports the row's position at
 * the time of the tap.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.utils.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the store picker, grouped by first letter; the first row of each letter shows it as a
 * header.
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onClick(int position);
    }

    private final Context context;
    private final List<SortModel> list = new ArrayList<>();
    private OnItemClickListener listener;

    public SortAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given list, so the caller may change its own list afterwards.
     */
    public void setData(List<SortModel> data) {
        // The old rows are cleared first, so null gives an empty list.
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public SortModel getItem(int position) {
        return list.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The first position whose first letter is section, or -1 when no row has it.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < list.size(); i++) {
            // Both sides are upper-cased, so rows "A", "A", "b" with section 'B' return 2.
            if (letterOf(list.get(i)) == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }

    private static char letterOf(SortModel model) {
        String letter = model.getFirst_letter();
        // A null or empty first letter groups the row under '#', and "abc" and "A" both group
        // under 'A'.
        return letter == null || letter.length() == 0 ? '#' : Character.toUpperCase(letter.charAt(0));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_store_picker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SortModel model = list.get(position);
        char letter = letterOf(model);
        // For letters A, A, B, positions 0 and 2 show a header and position 1 hides it; GONE also
        // frees the header's space.
        boolean firstOfLetter = position == 0 || letterOf(list.get(position - 1)) != letter;
        holder.letter.setVisibility(firstOfLetter ? View.VISIBLE : View.GONE);
        // The text is set even when hidden, because a recycled holder may still carry another
        // letter.
        holder.letter.setText(String.valueOf(letter));
        holder.name.setText(model.getName());
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from the bind, so rows moved since
                // binding still report the right index. NO_POSITION, seen while a row is being
                // removed, is skipped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView letter;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            letter = (TextView) itemView.findViewById(R.id.tv_store_letter);
            name = (TextView) itemView.findViewById(R.id.tv_store_name);
        }
    }
}
