/*
 * Message row for a cloud-disk file attachment. It fills a title and a size from the attachment
 * and, on tap, opens the shortLink. The link is routed by its scheme to an in-app web container, a
 * simple web view or AppPageActivity.
 */
package com.netease.nim.demo.session.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.activity.SimpleWebViewActivity;
import com.lorvoza.app.activity.WebViewContainerActivity;
import com.netease.nim.demo.R;
import com.netease.nim.demo.session.extension.CloudDiskFileAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

public class CloudDiskFileViewHolder extends MsgViewHolderBase {
    private ImageView icon ;
    private TextView title;
    private TextView size;

    public CloudDiskFileViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_cloud_disk_file;
    }

    @Override
    protected void inflateContentView() {
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        size = (TextView) findViewById(R.id.size);
    }

    @Override
    protected void bindContentView() {
        // The message's attachment must be a CloudDiskFileAttachment, or this cast throws.
        CloudDiskFileAttachment attachment = (CloudDiskFileAttachment) message.getAttachment();
        title.setText(attachment.getFiletitle());
        size.setText(attachment.getFilesize());
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        CloudDiskFileAttachment attachment = (CloudDiskFileAttachment) message.getAttachment();
        // An empty or null shortLink makes the tap do nothing beyond the base handling.
        if (!TextUtils.isEmpty(attachment.getShortLink())){
            String url = attachment.getShortLink();
            // No scheme is taken as a web address, which gets "http://" below.
            String scheme = Uri.parse(url).getScheme();
            if (scheme == null || scheme.equals("http") || scheme.equals("https")){
                // A hierarchical link whose is_short_link query value is "1" opens unchanged in
                // WebViewContainerActivity: "example.com/a?is_short_link=1" has no scheme and goes
                // there without the http prefix.
                if (Uri.parse(url) != null && !Uri.parse(url).isOpaque() && "1".equals(Uri.parse(url).getQueryParameter("is_short_link"))){
                    WebViewContainerActivity.start(context,url);
                }else {
                    if (!url.startsWith("http")){
                        url = "http" + "://" + url;
                    }
                    SimpleWebViewActivity.start(context,url);
                }
            }else {
                Intent intent = new Intent(context, AppPageActivity.class);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        }
    }
}
