/*
 * Binds each MainPageItem to one row of a draggable edit list. Each row shows the item's name and
 * an icon loaded through ImageLoaderHelper. Its status button always shows the remove image, and
 * taps on it go to the adapter's child-click listener. convert only forwards to bindItem, so a
 * subclass can change the binding by overriding one method.
 */
package com.lorvoza.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvoza.app.R;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.widget.CircleImageView;

import java.util.List;

import unnamed.ImageLoaderHelper;

public class LightAppEditAdapter extends BaseItemDraggableAdapter<MainPageItem, BaseViewHolder> {

    public LightAppEditAdapter(List<MainPageItem> data) {
        // Every row is inflated from item_light_appstore_edit, and the base draggable adapter
        // holds the list that is passed in.
        super(R.layout.item_light_appstore_edit, data);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainPageItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, MainPageItem item) {
        // A null or empty name is shown as an empty string. The status icon is registered as a
        // child view, so its taps reach the adapter's item-child-click listener rather than the
        // row's own click.
        helper.setText(R.id.name, TextUtils.isEmpty(item.getName()) ? "" : item.getName())
                .addOnClickListener(R.id.iv_light_app_set_status);
        View v = helper.getConvertView();
        CircleImageView avatar_image_view = (CircleImageView) v.findViewById(R.id.icon);
        // The default drawable is passed together with the avatar URL for the image loader to use.
        ImageLoaderHelper.displayImage(avatar_image_view, item.getAvatar(), R.drawable.excel_default);
        ImageView status = (ImageView) v.findViewById(R.id.iv_light_app_set_status);
        // The remove image is set on every bind, so a recycled row never keeps an image set for an
        // earlier item.
        status.setImageResource(R.drawable.iv_light_app_set_remove);
    }
}
