/*
 * Binds a list of map points of interest to rows. The first row gets its own "current location"
 * look, and one other row can be highlighted as chosen. Callers set `selectedPosition` and
 * `selectionHidden`, and `convert` reads them each time a row is bound. The setters only store
 * values, so a change shows only after the list binds its rows again.
 */
package com.lorvoza.app.chooseLocation.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvoza.app.R;

import java.util.ArrayList;

public class ChooseLocationAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

    /**
     * Index of the highlighted row. It starts at 0, but row 0 is handled by its own branch in
     * `convert`, so no other row is highlighted until a caller sets a different index.
     */
    private int selectedPosition = 0;
    /**
     * When true, row 0 loses its check mark and its texts turn from the theme color to black.
     */
    private boolean selectionHidden = false;

    /**
     * The list may be null, as the annotation allows; it is passed straight to the base adapter.
     */
    public ChooseLocationAdapter(int layoutResId, @Nullable ArrayList<PoiItem> data) {
        super(layoutResId, data);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setSelectionHidden(boolean hidden) {
        selectionHidden = hidden;
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem item) {

        // Compared below against 0 and against `selectedPosition`, so both must use the same
        // positions the layout uses.
        int position = helper.getLayoutPosition();

        // The name text comes from the item's `toString()`, and the address line from its snippet.
        helper.setText(R.id.tv_item_map_location_name, item.toString());
        helper.setText(R.id.tv_item_map_location_address, item.getSnippet());

        // Row 0 shows the "current" label in place of the name. For example, with
        // `selectionHidden` false and `selectedPosition` 3, both row 0 and row 3 show a check
        // mark.
        if (position == 0) {
            helper.getView(R.id.tv_item_map_location_current).setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.tv_item_map_location_current)).setTextColor(mContext.getResources().getColor(R.color.theme));

            helper.getView(R.id.tv_item_map_location_name).setVisibility(View.GONE);
            ((TextView) helper.getView(R.id.tv_item_map_location_name)).setTextColor(mContext.getResources().getColor(R.color.theme));

            helper.getView(R.id.tv_item_map_location_address).setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.tv_item_map_location_address)).setTextColor(mContext.getResources().getColor(R.color.theme));

            // The check mark shows only while the selection is not hidden; otherwise all three
            // texts go back to black.
            if (!selectionHidden) {
                ((ImageView) helper.getView(R.id.iv_item_selected)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) helper.getView(R.id.iv_item_selected)).setVisibility(View.GONE);

                ((TextView) helper.getView(R.id.tv_item_map_location_current)).setTextColor(mContext.getResources().getColor(R.color.font_black));
                ((TextView) helper.getView(R.id.tv_item_map_location_name)).setTextColor(mContext.getResources().getColor(R.color.font_black));
                ((TextView) helper.getView(R.id.tv_item_map_location_address)).setTextColor(mContext.getResources().getColor(R.color.font_black));
            }

        } else if (position == selectedPosition) {

            // The chosen row, never row 0, shows its name and address in the theme color and hides
            // the "current" label.
            helper.getView(R.id.iv_item_selected).setVisibility(View.VISIBLE);

            helper.getView(R.id.tv_item_map_location_name).setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.tv_item_map_location_name)).setTextColor(mContext.getResources().getColor(R.color.theme));

            helper.getView(R.id.tv_item_map_location_current).setVisibility(View.GONE);

            helper.getView(R.id.tv_item_map_location_address).setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.tv_item_map_location_address)).setTextColor(mContext.getResources().getColor(R.color.theme));

        } else {

            // Every branch sets the visibility of all four views, because view holders are reused
            // and may still carry the look of row 0 or of the chosen row.
            helper.getView(R.id.iv_item_selected).setVisibility(View.GONE);

            helper.getView(R.id.tv_item_map_location_current).setVisibility(View.GONE);

            helper.getView(R.id.tv_item_map_location_name).setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.tv_item_map_location_name)).setTextColor(mContext.getResources().getColor(R.color.font_black));

            helper.getView(R.id.tv_item_map_location_address).setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.tv_item_map_location_address)).setTextColor(mContext.getResources().getColor(R.color.font_black));
        }
    }
}
