/*
 * Shows which desktop client is signed in to the IM account and offers three actions: toggling
 * phone mute, opening a chat with the file-transfer assistant, and signing that desktop client
 * out. The client is an OnlineClient passed in the intent by start; onCreate reads it and closes
 * the screen when it is missing. setupViews labels the screen by client type and wires the click
 * listeners. The mute choice is kept in AppPrefs under "is_mute" and mirrored into the NIM
 * notification settings and UserPreferences. Leaving by the close label, by back or through finish
 * sends a local "refresh_login_state" broadcast.
 */
package com.lorvoza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.lorvoza.app.R;
import com.lorvoza.app.entity.AccidBean;
import com.lorvoza.app.entity.AccidItem;
import com.lorvoza.app.entity.BaseBean;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.OnlineClient;

import unnamed.ApiClient;
import unnamed.ApiModelDialogSubscriber;
import unnamed.DialogListener;
import unnamed.DialogUtils;
import unnamed.AppPrefs;
import unnamed.RxSchedulers;
import unnamed.ToastUtil;

public class ChangeMessageSendAlertActivity extends BaseActivity {
    /**
     * The desktop session this screen describes. It is read once in onCreate and later passed to
     * kickOtherClient, so it must be non-null before setupViews runs.
     */
    private OnlineClient onlineClient;
    /**
     * Its icon mirrors the stored "is_mute" flag: phone_mute_open when muted and phone_mute_close
     * otherwise, both at start-up and after each confirmed change.
     */
    @BindView(R.id.mute)
    ImageView mMute;
    @BindView(R.id.transfer)
    ImageView mTransfer;
    @BindView(R.id.image_state)
    ImageView mImageState;
    @BindView(R.id.tv_state)
    TextView mTvState;
    @BindView(R.id.tv_close)
    TextView mClose;
    /**
     * Despite the exit_mac id, this button signs out whichever desktop client is shown, and its
     * label is rebuilt from clientPlatform.
     */
    @BindView(R.id.exit_mac)
    Button   mExit;


    private String clientPlatform;
    /**
     * Start Activity ChangeMessageSendAlertActivity
     */
    public static void start(Context context, OnlineClient onlineClient) {
        // The client travels as a Serializable extra under "onlineclient", the same key onCreate
        // reads back.
        Intent intent = new Intent(context, ChangeMessageSendAlertActivity.class);
        intent.putExtra("onlineclient", onlineClient);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_message_send_alert;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onlineClient = (OnlineClient) getIntent().getSerializableExtra("onlineclient");
        // Without a client there is nothing to label or sign out, so the screen shows an error
        // toast and leaves. The return keeps setupViews from running on null.
        if (onlineClient == null) {
            ToastUtil.show("出错了！");
            onBackPressed();
            return;
        }
        setupViews();
    }

    private void setupViews() {
        // The flag defaults to false, so a user who never chose gets the unmuted icon.
        if ((boolean)AppPrefs.getPref("is_mute",false))
            mMute.setImageResource(R.drawable.phone_mute_open);
        else
            mMute.setImageResource(R.drawable.phone_mute_close);

        // && binds tighter than ||, so type 64 always takes this Mac branch whatever the OS. Type
        // 16 goes by whether the trimmed OS string starts with "OS" or "Windows"; type 4 is
        // Windows. Any other client is named as a desktop client, so the label is never "null".
        if (onlineClient.getClientType() == 64 || onlineClient.getClientType() == 16 && onlineClient.getOs().trim().startsWith("OS")) {
            mTvState.setText("Mac客户端已登录");
            mImageState.setImageResource(R.drawable.mac_login);
            // clientPlatform is set in every branch and is reused for the exit label, the confirm
            // dialog and the logout toasts.
            clientPlatform = "Mac";
        } else if (onlineClient.getClientType() == 4 ||onlineClient.getClientType() == 16 && onlineClient.getOs().trim().startsWith("Windows")) {
            mTvState.setText("Windows客户端已登录");
            mImageState.setImageResource(R.drawable.windows_login);
            clientPlatform = "Windows";
        } else {
            mTvState.setText("桌面客户端已登录");
            mImageState.setImageResource(R.drawable.windows_login);
            clientPlatform = "桌面";
        }
        // For example, the Mac branch gives the label "退出Mac客户端".
        mExit.setText("退出" + clientPlatform + "客户端");

        // Closing sends "refresh_login_state" here and again from onBackPressed, so receivers can
        // get the broadcast more than once per exit.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("refresh_login_state");
                LocalBroadcastManager.getInstance(ChangeMessageSendAlertActivity.this).sendBroadcast(intent);
                ChangeMessageSendAlertActivity.this.onBackPressed();

            }
        });

        mMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read again on every tap, so the dialog always offers the opposite of
                // the last saved choice.
                if ((boolean)AppPrefs.getPref("is_mute", false)) {
                    DialogUtils.showTwoButtonDialog(ChangeMessageSendAlertActivity.this, "关闭手机静音后，手机新通知将恢复正常", "取消", "启用", new DialogListener() {
                        @Override
                        public void OnLeftButtonClicked() {
                            DialogUtils.dismissConfirmDialog();
                        }

                        @Override
                        public void OnRightButtonClicked() {
                            // 保存设置
                            NIMClient.toggleNotification(true);
                            // The toggle is saved in UserPreferences as well as applied to the
                            // SDK, so it outlasts this screen.
                            UserPreferences.setNotificationToggle(true);
                            // Starting from the stored config, or the defaults, changes only ring
                            // and vibrate and keeps every other notification setting.
                            StatusBarNotificationConfig statusBarNotificationConfig = currentStatusConfig();
                            statusBarNotificationConfig.ring = true;
                            statusBarNotificationConfig.vibrate = true;
                            // The same object is saved and handed to the SDK, so the stored and
                            // live settings agree.
                            UserPreferences.setStatusConfig(statusBarNotificationConfig);
                            NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
                            DialogUtils.dismissConfirmDialog();
                            // Icon and flag change only on confirm; 取消 just closes the dialog and
                            // leaves both as they were.
                            mMute.setImageResource(R.drawable.phone_mute_close);

                            AppPrefs.putPref("is_mute", false);

                        }
                    });

                } else {
                    // Muting is the mirror image: notifications, ring and vibrate all go off, and
                    // the flag becomes true.
                    DialogUtils.showTwoButtonDialog(ChangeMessageSendAlertActivity.this, "启用手机静音后，手机上将不再接收新消息通知", "取消", "启用", new DialogListener() {
                        @Override
                        public void OnLeftButtonClicked() {
                            DialogUtils.dismissConfirmDialog();
                        }

                        @Override
                        public void OnRightButtonClicked() {
                            // 保存设置
                            NIMClient.toggleNotification(false);
                            UserPreferences.setNotificationToggle(false);
                            StatusBarNotificationConfig statusBarNotificationConfig = currentStatusConfig();
                            statusBarNotificationConfig.ring = false;
                            statusBarNotificationConfig.vibrate = false;
                            UserPreferences.setStatusConfig(statusBarNotificationConfig);
                            NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
                            DialogUtils.dismissConfirmDialog();
                            mMute.setImageResource(R.drawable.phone_mute_open);

                            AppPrefs.putPref("is_mute", true);

                        }
                    });
                }
            }
        });

        mTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The IM account of user 667, the file-transfer assistant: the answer is an
                // AccidBean list, as from get_accid_by_userid. It arrives on the main thread, where
                // the session is opened.
                mRxManager.add(ApiClient.getInstance().accidByUserId("667").compose(RxSchedulers.<JsonObject>ioToMain())
                        .subscribe(new ApiModelDialogSubscriber<AccidBean>
                                (ChangeMessageSendAlertActivity.this, new AccidBean(), false) {
                            // Result code 200 is the only success path. The body is then cast to
                            // AccidBean, the type handed to the subscriber.
                            @Override
                            protected void _onNext(BaseBean t) {
                                int resutltCode = t.getResultCode();
                                switch (resutltCode) {
                                    case 200:
                                        AccidBean accidBean = (AccidBean) t;
                                        // A missing list, an empty list or a blank accid on the
                                        // first entry all count as no account found.
                                        if (accidBean == null || accidBean.getResult() == null ||
                                                accidBean.getResult().size() == 0 || TextUtils.isEmpty(accidBean.getResult().get(0).getAccid())) {
                                            ToastUtil.showWithDuration("未找到对应的IM账号", 0);
                                        } else {
                                            // Only the first entry is used, and chat opens only
                                            // when its can_talk is 1. Any other value gives the
                                            // not-enabled toast.
                                            if (accidBean.getResult() != null && accidBean.getResult().size() > 0 &&
                                                    accidBean.getResult().get(0) != null &&
                                                    accidBean.getResult().get(0).getCan_talk() == 1) {
                                                // The session is titled 文件传输助手 whatever name the
                                                // account itself carries.
                                                String account = accidBean.getResult().get(0).getAccid();
                                                // 启动单聊的聊天窗口
                                                SessionHelper.startP2PSession(ChangeMessageSendAlertActivity.this, account, "文件传输助手");
                                            } else {
                                                ToastUtil.showWithDuration("对应的IM账号未开通聊天功能", 0);
                                            }
                                        }
                                        break;
                                    // Any other result code gets the same generic retry toast.
                                    default:
                                        ToastUtil.showWithDuration("请求失败，请稍后重试", 0);
                                }
                            }
                        }));
            }
        });


        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm text names the platform, e.g. "确认退出Windows客户端？".
                DialogUtils.showTwoButtonDialog(ChangeMessageSendAlertActivity.this, "确认退出" + clientPlatform + "客户端？", "取消", "退出", new DialogListener() {
                    @Override
                    public void OnLeftButtonClicked() {
                        DialogUtils.dismissConfirmDialog();
                    }

                    @Override
                    public void OnRightButtonClicked() {
                        // The SDK is asked to sign out exactly the client passed in, and the
                        // outcome arrives through this callback.
                        NIMClient.getService(AuthService.class).kickOtherClient(onlineClient).setCallback(new RequestCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                // onKickSuccess is a plain helper, not an SDK override; onSuccess
                                // forwards to it.
                                onKickSuccess((Void) o);
                            }

                            public void onKickSuccess(Void v) {
                                ToastUtil.show(clientPlatform + "端登出成功");
                                // The screen closes only after success, through onBackPressed,
                                // which sends the refresh broadcast.
                                onBackPressed();
                            }

                            @Override
                            public void onFailed(int i) {
                                // Failure codes and exceptions show the same toast and leave the
                                // screen open, so the user can try again.
                                ToastUtil.show(clientPlatform + "端登出失败");
                            }


                            @Override
                            public void onException(Throwable throwable) {
                                ToastUtil.show(clientPlatform + "端登出失败");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * No presenter is used here; all work goes through the SDK and ApiClient directly.
     */
    @Override
    protected void initPresenter() {
    }

    /**
     * The stored status-bar config, or the defaults when none is stored yet.
     */
    private StatusBarNotificationConfig currentStatusConfig() {
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        return config != null ? config : DemoCache.getNotificationConfig();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super, so every back exit, including the one in onCreate and the one
        // after a kick, announces a login-state refresh.
        Intent intent = new Intent("refresh_login_state");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Broadcasting here as well covers ways of closing that call finish rather than
        // onBackPressed.
        Intent intent = new Intent("refresh_login_state");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
