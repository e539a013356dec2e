/*
 * Message row for card attachments that picks one of five looks from the msg_type number in the
 * message's remote extension and handles taps on the row. Once msg_type is read, bindContentView
 * shows one of the show10 to show13 containers or the not-supported text, and it stores the type
 * in msgType, which onItemClick reads later. Types 10 to 13 open the card's url, routed by scheme,
 * or a message detail screen when the url is blank. Any other type starts a version check that can
 * lead to an update dialog.
 */
package com.netease.nim.demo.session.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoza.app.UpdateDialog;
import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.activity.MessageDetailActivity;
import com.lorvoza.app.activity.WebViewContainerActivity;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.MsgItem;
import com.lorvoza.app.entity.UploadBean;
import com.lorvoza.app.widget.CircleImageView;
import com.netease.nim.demo.R;
import com.netease.nim.demo.session.extension.CardAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderThumbBase;

import java.net.URLDecoder;

import unnamed.ApiClient;
import unnamed.ApiModelDialogSubscriber;
import unnamed.ImageLoaderHelper;
import unnamed.RxSchedulers;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * 新闻消息定制
 */

public class MsgViewHolderCard extends MsgViewHolderBase {
    /**
     * Views of the type-10 layout: headline, picture and body.
     */
    private TextView title;
    private TextView content;
    private ImageView baseView;
    /**
     * Business-card views inside show12, filled for type 12.
     */
    private CircleImageView businessCardIcon;
    private TextView businessCardNameCn, businessCardNameEn,
            businessCardNameTitle, businessCardNameCompany;
    private TextView showNoSupport;
    /**
     * show10 to show13 are the per-type containers; every branch of bindContentView after msg_type
     * is read sets the visibility of all four.
     */
    private LinearLayout  show10;
    private RelativeLayout show12,show13;
    /**
     * Views of show11, used by type 11 and by type-13 cards that have a title.
     */
    private TextView contentb;
    private ImageView baseViewb;
    private TextView titleb;
    private TextView tvEppName;
    private RelativeLayout show11;
    /**
     * Views of show13, the app card used by type 13 when the title is empty.
     */
    private CircleImageView eppLogo;
    private TextView eppName;
    private TextView eppTypeName;
    /**
     * Type read at the last bind; onItemClick uses it, so a tap reflects the most recent
     * bindContentView call for this holder.
     */
    private int msgType;

    public MsgViewHolderCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_card;
    }

    @Override
    protected void inflateContentView() {
        title = (TextView) findViewById(R.id.message_item_card_title);
        baseView = (ImageView) findViewById(R.id.message_item_card_image);
        content = (TextView) findViewById(R.id.message_item_card_content);

        show10 = (LinearLayout) findViewById(R.id.ll_type10);

        titleb = (TextView) findViewById(R.id.message_item_card_titleb);
        baseViewb = (ImageView) findViewById(R.id.message_item_card_imageb);
        contentb = (TextView) findViewById(R.id.message_item_card_contentb);

        show11 = (RelativeLayout) findViewById(R.id.message_item_card_llb);

        tvEppName = (TextView) findViewById(R.id.tv_epp_name);


        // Both picture views are capped at the same maximum edge that thumbnail messages use.
        baseView.setMaxWidth(MsgViewHolderThumbBase.getImageMaxEdge());
        baseViewb.setMaxWidth(MsgViewHolderThumbBase.getImageMaxEdge());
        businessCardIcon = findViewById(R.id.businesscard_icon);
        businessCardNameCn = findViewById(R.id.businesscard_tv_name_cn);
        businessCardNameEn = findViewById(R.id.businesscard_tv_name_en);
        businessCardNameTitle = findViewById(R.id.businesscard_tv_title);
        businessCardNameCompany = findViewById(R.id.businesscard_tv_company);
         show12 = findViewById(R.id.businesscard);
         showNoSupport = findViewById(R.id.tv_no_support);

        eppLogo = findViewById(R.id.epp_logo);
        eppName = findViewById(R.id.epp_name);
        eppTypeName = findViewById(R.id.epp_typeName);
         show13 = findViewById(R.id.epp_card);
    }

    @Override
    protected void bindContentView() {
        CardAttachment attachment = (CardAttachment)message.getAttachment();
        // msgType is reset before the checks so a tap never reuses the previous message's type;
        // with no attachment or no extension, the method returns before touching any view.
        msgType = 0;
        if (attachment == null || message.getRemoteExtension() == null){
            return;
        }
        // Numbers in a parsed extension may come back as Long or Integer.
        msgType = ((Number) message.getRemoteExtension().get("msg_type")).intValue();
        if (msgType == 10){
            // Type 10: the picture shows only when pic is non-empty, and a null message or content
            // appears as the text "null" because of the + "" concatenation.
            if (!TextUtils.isEmpty(attachment.getPic())){
                baseView.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImage(baseView, attachment.getPic(), R.drawable.epp_big_pic);
            }else {
                baseView.setVisibility(View.GONE);
            }
            title.setText(attachment.getMessage() + "");
            content.setText(attachment.getContent() + "");

            show10.setVisibility(View.VISIBLE);
            show11.setVisibility(View.GONE);
            show12.setVisibility(View.GONE);
            show13.setVisibility(View.GONE);
            showNoSupport.setVisibility(View.GONE);
            // avatarLeft comes from MsgViewHolderBase and is checked for null; type 10 hides it,
            // types 11 and 12 show it, and type 13 and unknown types leave it as it was.
            if (avatarLeft != null){
                avatarLeft.setVisibility(View.GONE);
            }
        }else if (msgType == 11){
            if (!TextUtils.isEmpty(attachment.getPic())){
                baseViewb.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImage(baseViewb, attachment.getPic(), R.drawable.epp_little_pic);
            }else {
                baseViewb.setVisibility(View.GONE);
            }
            titleb.setText(attachment.getMessage() + "");
            contentb.setText(attachment.getContent() + "");
            tvEppName.setText(attachment.getApp_name());

            show10.setVisibility(View.GONE);
            show11.setVisibility(View.VISIBLE);
            show12.setVisibility(View.GONE);
            showNoSupport.setVisibility(View.GONE);
            show13.setVisibility(View.GONE);
            if (avatarLeft != null){
                avatarLeft.setVisibility(View.VISIBLE);
                // Clears any click listener on the avatar for type 11.
                avatarLeft.setOnClickListener(null);
            }
        }else if (msgType == 12){
            ImageLoaderHelper.displayImage(businessCardIcon,attachment.getAvatar(),R.drawable.default_icon);
            businessCardNameCn.setText(attachment.getName_cn());
            businessCardNameEn.setText(attachment.getName_en());
            if (!TextUtils.isEmpty(attachment.getTitle())){
                businessCardNameTitle.setVisibility(View.VISIBLE);
                businessCardNameTitle.setText(attachment.getTitle());
            }else {
                // INVISIBLE, unlike GONE, keeps the row's space in the layout when the title is
                // empty; the company row below works the same way.
                businessCardNameTitle.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(attachment.getCompany())){
                businessCardNameCompany.setVisibility(View.VISIBLE);
                businessCardNameCompany.setText(attachment.getCompany());
            }else {
                businessCardNameCompany.setVisibility(View.INVISIBLE);
            }


            show10.setVisibility(View.GONE);
            show11.setVisibility(View.GONE);
            show12.setVisibility(View.VISIBLE);
            show13.setVisibility(View.GONE);
            showNoSupport.setVisibility(View.GONE);
            if (avatarLeft != null){
                avatarLeft.setVisibility(View.VISIBLE);
            }
        }else if (msgType == 13){
            // Type 13 has two looks. An empty title gives the show13 app card with logo, app name
            // and type name; otherwise the show11 layout is reused, with app_logo as the picture,
            // app_name as the headline, title as the body and type_name in the tvEppName slot.
            if (TextUtils.isEmpty(attachment.getTitle())){

                ImageLoaderHelper.displayImage(eppLogo,attachment.getApp_logo(),com.lorvoza.app.R.drawable.excel_default);
                eppName.setText(attachment.getApp_name());
                eppTypeName.setText(attachment.getType_name());

                show10.setVisibility(View.GONE);
                show11.setVisibility(View.GONE);
                show12.setVisibility(View.GONE);
                show13.setVisibility(View.VISIBLE);
                showNoSupport.setVisibility(View.GONE);
            }else {

                if (!TextUtils.isEmpty(attachment.getApp_logo())){
                    baseViewb.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.displayImage(baseViewb, attachment.getApp_logo(), com.lorvoza.app.R.drawable.excel_default);
                }else {
                    baseViewb.setVisibility(View.GONE);
                }
                titleb.setText(attachment.getApp_name() + "");
                contentb.setText(attachment.getTitle() + "");
                tvEppName.setText(attachment.getType_name());

                show10.setVisibility(View.GONE);
                show11.setVisibility(View.VISIBLE);
                show12.setVisibility(View.GONE);
                showNoSupport.setVisibility(View.GONE);
                show13.setVisibility(View.GONE);
            }

        }else {
            // Unrecognized type: all four containers are hidden and only the not-supported text
            // shows.
            show10.setVisibility(View.GONE);
            show11.setVisibility(View.GONE);
            show12.setVisibility(View.GONE);
            show13.setVisibility(View.GONE);
            showNoSupport.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onItemClick() {
        // The base handling runs first; a null attachment then ends the tap.
        super.onItemClick();
        if (message.getAttachment() == null){
            return;
        }
        // These are the same four types that bindContentView renders; all others go to the version
        // check below.
        if (msgType >= 10 && msgType <= 13){
            CardAttachment attachment = (CardAttachment)message.getAttachment();
            String urls;
            // The url is percent-decoded as UTF-8, with '+' becoming a space. A malformed sequence
            // such as a trailing "%" throws and the raw url is kept, as happens when the url is
            // null.
            try {
                urls = URLDecoder.decode(attachment.getUrl(), "utf-8");
            } catch (Exception e) {
                urls = attachment.getUrl();
            }
            if (StringUtils.isBlank(urls)){
                // With no url, the card opens MessageDetailActivity with a MsgItem holding
                // message, content and send_time; a missing send_time becomes the text "null".
                MsgItem item = new MsgItem();
                item.setMessage(attachment.getMessage());
                item.setContent(attachment.getContent());
                item.setCtime("" + message.getRemoteExtension().get("send_time"));
                Intent intent_msg = new Intent(context, MessageDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("bean", item);
                intent_msg.putExtras(bundle);
                // NEW_TASK is required when starting from a non-Activity context; CLEAR_TOP reuses
                // an existing instance in the task by closing the activities above it.
                intent_msg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_msg);
            }else {
                LogUtil.i("lianghan", "各个消息 url = " + urls);
                String url = urls;
                // No scheme is taken as a web address, which gets "http://" below.
                String scheme = Uri.parse(url).getScheme();
                if (scheme == null || scheme.equals("http") || scheme.equals("https")){
                    // A hierarchical link with is_short_link=1 opens in WebViewContainerActivity.
                    // Other web links get the http prefix if it is missing and go to
                    // AppPageActivity as the appUrl extra, with from set to from_normal_url.
                    if (Uri.parse(url) != null && !Uri.parse(url).isOpaque() && "1".equals(Uri.parse(url).getQueryParameter("is_short_link"))){
                        WebViewContainerActivity.start(context, url);
                    }else {
                        if (!url.startsWith("http")){
                            url = "http" + "://" + url;
                        }
                        Intent intent = new Intent(context, AppPageActivity.class);
                        intent.putExtra("from", "from_normal_url");
                        intent.putExtra("appUrl", url);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }else {
                    // Non-web schemes go to AppPageActivity as intent data, without the task flags
                    // used above.
                    Intent intent = new Intent(context, AppPageActivity.class);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
            }
        }else {
            // Other card types need a newer app: the version check's answer (toast or update
            // dialog) is handled on the main thread.
            ApiClient.getInstance().checkVersion()
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiModelDialogSubscriber<UploadBean>(context, new UploadBean(),false) {
                        @Override
                        protected void _onNext(BaseBean model) {
                            // Only code 200 reaches checkVersionNew, after a cast to UploadBean;
                            // any other code shows a generic error toast.
                            if (model.getResultCode() == 200){//-- 成功
                                UploadBean up = (UploadBean)model;
                                checkVersionNew(up);
                            }else {
                                ToastUtil.show("发生未知错误");
                            }
                        }
                    });
        }
    }
    /**
     * When needUpdate is false, it only shows a toast that the app is current. When it is true
     * with a non-empty update_url, it opens the dialog and passes force_update along; when true
     * with an empty url, it does nothing.
     */
    private void checkVersionNew(final UploadBean bean) {
        final boolean forceUpdate = bean.getResult().isForce_update();
        final boolean needUpdate = bean.getResult().isNeed_update();
        if (!needUpdate){
            ToastUtil.show("当前已经是最高版本了");
        }
        if (needUpdate){
            if (!StringUtils.isEmpty(bean.getResult().getUpdate_url())){
                showUpdateDialog(bean.getResult().getUpdate_url(),bean.getResult().getUpdate_content(),forceUpdate);
                return;
            }
        }
    }
    /**
     * Confirming opens the update url with ACTION_VIEW for whichever installed app handles it;
     * cancelling does nothing here. confirmUpdate carries force_update into setListener.
     */
    private void showUpdateDialog(final String url, String content, boolean confirmUpdate) {
        UpdateDialog mUpdateDialog = new UpdateDialog(context);
        mUpdateDialog.show();
        mUpdateDialog.showContent(content);
        mUpdateDialog.setListener(new UpdateDialog.UpdateCallback() {
            @Override
            public void callback() {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }

            @Override
            public void callbackCancel() {

            }
        }, confirmUpdate);

    }


    @Override
    protected int leftBackground() {
        // 0 is Android's null resource id, so neither side names a bubble background resource.
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

}
