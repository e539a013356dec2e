// Stand-in for umeng share's ShareAction: opens a plain share board (a dialog listing the chosen
// platforms and any added buttons) and shares to a platform. No platform SDK is present, so a
// share reports start and then error 2008, "not installed", to its listener.
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

import unnamed.ShareBoardItem;
import unnamed.ShareMiniProgramMedia;
import unnamed.ShareWebMedia;

public class ShareAction {

    private final Activity activity;
    private final List<ShareBoardItem> boardItems = new ArrayList<>();
    /** The platform of each board entry, null for an added button. */
    private final List<SHARE_MEDIA> boardPlatforms = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener shareListener;
    private String text;
    private Object media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** Null slots are skipped. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        if (platforms != null) {
            for (SHARE_MEDIA media : platforms) {
                if (media != null) {
                    boardItems.add(new ShareBoardItem(media.getShowWord()));
                    boardPlatforms.add(media);
                }
            }
        }
        return this;
    }

    /**
     * keyword, icon and grayIcon are ignored in this stub, so the entry shows only its word and
     * reaches the board listener with a null platform. Umeng instead draws the icon and passes the
     * keyword to the listener with the tapped entry.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        boardItems.add(new ShareBoardItem(showWord));
        boardPlatforms.add(null);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    /** Shows the board; a tap on an entry closes it and then goes to the board listener. */
    public void open(final ShareBoardConfig config) {
        final Dialog board = new Dialog(activity);
        board.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        int pad = dp(12);
        content.setPadding(pad, pad, pad, pad);

        if (config != null && config.getTitle() != null && config.getTitle().length() > 0) {
            TextView title = new TextView(activity);
            title.setText(config.getTitle());
            title.setTextColor(0xFF333333);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 0, 0, pad);
            content.addView(title);
        }

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < boardItems.size(); i++) {
            final ShareBoardItem item = boardItems.get(i);
            final SHARE_MEDIA itemPlatform = boardPlatforms.get(i);
            TextView entry = new TextView(activity);
            entry.setText(item.title);
            entry.setTextColor(0xFF333333);
            entry.setBackgroundColor(0xFFEEEEEE);
            entry.setGravity(Gravity.CENTER);
            entry.setPadding(pad, pad, pad, pad);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = dp(8);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    board.dismiss();
                    if (boardListener != null) {
                        boardListener.onclick(item, itemPlatform);
                    }
                }
            });
            row.addView(entry, lp);
        }
        HorizontalScrollView scroller = new HorizontalScrollView(activity);
        scroller.addView(row);
        content.addView(scroller);

        if (config == null || config.isCancelVisible()) {
            TextView cancel = new TextView(activity);
            cancel.setText(config == null ? "取消" : config.getCancelText());
            cancel.setTextColor(0xFF333333);
            cancel.setGravity(Gravity.CENTER);
            cancel.setPadding(pad, pad, pad, 0);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    board.dismiss();
                }
            });
            content.addView(cancel);
        }

        board.setContentView(content);
        board.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (config != null && config.getDismissListener() != null) {
                    config.getDismissListener().onDismiss();
                }
            }
        });
        Window window = board.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(config == null || config.getPosition() == ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM ? Gravity.BOTTOM : Gravity.CENTER);
        }
        board.show();
    }

    /**
     * The text and the media given to the withMedia methods are kept but never sent anywhere in
     * this stub. Umeng passes them to the chosen platform's share.
     */
    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(ShareWebMedia web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(ShareMiniProgramMedia miniProgram) {
        this.media = miniProgram;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.shareListener = listener;
        return this;
    }

    /**
     * Reports onStart, then onError with umeng's error text for code 2008: no platform is
     * installed (see UMShareAPI.isInstall). Both arrive on the main thread after this call returns.
     */
    public void share() {
        final UMShareListener listener = shareListener;
        final SHARE_MEDIA target = platform;
        // Without a callback this stub does nothing at all. Umeng still starts the share.
        if (listener == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                listener.onError(target, new Throwable("错误码：2008 错误信息：没有安装应用"));
            }
        });
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics()));
    }
}
