/*
 * Turns a JSON share request into a bottom share board. The chosen target goes either to a
 * third-party platform through the UMeng share SDK or, when platform type 0 is requested, to an
 * in-app "企业消息" button that hands a prepared IM message to TransmitActivity. share() is the entry
 * point: it stores the activity and callback in static fields, rebuilds the board config, maps
 * requested platform types to SHARE_MEDIA and dispatches on the request's type. Each share* method
 * checks its required fields and then calls a show*Board method that opens the stored config.
 * Platform results and in-app confirm or cancel all flow through shareListener to the stored
 * callback, so a later share() call replaces what an earlier board reports to.
 */
package unnamed;

import android.app.Activity;
import android.widget.PopupWindow;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.TransmitActivity;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.SlinkBean;
import com.lorvoza.app.jsbeen.EppContent;
import com.lorvoza.app.jsbeen.EppSharesBean;
import com.lorvoza.app.jsbeen.ImageSharesBean;
import com.lorvoza.app.jsbeen.MiniAppSharesBean;
import com.lorvoza.app.jsbeen.Share;
import com.lorvoza.app.jsbeen.SharesBean;
import com.lorvoza.app.jsbeen.TextSharesBean;
import com.lorvoza.app.jsbeen.WebContent;
import com.lorvoza.app.jsbeen.WebSharesBean;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.song.myapplication.common.IOSEnumConvertToAndroid;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ShareUtils {
    /**
     * Rebuilt on every share() call from the requested platform types and passed to the show*Board
     * methods as their display list. It is public and static, so it keeps the last request's list
     * until the next call.
     */
    public static SHARE_MEDIA[] platforms;
    /**
     * Created in share() and opened by every show*Board method, so those methods depend on share()
     * having run first. Before the first share() call it is null.
     */
    private static ShareBoardConfig shareBoard;

    /**
     * Read by shareListener, checkInstalled and the board's dismiss listener at the moment they
     * fire. Each share() call replaces it, so any still-open earlier board reports to the newest
     * callback.
     */
    public static ShareCallback callback;

    /**
     * Read by shareListener.onStart for the loading dialog, and by showEppBoard's short-link
     * subscriber and its TransmitActivity launch.
     */
    public static Activity currentActivity;
    /**
     * params is parsed at least twice: first into SharesBean for the platform list and type, then
     * into the bean for that type. Example: platforms [0] alone sets haveEnterPrice, leaves the
     * map empty and makes platforms a zero-length array. A text share then opens a board holding
     * only the 企业消息 button, while a mini program share shows the empty-platform toast.
     */
    public static void share(Activity activity, String params, ShareCallback shareCallback) {
        currentActivity = activity;
        callback = shareCallback;
        // A fresh config on each call, shared by every board this request opens: bottom position,
        // no item background shape, a visible cancel button and a title.
        shareBoard = new ShareBoardConfig();
        shareBoard.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        shareBoard.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        shareBoard.setCancelButtonText("取消");
        shareBoard.setCancelButtonVisibility(true);//设置是否显示取消按钮
        shareBoard.setTitleText("分享到");
        // Reads the static callback when the board closes, so it reports to whichever callback was
        // stored last.
        shareBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.onDismiss();
            }
        });
        // A null result still lets the loop below run with an empty map. The null case is reported
        // only after platforms has been rebuilt.
        SharesBean shareBean = JsonUtils.fromJson(params, SharesBean.class);
        Map<Integer, String> map = new HashMap<>();
        // Set when type 0 is requested. Type 0 never gets a map entry; instead it adds the 企业消息
        // button to the board.
        boolean haveEnterPrice = false;
        //将平台类型转换为 SHARE_MEDIA
        IOSEnumConvertToAndroid[] values = IOSEnumConvertToAndroid.values();
        // The outer loop is over enum values and the inner one over requested types, so enum order
        // decides the matching. A type listed twice just writes the same map key again.
        for (int i = 0; i < values.length; i++) {
            String  platfName = values[i].getPlatformName();
            int  platType = values[i].getPlatformType();
            if(shareBean!=null &&shareBean.getPlatforms()!=null) {
                for (int j = 0; j <shareBean.getPlatforms().size() ; j++) {
                    if(platType==shareBean.getPlatforms().get(j)) {
                        if(platType==0) {
                           haveEnterPrice = true;
                        }else {
                            map.put(platType, platfName);
                        }
                    }
                }
            }
        }
        //获取第三方平台
         platforms = new SHARE_MEDIA[map.size()];
        // The array is sized by the number of map entries before conversion. index advances only
        // when convertToEmun returns a value, so converted platforms are packed from slot 0 in the
        // map's iteration order.
        int index = 0;
        Set<Integer> keys = map.keySet();
        for (Integer integer : keys) {
            String s = map.get(integer);
            if(s!=null) {
                SHARE_MEDIA plat = SHARE_MEDIA.convertToEmun(s);
                if(plat!=null) {
                    platforms[index] = plat;
                    index++;
                }
            }
        }
        // Checked only here, so platforms has already been replaced with an empty array when
        // shareBean is null.
        if(shareBean==null) {
            callback.onWarning("参数错误,请检查必填参数是否填写");
            return;
        }
        // Types 0 to 2 accept two JSON shapes: the flat Share first and, if anything in that try
        // throws, the nested *SharesBean. Types 3 to 6 accept only the nested bean, and an
        // exception shows a toast instead of warning the callback. Any other type does nothing.
        switch (shareBean.getType()) {
            case 0:
                //文本 old
                try {
                    // The try covers shareText as well as the parse, so an exception from either
                    // one leads to the bean path.
                    Share share = JsonUtils.fromJson(params, Share.class);
                    if(share!=null) {
                        shareText(activity, platforms, share,haveEnterPrice,callback);
                    }else {
                        callback.onWarning("参数错误,请检查必填参数是否填写");
                    }
                } catch (Exception e) {
                    //文本 bean
                    TextSharesBean textShareBean = JsonUtils.fromJson(params, TextSharesBean.class);
                    if(textShareBean!=null) {
                        shareTextBean(activity, platforms,textShareBean,haveEnterPrice,callback);
                    }else {
                        callback.onWarning("参数错误,请检查必填参数是否填写");
                    }
                }
                break;
            case 1:
                //图片 old
                try {
                    // With the flat shape, shareUrl takes share.getUrl() as the image address.
                    Share share = JsonUtils.fromJson(params, Share.class);
                    if(share!=null) {
                        shareUrl(activity, platforms, share,haveEnterPrice,callback);
                    }else {
                        callback.onWarning("参数错误,请检查必填参数是否填写");
                    }
                } catch (Exception e) {
                    //图片 bean
                    ImageSharesBean imageShareBean = JsonUtils.fromJson(params, ImageSharesBean.class);
                    if(imageShareBean!=null) {
                        shareImage(activity, platforms, imageShareBean,haveEnterPrice,callback);
                    }else {
                        callback.onWarning("参数错误,请检查必填参数是否填写");
                    }
                }
                break;
            case 2:
                //网页 old
                try {
                    // With the flat shape, shareWebLink requires url, title and content.
                    // thumbImage is optional.
                    Share share = JsonUtils.fromJson(params, Share.class);
                    if(share!=null) {
                        shareWebLink(activity, platforms, share,haveEnterPrice,callback);
                    }else {
                        callback.onWarning("参数错误,请检查必填参数是否填写");
                    }
                } catch (Exception e) {
                    //网页 bean
                    WebSharesBean webShareBean = JsonUtils.fromJson(params, WebSharesBean.class);
                    if(webShareBean!=null) {
                        shareWeb(activity, platforms, webShareBean,haveEnterPrice,callback);
                    }else {
                        callback.onWarning("参数错误,请检查必填参数是否填写");
                    }
                }
                break;
            case 3:
                //小程序
                try {
                    // There is no flat-shape fallback here. A parse failure or any exception from
                    // shareMiniApp ends in a toast, and the callback hears nothing.
                    MiniAppSharesBean miniApp = JsonUtils.fromJson(params, MiniAppSharesBean.class);
                    if(miniApp!=null) {
                         shareMiniApp(activity, platforms, miniApp,haveEnterPrice,callback);
                     }else {
                        callback.onWarning("参数错误,请检查必填参数是否填写");
                    }
                } catch (Exception e) {
                    ToastUtil.show("请使用新版数据结构");
                }
                break;
                case 4:
                 //EPP
                     case 5:
                     //EPP
                         case 6:
                             //EPP
            try {
                // Types 4, 5 and 6 share one bean and one method. The type is passed on because
                // showEppBoard builds the in-app link differently for 4 than for 5 and 6.
                EppSharesBean shareBeanEpp = JsonUtils.fromJson(params, EppSharesBean.class);
                if(shareBeanEpp!=null) {
                    shareEpp(activity, platforms, shareBeanEpp,haveEnterPrice,shareBean.getType(),callback);
                }else {
                    callback.onWarning("参数错误,请检查必填参数是否填写");
                }
            } catch (Exception e) {
                ToastUtil.show("请使用新版数据结构");
            }
            break;
            default:;
        }
    }
        /**
         * One listener serves every platform share and every in-app TransmitActivity result, and
         * it always reads the current static callback. onStart shows a loading dialog first; the
         * other three forward to the callback and then dismiss the dialog.
         */
        public static UMShareListener shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                // The in-app routes never call this method, so no dialog is shown for them.
                DialogUtils.showLoadingDialog(currentActivity, "请稍等...",false);
                callback.onStart(share_media);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // The callback runs before dismissal, while the dialog is still up.
                callback.onResult(share_media);
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                callback.onError(share_media,throwable);
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                callback.onCancel(share_media);
                DialogUtils.dismissLoadingDialog();
            }
        };

    /**
     * Old flat shape: the text is share.getContent(). A null or empty value warns the callback
     * instead of opening a board.
     */
    public static void shareText(Activity activity,  SHARE_MEDIA[] platforms, Share share, boolean haveEnterPrice, ShareCallback shareCallback) {
        String shareContent = share.getContent();
        if(shareContent!=null && !shareContent.isEmpty()) {
            showTextBoard(activity,platforms,haveEnterPrice,shareContent);
        }else {
            shareCallback.onWarning("参数错误,请检查必填参数是否填写");
        }
    }
    /**
     * New bean shape: the shared text is the content's title field.
     */
    public static void shareTextBean(Activity activity,  SHARE_MEDIA[] platforms, TextSharesBean share, boolean haveEnterPrice, ShareCallback callback) {
        String shareContent = share.getContent().getTitle();
        if(shareContent!=null && !shareContent.isEmpty()) {
            showTextBoard(activity,platforms,haveEnterPrice,shareContent);
        }else {
            callback.onWarning("参数错误,请检查必填参数是否填写");
        }
    }
    /**
     * Both branches open the shared board config. They differ in the extra 企业消息 button and in
     * checkInstalled, which only the branch without the button calls.
     */
    private static void showTextBoard(Activity activity, SHARE_MEDIA[] share_media, boolean haveEnterPrice,String shareContent) {
        if(haveEnterPrice) { //是否显示企业消息入口
            new ShareAction(activity).setDisplayList(share_media) .
                    addButton("企业消息", "企业消息", "share_to_im", "share_to_im")
                    .setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(ShareBoardItem shareBoardItem, SHARE_MEDIA share_media) {
                    // The code treats a null platform as a click on a custom button added with
                    // addButton. The title check picks out the 企业消息 one.
                    if (share_media == null) {
                        if (shareBoardItem.title.equals("企业消息")) {
                            // The text becomes a P2P text message with an empty first argument and
                            // is stored in SelectionState before TransmitActivity starts. The
                            // state callback is set before start, so the activity's confirm or
                            // cancel reaches shareListener with a null platform.
                            SelectionState.selectMessage(MessageBuilder.createTextMessage("", SessionTypeEnum.P2P, shareContent));
                            TransmitActivity.setStateCallBack(new UploadCancelListener() {
                                @Override
                                public void onCancel() {
                                    shareListener.onCancel(null);
                                }

                                @Override
                                public void onConfirm() {
                                    shareListener.onResult(null);

                                }
                            });
                            TransmitActivity.start(activity, 0);
                            // Only the text path reports onStart for the in-app route. It does
                            // this directly, so no loading dialog is shown.
                            callback.onStart((SHARE_MEDIA)null);
                        }
                    } else {
                        // No checkInstalled on this branch. A missing app is left to the SDK and
                        // shareListener.
                        new ShareAction(activity).withText(shareContent)
                                .setPlatform(share_media)
                                .setCallback(shareListener).share();
                    }
                }
            }).open(shareBoard);
        }else {
            new ShareAction(activity).setDisplayList(share_media)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(ShareBoardItem shareBoardItem, SHARE_MEDIA share_media) {
                    // checkInstalled only reports through callback.onError and returns nothing, so
                    // the share below runs even for a platform that is not installed.
                    checkInstalled(activity,share_media);
                    new ShareAction(activity).withText(shareContent)
                            .setPlatform(share_media)
                            .setCallback(shareListener).share();
                }
            }).open(shareBoard);
        }
    }

    /**
     * Old flat shape for images: the address comes from share.getUrl(). It must be non-empty.
     */
    public static void shareUrl(Activity activity, SHARE_MEDIA[] share_media, Share share, boolean haveEnterPrice, ShareCallback callback) {
        String shareUrl = share.getUrl();
        if(shareUrl!=null && !shareUrl.isEmpty()) {
            showUrlBoard(activity,share_media, haveEnterPrice,shareUrl);
        }else {
            callback.onWarning("参数错误,请检查必填参数是否填写");
        }
    }

    /**
     * New bean shape: the address is content.getUrl(). Both image paths end in showUrlBoard.
     */
    public static void shareImage(Activity activity,  SHARE_MEDIA[] share_media, ImageSharesBean share, boolean haveEnterPrice, ShareCallback callback) {
        String shareUrl = share.getContent().getUrl();
        if(shareUrl!=null && !shareUrl.isEmpty()) {
            showUrlBoard(activity,share_media, haveEnterPrice,shareUrl);
        }else {
            callback.onWarning("参数错误,请检查必填参数是否填写");
        }
    }
    private static void showUrlBoard(Activity activity, SHARE_MEDIA[] share_media,  boolean haveEnterPrice,String shareUrl) {
        // Encoded once before the board opens, so the in-app text and every UMImage use the same
        // encoded address. Example: "a/é/Ω" becomes "a/é/%CE%A9"; ASCII and Latin-1 characters
        // pass through unchanged.
        final String newUrl=encodeNonAscii(shareUrl);
        if(haveEnterPrice) {
            new ShareAction(activity).setDisplayList(share_media).
                    addButton("企业消息", "企业消息", "share_to_im", "share_to_im")
                    .setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(ShareBoardItem shareBoardItem, SHARE_MEDIA share_media) {
                    if(share_media==null) {
                        if (shareBoardItem.title.equals("企业消息")) {
                            // In-app IM gets the image's address as a text message.
                            SelectionState.selectMessage(MessageBuilder.createTextMessage("", SessionTypeEnum.P2P, newUrl));
                            TransmitActivity.setStateCallBack(new UploadCancelListener() {
                                @Override
                                public void onCancel() {
                                    shareListener.onCancel(null);
                                }

                                @Override
                                public void onConfirm() {
                                    shareListener.onResult(null);
                                }
                            });
                            // Unlike the text board, this in-app route sends no onStart. The
                            // callback hears only onResult or onCancel with null.
                            TransmitActivity.start(activity, 0);
                        }
                    }else {
                        // A new UMImage is built from the encoded address on each click.
                        UMImage image = new UMImage(activity, newUrl);
                        new ShareAction(activity) .withMedia(image)
                                .setPlatform(share_media)
                                .setCallback(shareListener).share();
                    }
                }
            }).open(shareBoard);
        }else {
            // Without the button, checkInstalled runs on every click, after the UMImage is built.
            // As in the text board, the share is still attempted.
            new ShareAction(activity).setDisplayList(share_media)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(ShareBoardItem shareBoardItem, SHARE_MEDIA share_media) {
                    UMImage image = new UMImage(activity, newUrl);
                    checkInstalled(activity,share_media);
                    new ShareAction(activity).withMedia(image)
                            .setPlatform(share_media)
                            .setCallback(shareListener).share();
                }
            }).open(shareBoard);
        }
    }
    /**
     * isInstall defaults to true, so an exception from the SDK check counts as installed and
     * nothing is reported. When the app is missing, it dismisses the loading dialog and sends
     * callback.onError. The Throwable's message uses the "错误码：… 错误信息：…" layout, and parseErrorCode
     * returns 2008 for it.
     */
    static void checkInstalled(Activity activity,SHARE_MEDIA share_media){
        boolean isInstall = true;
        try {
            isInstall = UMShareAPI.get(activity).isInstall(activity, share_media);
        } catch (Exception e) {
        }
        if(!isInstall){
            DialogUtils.dismissLoadingDialog();
            callback.onError(share_media,new Throwable("错误码：2008 错误信息：分享失败----应用未安装"));
        }

    }
    /**
     * Old flat web shape: url, title and content (used as the description) must be non-empty,
     * while thumbImage may be empty. Unlike shareWeb, there is no check that any platform or the
     * in-app button was requested.
     */
    public static void shareWebLink(Activity activity,  SHARE_MEDIA[] platforms, Share share, boolean haveEnterPrice, ShareCallback shareCallback) {
        String url = share.getUrl();
        String thumbImage = share.getThumbImage();
        String title = share.getTitle();
        String description = share.getContent();
        if(url!=null && !url.isEmpty() && title!=null && !title.isEmpty() && description!=null && !description.isEmpty()){
            showWebBoard(activity,platforms,url,thumbImage,title,description,haveEnterPrice,shareCallback);
        }else {
            shareCallback.onWarning("参数错误,请检查必填参数是否填写");
        }
    }

    /**
     * Needs either the in-app button or at least one converted platform; otherwise it shows a
     * toast and the callback hears nothing. After that it applies the same required-field rule as
     * shareWebLink, using desc as the description.
     */
    public static void shareWeb(Activity activity,  SHARE_MEDIA[] platforms, WebSharesBean share, boolean haveEnterPrice, ShareCallback shareCallback) {
        if(haveEnterPrice || (platforms!=null && platforms.length>0)) {
            WebContent content = share.getContent();
            String url = content.getUrl();
            String thumbImage = content.getThumbImage();
            String title = content.getTitle();
            String description = content.getDesc();
            if (url != null && !url.isEmpty() && title != null && !title.isEmpty() && description != null && !description.isEmpty()) {
                showWebBoard(activity, platforms, url, thumbImage, title, description, haveEnterPrice, shareCallback);
            } else {
                shareCallback.onWarning("参数错误,请检查必填参数是否填写");
            }
        }else {
            ToastUtil.show("分享平台不能为空");
        }
    }

    /**
     * url and thumbImage are used as given here, without encodeNonAscii. The in-app route sends a
     * share card built by CardMessageFactory from the four fields. Platform routes build a
     * ShareWebMedia from the same fields.
     */
    private static void showWebBoard(Activity activity, SHARE_MEDIA[] share_media, String url, String thumbImage, String title, String description, boolean haveEnterPrice, ShareCallback shareCallback) {
        if(haveEnterPrice) {
            new ShareAction(activity).setDisplayList(share_media) .
                    addButton("企业消息", "企业消息", "share_to_im", "share_to_im")
                    .setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(ShareBoardItem shareBoardItem, SHARE_MEDIA share_media) {
                    if (share_media == null) {
                        if (shareBoardItem.title.equals("企业消息")) {
                            SelectionState.selectMessage(CardMessageFactory.createShareMessage(thumbImage, title, description,url, SessionTypeEnum.P2P));
                            TransmitActivity.setStateCallBack(new UploadCancelListener() {
                                @Override
                                public void onCancel() {
                                    shareListener.onCancel(null);
                                }

                                @Override
                                public void onConfirm() {
                                    shareListener.onResult(null);
                                }
                            });
                            TransmitActivity.start(activity, 0);
                        }
                    } else {
                        // With the button present, checkInstalled runs only for real platforms. It
                        // does not stop the media being built and shared.
                        checkInstalled(activity,share_media);
                        ShareWebMedia webMedia = new ShareWebMedia(url);
                        // A null or empty thumbImage falls back to R.mipmap.ic_launcher, so the
                        // platform always gets a thumbnail.
                        if(thumbImage!=null && !thumbImage.isEmpty()) {
                            webMedia.setThumb( new UMImage(activity, thumbImage));
                        }else {
                            webMedia.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                        }
                        webMedia.setTitle( title);
                        webMedia.setDescription( description);
                        new ShareAction(activity) .withMedia(webMedia)
                                .setPlatform(share_media)
                                .setCallback(shareListener).share();
                    }
                }
            }).open(shareBoard);
        }else {
            new ShareAction(activity).setDisplayList(share_media)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(ShareBoardItem shareBoardItem, SHARE_MEDIA share_media) {
                     checkInstalled(activity,share_media);
                    // Same media building as the button branch, but here checkInstalled runs for
                    // every click, since there is no custom button to exclude.
                    ShareWebMedia webMedia = new ShareWebMedia(url);
                    if (thumbImage != null && !thumbImage.isEmpty()) {
                        webMedia.setThumb(new UMImage(activity, thumbImage));
                    } else {
                        webMedia.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                    }
                    webMedia.setTitle(title);
                    webMedia.setDescription(description);
                    new ShareAction(activity).withMedia(webMedia)
                            .setPlatform(share_media)
                            .setCallback(shareListener).share();
                }
            }).open(shareBoard);
        }
    }

    /**
     * Unlike shareWeb and shareEpp, the in-app button alone is not enough: with no converted
     * platform a toast is shown even if type 0 was requested. path and url are both read from
     * content.getUrl(), so they start out equal.
     */
    public static void shareMiniApp(Activity activity,  SHARE_MEDIA[] platforms,  MiniAppSharesBean share, boolean haveEnterPrice, ShareCallback shareCallback) {
        if(platforms!=null && platforms.length>0) {
            String thumbImage = share.getContent().getThumbImage();
            String title = share.getContent().getTitle();
            String description = share.getContent().getDesc();
            String path = share.getContent().getUrl();
            String url = share.getContent().getUrl();
            String userName = share.getContent().getUserName();
            showMiniAppBoard(activity,platforms,thumbImage,title,description,path,url,userName,haveEnterPrice,shareCallback);
        }else {
            ToastUtil.show("分享平台不能为空");
        }
    }

        /**
         * Required fields are path, title and description; thumbImage and userName are not
         * checked. url is encoded into newPath and thumbImage into newThumbImage. A null
         * thumbImage becomes "" through encodeNonAscii and so falls back to the launcher icon.
         */
        private static void showMiniAppBoard(Activity activity, SHARE_MEDIA[] share_media, String thumbImage, String title, String description, String path, String url, String userName, boolean haveEnterPrice, ShareCallback callback) {
            if(path!=null && !path.isEmpty() && title!=null && !title.isEmpty() && description!=null && !description.isEmpty()){
                final String newPath =encodeNonAscii(url);
                final String newThumbImage =encodeNonAscii(thumbImage);
                if(haveEnterPrice) {
                    new ShareAction(activity).setDisplayList(share_media) .
                            addButton("企业消息", "企业消息", "share_to_im", "share_to_im")
                            .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(ShareBoardItem shareBoardItem, SHARE_MEDIA share_media) {
                            if (share_media == null) {
                                if (shareBoardItem.title.equals("企业消息")) {
                                    // The in-app card uses the encoded thumbnail but the unencoded
                                    // url, while the platform shares below use newPath.
                                    SelectionState.selectMessage(CardMessageFactory.createShareMessage(newThumbImage, title, description,url, SessionTypeEnum.P2P));
                                    TransmitActivity.setStateCallBack(new UploadCancelListener() {
                                        @Override
                                        public void onCancel() {
                                            shareListener.onCancel(null);
                                        }

                                        @Override
                                        public void onConfirm() {
                                            shareListener.onResult(null);
                                        }
                                    });
                                    TransmitActivity.start(activity, 0);
                                }
                            } else {
                                //非微信使用网页分享
                                if (share_media != SHARE_MEDIA.WEIXIN) {
                                    // Every non-WeChat platform gets a web page built from newPath
                                    // with title and description. No checkInstalled runs in this
                                    // branch.
                                    ShareWebMedia webMedia = new ShareWebMedia(newPath);
                                    if (newThumbImage != null && !newThumbImage.isEmpty()) {
                                        webMedia.setThumb(new UMImage(activity, newThumbImage));
                                    } else {
                                        webMedia.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                                    }
                                    webMedia.setTitle(title);
                                    webMedia.setDescription(description);
                                    new ShareAction(activity).withMedia(webMedia)
                                            .setPlatform(share_media)
                                            .setCallback(shareListener).share();
                                } else {
                                    //微信使用小程序分享
                                    ShareMiniProgramMedia shareMedia = new ShareMiniProgramMedia(newPath);
                                    if (newThumbImage != null && !newThumbImage.isEmpty()) {
                                        shareMedia.setThumb(new UMImage(activity, newThumbImage));
                                    } else {
                                        shareMedia.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                                    }
                                    //小程序标题
                                    shareMedia.setTitle(title);
                                    //小程序描述
                                    shareMedia.setDescription(description);
                                    //小程序路径
                                    shareMedia.setPath(path);
                                    //微信小程序id
                                    shareMedia.setUserName(userName);
                                    // The constructor gets the encoded newPath, while setPath gets
                                    // the unencoded path, even though both came from the same url
                                    // field.
                                    new ShareAction(activity).withMedia(shareMedia)
                                            .setPlatform(share_media)
                                            .setCallback(shareListener).share();
                                }
                            }
                        }
                    }).open(shareBoard);
                }else {
                    // Without the button, every selected platform, WeChat or not, gets a
                    // ShareMiniProgramMedia. The split between web media and mini program media
                    // exists only in the branch above, and checkInstalled runs only here.
                    new ShareAction(activity).setDisplayList(share_media)
                            .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(ShareBoardItem shareBoardItem, SHARE_MEDIA share_media) {
                            checkInstalled(activity,share_media);
                            ShareMiniProgramMedia shareMedia = new ShareMiniProgramMedia(newPath);
                            if(newThumbImage!=null && !newThumbImage.isEmpty()) {
                                shareMedia.setThumb(new UMImage(activity, newThumbImage));
                            }else {
                                shareMedia.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                            }
                            //小程序标题
                            shareMedia.setTitle(title);
                            //小程序描述
                            shareMedia.setDescription(description);
                            //小程序路径
                            shareMedia.setPath(path);
                            //微信小程序id
                            shareMedia.setUserName(userName);
                            new ShareAction(activity)
                                    .withMedia(shareMedia)
                                    .setPlatform(share_media)//传入平台
                                    .setCallback(shareListener)//回调监听器
                                    .share();
                        }
                    }).open(shareBoard);
                }
            }else {
                // Reached when path, title or description is null or empty. Nothing is shown to
                // the user apart from whatever the callback does.
                callback.onWarning("参数错误,请检查必填参数是否填写");
            }
    }
    /**
     * Needs the in-app button or at least one converted platform; otherwise it shows a toast. The
     * required fields are url, title and appId. appLogo and appName pass through unchecked.
     */
    public static void shareEpp(Activity activity, SHARE_MEDIA[] platforms, EppSharesBean share, boolean haveEnterPrice,int type, ShareCallback shareCallback) {
        if(haveEnterPrice || (platforms!=null && platforms.length>0)) {
            EppContent eppContent = share.getContent();
            String url = eppContent.getUrl();
            String appLogo = eppContent.getAppLogo();
            // Concatenating with "" always yields a non-null string, so only the emptiness test
            // below can reject appId.
            String appId = eppContent.getAppId()+"";
            String title = eppContent.getTitle();
            String appName = eppContent.getAppName();
            String uuid = eppContent.getUuid();
            if (url != null && !url.isEmpty() && title != null && !title.isEmpty() && appId != null && !appId.isEmpty()) {
                showEppBoard(activity, platforms, url, appLogo, appId, title, appName, haveEnterPrice,type,uuid,shareCallback);
            } else {
                shareCallback.onWarning("参数错误,请检查必填参数是否填写");
            }
        }else {
            ToastUtil.show("分享平台不能为空");
        }
    }


    /**
     * The in-app route requests a short link on a new thread and sends an app card built from the
     * response. The platform routes share a ShareWebMedia from the URL-decoded url, with title and
     * description set to appName and title, the reverse of the other web shares.
     */
    private static void showEppBoard(Activity activity, SHARE_MEDIA[] share_media, String url, String appLogo, String appId, String title, String appName, boolean haveEnterPrice,int type,String uuid, ShareCallback shareCallback) {
        if(haveEnterPrice) {
            new ShareAction(activity).setDisplayList(share_media) .
                    addButton("企业消息", "企业消息", "share_to_im", "share_to_im")
                    .setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(ShareBoardItem shareBoardItem, SHARE_MEDIA share_media) {
                    if (share_media == null) {
                        if (shareBoardItem.title.equals("企业消息")) {

                            // The in-app route percent-encodes non-ASCII characters, while the
                            // platform routes below URL-decode. The two routes start from
                            // different forms of the same url.
                            String encodeNonAscii = encodeNonAscii(url);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String oldUrl = encodeNonAscii;
                                    // Type 4 wraps the encoded url together with appId through
                                    // DeepLinkUrls.appInfoUrl before shortening. Types 5 and 6
                                    // shorten the encoded url as is.
                                    if(type!=5 && type!=6) {
                                        oldUrl = DeepLinkUrls.appInfoUrl(appId, encodeNonAscii);
                                    }
                                        // The token is read from AppPrefs with an empty default.
                                        // The subscriber is bound to currentActivity, that is, to
                                        // whichever activity the last share() call stored.
                                        ApiClient.getInstance().makeShortLink(String.valueOf(AppPrefs.getPref("token", (Object) "")), oldUrl,2)
                                                .subscribe(new ApiModelDialogSubscriber<SlinkBean>(currentActivity, new SlinkBean(), true) {
                                                    @Override
                                                    protected void _onNext(BaseBean result) {
                                                        DialogUtils.dismissLoadingDialog();
                                                        // Only result code 200 produces a card and opens
                                                        // TransmitActivity. For any other code the dialog is
                                                        // dismissed and neither the callback nor
                                                        // shareListener is called.
                                                        if (result.getResultCode() == 200) {
                                                            SlinkBean bean = (SlinkBean) result;
                                                            // The card carries the short link from the response
                                                            // instead of the original url, together with title,
                                                            // appName and appLogo.
                                                            SelectionState.selectMessage(CardMessageFactory.createAppCardMessage(title, appName, SessionTypeEnum.P2P, appLogo, bean.getResult().getShort_link()));
                                                            TransmitActivity.setStateCallBack(new UploadCancelListener() {
                                                                @Override
                                                                public void onCancel() {
                                                                    shareListener.onCancel(null);
                                                                }

                                                                @Override
                                                                public void onConfirm() {

                                                                    shareListener.onResult(null);

                                                                }
                                                            });
                                                            // Started from currentActivity rather than the
                                                            // activity argument. The two are the same object
                                                            // unless share() ran again while the request was
                                                            // pending.
                                                            TransmitActivity.start(currentActivity, 0);
                                                        }

                                                    }
                                                });
                            }
                            }).start();

                        }
                    } else {
                        checkInstalled(activity,share_media);
                        String newurl;
                        // URLDecoder turns %XX sequences into characters and "+" into a space, so
                        // "a%2Fb+c" becomes "a/b c". A malformed escape makes decode throw, and
                        // the raw url is shared instead.
                        try {
                            newurl = URLDecoder.decode(url, "utf-8");
                        } catch (Exception e) {
                            newurl = url;
                        }
                        ShareWebMedia webMedia = new ShareWebMedia(newurl);
                        if(appLogo!=null && !appLogo.isEmpty()) {
                            webMedia.setThumb( new UMImage(activity, appLogo));
                        }else {
                            webMedia.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                        }
                        // appName was never checked, so the title may be null here, while the
                        // required title becomes the description.
                        webMedia.setTitle( appName);
                        webMedia.setDescription( title);
                        new ShareAction(activity) .withMedia(webMedia)
                                .setPlatform(share_media)
                                .setCallback(shareListener).share();
                    }
                }
            }).open(shareBoard);
        }else {
            // Without the button, the url is decoded once before the board opens, and no
            // checkInstalled runs on click.
            String newurl;
            try {
                newurl = URLDecoder.decode(url, "utf-8");
            } catch (Exception e) {
                newurl = url;
            }
             String finalUrl = newurl;
             new ShareAction(activity).setDisplayList(share_media)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(ShareBoardItem shareBoardItem, SHARE_MEDIA share_media) {
                    // finalUrl is the decoded address, or the raw url when decoding failed. The
                    // thumbnail falls back to the launcher icon as in the other boards.
                    ShareWebMedia webMedia = new ShareWebMedia(finalUrl);
                    if (appLogo != null && !appLogo.isEmpty()) {
                        webMedia.setThumb(new UMImage(activity, appLogo));
                    } else {
                        webMedia.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                    }
                    webMedia.setTitle(appName);
                    webMedia.setDescription(title);
                    new ShareAction(activity).withMedia(webMedia)
                            .setPlatform(share_media)
                            .setCallback(shareListener).share();
                }
            }).open(shareBoard);
        }
    }
    /**
     * Results of one share. onWarning reports missing required fields. onDismiss fires when the
     * board closes, and a null platform marks the in-app "企业消息" route.
     */
    public static interface ShareCallback {
        /**
         * Called from shareListener.onStart after the loading dialog shows, and with null by the
         * text board's in-app route.
         */
        public void onStart(SHARE_MEDIA share_media);
        public void onResult(SHARE_MEDIA share_media);
        /**
         * Also receives the not-installed error from checkInstalled, whose message parseErrorCode
         * turns into 2008.
         */
        public void onError(SHARE_MEDIA share_media, Throwable throwable);
        /**
         * Called with null when TransmitActivity reports cancel on an in-app route.
         */
        public void onCancel(SHARE_MEDIA share_media);
        public void onDismiss();
        /**
         * Receives the fixed missing-field message. It is not called in the cases that show a
         * toast instead.
         */
        public void onWarning(String shareWarning);
    }
    /**
     * Keeps every char from 0 to 255 as it is and percent-encodes the UTF-8 bytes of anything
     * above. ASCII delimiters and existing % escapes are therefore left alone. Null or empty input
     * returns "" rather than null, which is what sends a missing mini program thumbnail to the
     * launcher icon.
     */
    public static String encodeNonAscii( String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // A char is never negative, so this is a 0 to 255 range test. Latin-1 characters such
            // as é (0xE9) are appended raw.
            if (c >= 0 && c <= 255) {
                sb.append(c);
            } else {
                byte[] b = new byte[0];
                String s = String.valueOf(c);
                // A valid surrogate pair is encoded as one code point, giving four bytes, and i
                // skips past the low surrogate. An unpaired surrogate goes to getBytes on its own.
                if (Character.isHighSurrogate(c) && i + 1 < url.length() && Character.isLowSurrogate(url.charAt(i + 1))) {
                    s = url.substring(i, i + 2);
                    i++;
                }
                try {
                    // UTF-8 is a standard charset in Java, so the catch only logs. If it ever
                    // fired, b would stay empty and the character would be dropped.
                    b = s.getBytes("utf-8");
                } catch (Exception ex) {
                    System.out.println(ex);
                }
                for (int j = 0; j < b.length; j++) {
                    // Java bytes are signed, so adding 256 maps -128..-1 back to 0x80..0xFF.
                    // Example: 0xCE arrives as -50 and becomes 206, written "%CE". Every UTF-8
                    // byte of a code point above 255 is at least 0x80, so toHexString always gives
                    // two digits here.
                    int k = b[j];
                    if (k < 0)
                        k += 256;
                    sb.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return sb.toString();
    }
    /**
     * Takes the text between "错误码：" and "错误信息", trims it and parses it. For checkInstalled's
     * message the slice is "2008 ", trimmed to "2008", so it returns 2008. A non-numeric slice
     * returns -1. If either marker is missing or out of order, substring throws
     * StringIndexOutOfBoundsException, and digits beyond int range make Integer.valueOf throw.
     */
    public static int parseErrorCode(String errorMsg){
       String  errorCode = errorMsg.substring(errorMsg.indexOf("错误码：")+"错误码：".length(),errorMsg.indexOf("错误信息"));
        errorCode = errorCode.trim();
        int code = -1;
        if(isNumeric(errorCode)){
            code =Integer.valueOf(errorCode);
        }
       return code;
    }

    /**
     * matches() requires the whole string to fit, so it accepts an optional leading minus followed
     * by one or more digits. "-12" is true; "", "12a", "+12" and " 12" are false.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("^-?[0-9]+");
        return pattern.matcher(str).matches();
    }
}
