/*
 * Confirms forwarding the current message to the recipients held in the static SelectionState. It
 * shows their avatars in a one-row horizontal grid, a preview of the message and a box for an
 * extra note. The constructor builds everything from SelectionState, so that state must be filled
 * before the dialog is created. On the positive button, any typed note becomes a pending text
 * message, the keyboard is hidden, the state is enabled and SendListener.onSent runs; the negative
 * button only disables the state.
 */
package com.lorvoza.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.R;
import com.lorvoza.app.entity.ContractsItem;
import com.netease.nim.demo.session.extension.CardAttachment;
import com.netease.nim.demo.session.extension.QuoteAttachment;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ImageLoaderHelper;
import unnamed.SelectionState;

public class MultiTranSendMessageDialog extends AlertDialog implements
        DialogInterface.OnClickListener {
    private SendListener sendListener;
    private HorizontalScrollView contactScroll;
    private GridView contactGrid;
    private TextView contentText;
    private ImageView contentImage;
    private EditText sayEdit;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == AlertDialog.BUTTON_POSITIVE) {
            // An empty note adds no pending message, but confirming still enables SelectionState
            // and calls onSent, so sendListener must be non-null.
            if (!TextUtils.isEmpty(sayEdit.getText().toString())) {
                // Built as a P2P text message with an empty account. The extension map is reused
                // if the message already has one and created otherwise. Key v gets the app name,
                // _android_ and the version name, for example Name_android_1.0.
                IMMessage msg = MessageBuilder.createTextMessage("", SessionTypeEnum.P2P, sayEdit.getText().toString());
                Map<String, Object> content = msg.getRemoteExtension();
                if (content == null) {
                    content = new HashMap<String, Object>();
                }
                content.put("v", AppConfig.getAppName() + "_android_" + AppConfig.getVersionName(BaseApplication.getAppContext()));
                msg.setRemoteExtension(content);
                SelectionState.setPendingMessage(msg);
            }
            // Hides the keyboard opened by the note field before the dialog goes away.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(sayEdit.getWindowToken(), 0);
            SelectionState.setEnabled(true);
            sendListener.onSent();
        } else if (which == AlertDialog.BUTTON_NEGATIVE) {
            SelectionState.setEnabled(false);
        }
    }

    public MultiTranSendMessageDialog(Context context, SendListener sl) {
        super(context, AlertDialog.THEME_HOLO_LIGHT);
        this.sendListener = sl;
        final Context ctx = getContext();
        setButton(AlertDialog.BUTTON_POSITIVE, "确 定", this);
        setButton(AlertDialog.BUTTON_NEGATIVE, "取 消", this);
        setIcon(0);
        final View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_multisend, null, false);
        TextView title = (TextView) view.findViewById(R.id.texttitle);
        // Zero or one recipient gets the single-send title; two or more get the other title.
        if (SelectionState.getAvatarPaths().size() <= 1) {
            title.setText(R.string.send_single);
        } else {
            title.setText(R.string.separater_send);
        }
        contactGrid = (GridView) view.findViewById(R.id.contact_select_area_grid);
        contactScroll = (HorizontalScrollView) view.findViewById(R.id.contact_select_area);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        contentImage = (ImageView) view.findViewById(R.id.iv_content);
        sayEdit = (EditText) view.findViewById(R.id.et_say);

        // Image messages show a thumbnail and hide the text preview; every other type shows a
        // short bracketed label instead.
        if (SelectionState.getCurrentMessage().getMsgType() == MsgTypeEnum.image) {
            contentImage.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);
            // The cast holds for messages of image type.
            ImageAttachment mImageAttachment = (ImageAttachment) SelectionState.getCurrentMessage().getAttachment();
            int[] bounds = null;
            // The local file is decoded only when a path is set. The stored width and height are
            // used when there is no path or decoding gives null.
            if (!TextUtils.isEmpty(mImageAttachment.getPath())) {
                // 第一步：从本地缓存文件中解析图片大小
                bounds = BitmapDecoder.decodeBound(new File(mImageAttachment.getPath()));
            }
            if (bounds == null) {
                // 第二步：从服务器取图片大小参数
                bounds = new int[]{mImageAttachment.getWidth(), mImageAttachment.getHeight()};
            }
            if (bounds != null) {
                // 第三步：根据图片大小计算显示的bitmap的宽高
                ImageUtil.ImageSize thumbSize = ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1],
                        MsgViewHolderThumbBase.getImageMaxEdge(),
                        MsgViewHolderThumbBase.getImageMinEdge());
                // The thumbnail size is fitted between the message list's minimum and maximum
                // image edges and applied as the view's maximum width and height.
                contentImage.setMaxWidth(thumbSize.width);
                contentImage.setMaxHeight(thumbSize.height);
            }
            ImageLoaderHelper.displayImage(contentImage, mImageAttachment.getUrl(), R.drawable.all_default);
        } else {
            contentImage.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
            // Text messages show SelectionState's text content only when it is non-empty; message
            // types with no branch below leave the text view unchanged.
            if (SelectionState.getCurrentMessage().getMsgType() == MsgTypeEnum.text) {
                if (!TextUtils.isEmpty(SelectionState.getTextContent())) {
                    contentText.setText(SelectionState.getTextContent());
                }
            } else if (SelectionState.getCurrentMessage().getMsgType() == MsgTypeEnum.audio) {
                contentText.setText("[语音]");
            } else if (SelectionState.getCurrentMessage().getMsgType() == MsgTypeEnum.avchat) {
                contentText.setText("[音视频通话]");
            } else if (SelectionState.getCurrentMessage().getMsgType() == MsgTypeEnum.custom) {
                // Custom messages start with a generic label. A QuoteAttachment switches it to the
                // quote label. A CardAttachment switches it to the card label for the
                // personal-card type name, or to the light-app label followed by the app name for
                // the two app-card type names. Any other card type keeps the generic label.
                String displayText = "[自定义消息]";
                if (SelectionState.getCurrentMessage().getAttachment() != null) {

                    if (SelectionState.getCurrentMessage().getAttachment() instanceof QuoteAttachment) {
                        displayText = "[引用消息]";
                    }

                    if (SelectionState.getCurrentMessage().getAttachment() instanceof CardAttachment) {

                        CardAttachment customAttachment = (CardAttachment) SelectionState.getCurrentMessage().getAttachment();
                        if (!TextUtils.isEmpty(customAttachment.getType_name())
                                && customAttachment.getType_name().equals("个人名片")) {
                            //显示名片类型的消息
                            displayText = "[名片]";
                        } else if (!TextUtils.isEmpty(customAttachment.getType_name()) && ("应用卡片".equals(customAttachment.getType_name()) || "体验版".equals(customAttachment.getType_name()))) {
                            displayText = "[轻应用]" + customAttachment.getApp_name();
                        }
                    }
                }
                contentText.setText(displayText);
            } else if (SelectionState.getCurrentMessage().getMsgType() == MsgTypeEnum.file) {
                contentText.setText("[文件]");
            } else if (SelectionState.getCurrentMessage().getMsgType() == MsgTypeEnum.location) {
                contentText.setText("[位置]");
            } else if (SelectionState.getCurrentMessage().getMsgType() == MsgTypeEnum.notification) {
                contentText.setText("[通知消息]");
            } else if (SelectionState.getCurrentMessage().getMsgType() == MsgTypeEnum.tip) {
                contentText.setText("[提醒消息]");
            } else if (SelectionState.getCurrentMessage().getMsgType() == MsgTypeEnum.undef) {
                contentText.setText("[Unknown]");
            }
        }
        ContactAdapter adapter = new ContactAdapter();
        contactGrid.setAdapter(adapter);
        updateGridLayout();
        setView(view);
    }

    private void updateGridLayout() {
        // Sizes the grid as exactly one row. Each recipient gets a 40dp column plus 4dp spacing,
        // budgeted as 44dp, so 5 recipients make a grid 220dp wide with 5 columns and no
        // stretching. The width is set on the grid itself so the HorizontalScrollView can scroll
        // when the row is wider than the dialog.
        int num = SelectionState.getAvatarPaths().size();//记录总联系人数

        //设置列宽
        int columnWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dp40);
        //每个联系人占用的宽度
        int gridPadding = getContext().getResources().getDimensionPixelSize(R.dimen.dp44);
        int gridWidth = gridPadding * num;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        contactGrid.setLayoutParams(params);

        contactGrid.setColumnWidth(columnWidth);
        contactGrid.setHorizontalSpacing(getContext().getResources().getDimensionPixelSize(R.dimen.dp4));
        contactGrid.setStretchMode(GridView.NO_STRETCH);
        contactGrid.setNumColumns(num);

        // Posted so the scroll runs after layout, once getWidth() is known. Scrolling by the full
        // grid width brings the last recipients into view.
        contactScroll.post(new Runnable() {
            public void run() {
                contactScroll.scrollTo(contactGrid.getWidth(), 0);

            }
        });
    }

    public interface SendListener {
        void onSent();
    }

    /**
     * Count and items come from getAvatarPaths, but getView reads getSelectedList at the same
     * position. The two lists must therefore line up in order, and getSelectedList must be at
     * least as long.
     */
    class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return SelectionState.getAvatarPaths().size();
        }

        @Override
        public Object getItem(int position) {
            return SelectionState.getAvatarPaths().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses a recycled row and its ViewHolder when one is passed in, and inflates a row
            // only when convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MultiTranSendMessageDialog.this.getContext()).inflate(R.layout
                        .item_selected_contracters, null, false);
                holder.avatar = (HeadImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Entries of type MODE_CONTACT load a personal avatar by accid. Any other type is
            // treated as a team and loads the icon of the team that TeamDataCache finds for that
            // accid.
            if (SelectionState.getSelectedList().get(position).getObj_type() == SelectionState.MODE_CONTACT) {
                holder.avatar.loadBuddyAvatar(SelectionState.getSelectedList().get(position).getAccid());
            } else {
                Team team = TeamDataCache.getInstance().getTeamById(SelectionState.getSelectedList().get(position).getAccid());
                holder.avatar.loadTeamIconByTeam(team);
            }
            return convertView;
        }

    }

    class ViewHolder {
        HeadImageView avatar;
    }
}
