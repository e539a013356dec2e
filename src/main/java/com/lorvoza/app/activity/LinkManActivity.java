/*
 * Shows a contact's profile inside a fragment and handles the links and results around it.
 * handleIntent reads the launching intent, or one delivered later through onNewIntent. It either
 * hands off to a dialer, a mail app or the personal-info screen and closes, or installs one of two
 * fragments, chosen by AppConfig.isCustomEdition, into R.id.container. When only an accid is
 * given, the presenter first resolves it to a user id, and returnUserInInfo then installs the
 * fragment. Going back can pass the fragment's state to setResultData, and onActivityResult
 * forwards the chosen messages to the contacts and teams held in SelectionState.
 */
package com.lorvoza.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.entity.IMUserInfoBean;
import com.lorvoza.app.entity.IMUserInfoItem;
import com.lorvoza.app.fragment.LinkManInfoForBelleFragment;
import com.lorvoza.app.fragment.LinkManInfoFragment;
import com.lorvoza.app.model.LinkManInfoModel;
import com.lorvoza.app.presenter.LinkManInfoPresenter;
import com.netease.nim.uikit.CustomPushContentProvider;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.OnHideImListener;
import unnamed.SelectionState;
import unnamed.ToastUtil;
import unnamed.UserIdContract;

public class LinkManActivity extends BaseActivity<LinkManInfoPresenter, LinkManInfoModel> implements UserIdContract.UserIdView, OnHideImListener {

    public final static String ACCID = "accid";
    /**
     * Request code that startForResult passes along, and that the caller's onActivityResult
     * receives back.
     */
    public final static int GROUP_REQUESTCODE = 11;
    public final static String REFRESH_OUTERLINK = "refresh_outerlink";
    public final static String REMOVE_POSITION = "remove_position";
    public final static String USERID = "user_id";
    public static String START_TYPE_GROUPDETAIL = "groupdetail";
    public static String TEAM_ID = "team_id";
    /**
     * Compared with the path of an incoming data URI in handleIntent, to pick the dial or mail
     * hand-off.
     */
    private static String emailPath = "/send_email";
    private static String telPath = "/call_tel";

    /**
     * Both fragments are created at construction, but every use below is guarded by
     * AppConfig.isCustomEdition, so only the matching one is configured, installed or asked for
     * results.
     */
    LinkManInfoFragment linkManFragment = new LinkManInfoFragment();
    LinkManInfoForBelleFragment linkManBelleFragment = new LinkManInfoForBelleFragment();
    @BindView(R.id.bottom_text)
    TextView bottomView;
    private static final String FORWARD_ON_BACK = "forward_on_back";
    /**
     * Set from the launching intent, so only a screen opened through startForResult forwards.
     */
    private boolean shouldForwardOnBack = false;


    /**
     * Opens the profile by accid; with no FORWARD_ON_BACK extra, going back just closes the
     * screen.
     */
    public static void start(Context context, String accid) {
        Intent intent = new Intent();
        intent.setClass(context, LinkManActivity.class);
        intent.putExtra(ACCID, accid);
        context.startActivity(intent);
    }

    public static void start(Context context, String accid, int removePosition) {
        Intent intent = new Intent();
        intent.setClass(context, LinkManActivity.class);
        intent.putExtra(ACCID, accid);
        intent.putExtra(LinkManActivity.REMOVE_POSITION, removePosition);
        context.startActivity(intent);
    }

    /**
     * Marks the intent so that going back hands the fragment's state to setResultData for
     * the caller's request code 11.
     */
    public static void startForResult(Activity activity, String accid, String teamId) {
        Intent intent = new Intent();
        intent.setClass(activity, LinkManActivity.class);
        intent.putExtra(ACCID, accid);
        intent.putExtra(LinkManActivity.TEAM_ID, teamId);
        intent.putExtra(FORWARD_ON_BACK, true);
        activity.startActivityForResult(intent, GROUP_REQUESTCODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link_man;
    }

    @Override
    protected void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before handleIntent, because several of its branches call onBackPressed at once,
        // and onBackPressed checks this flag.
        shouldForwardOnBack = getIntent().getBooleanExtra(FORWARD_ON_BACK, false);
        handleIntent();
    }

    /**
     * Dispatches on the data URI. The path /call_tel opens the dialer with the number from the
     * data bundle's info entry, and /send_email opens a mailto composer. A query naming portal_uid
     * shows that user's profile, and an empty path opens the personal-info screen. Any other URI,
     * or no URI at all, falls through to showUserFragment. The hand-off branches close this screen
     * afterwards even when the data bundle is missing.
     */
    private void handleIntent() {
        if (getIntent().getData() != null) {
            if (telPath.equals(getIntent().getData().getPath())) {
                Bundle bundle = getIntent().getBundleExtra("data");
                if (bundle != null) {
                    String phoneNumber = bundle.getString("info");
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    // NEW_TASK starts the dialer in a task of its own.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                onBackPressed();
            } else if (emailPath.equals(getIntent().getData().getPath())) {
                Bundle bundle = getIntent().getBundleExtra("data");
                if (bundle != null) {
                    String email = bundle.getString("info");
                    Intent data = new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:" + email));
                    startActivity(data);
                }
                onBackPressed();
            } else if (getIntent().getData().getQuery() != null && getIntent().getData().getQuery().contains("portal_uid")) {

                // "portal_uid=42" gives user id 42, whatever other parameters the query holds. A
                // non-numeric value makes parseInt throw.
                String id = getIntent().getData().getQueryParameter("portal_uid");
                Bundle bundle = new Bundle();
                bundle.putInt("user_id", Integer.parseInt(id));

                if (AppConfig.isCustomEdition()) {
                    linkManBelleFragment.setImListener(this);
                    linkManBelleFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, linkManBelleFragment).commitAllowingStateLoss();
                } else {
                    linkManFragment.setImListener(this);
                    linkManFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, linkManFragment).commitAllowingStateLoss();
                }
                setupBottomButton();
            } else if (TextUtils.isEmpty(getIntent().getData().getPath())) {
                PersonalInfoActivity.start(this);
                onBackPressed();
            } else {
                showUserFragment();
            }
        } else {
            showUserFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // Each edition reads its own fragment's accid, admin flag and removal flag; the belle
        // fragment's flag is named isRemoving, the other isRemovingMember.
        if (shouldForwardOnBack) {
            if (AppConfig.isCustomEdition()) {
                if (linkManBelleFragment != null) {
                    linkManBelleFragment.setResultData(linkManBelleFragment.accid, linkManBelleFragment.isAdmin, linkManBelleFragment.isRemoving);
                }
            } else {
                if (linkManFragment != null) {
                    linkManFragment.setResultData(linkManFragment.accid, linkManFragment.isAdmin, linkManFragment.isRemovingMember);
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * The IM listener is set first, so that the fragment can later reach onHideIm on this
     * activity. A non-empty accid extra defers the fragment until the presenter replies through
     * returnUserInInfo. Otherwise the intent's own extras become the fragment's arguments, and the
     * fragment is shown immediately.
     */
    private void showUserFragment() {
        if (AppConfig.isCustomEdition()) {
            linkManBelleFragment.setImListener(this);
        } else {
            linkManFragment.setImListener(this);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(ACCID))) {
            String token = String.valueOf(AppPrefs.getPref("token", ""));
            mPresenter.getUserIdInfo(token, getIntent().getStringExtra(ACCID));
        } else {
            if (AppConfig.isCustomEdition()) {
                linkManBelleFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.container, linkManBelleFragment).commitAllowingStateLoss();
            } else {
                linkManFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.container, linkManFragment).commitAllowingStateLoss();
            }
        }
        setupBottomButton();
    }

    private void setupBottomButton() {
        // The stored flag can only hide the bar here; showing it again is left to onHideIm.
        if ((Boolean) AppPrefs.getPref(AppPrefs.hideImKey, false)) {
            bottomView.setVisibility(View.GONE);
        }
        // handleIntent can run again through onNewIntent, and each new listener replaces the
        // earlier one, since a view holds a single click listener.
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.isCustomEdition()) {
                    linkManBelleFragment.requestAccid();
                } else {
                    linkManFragment.requestAccid();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the later getIntent calls in handleIntent and returnUserInInfo see this
        // intent; shouldForwardOnBack keeps the value read in onCreate.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void returnUserInInfo(BaseBean baseBean) {
        // Only code 200 with at least one result installs the fragment, using the first entry's
        // user_id parsed as an int, so "42" gives 42. Code 200 with an empty result leaves the
        // container empty. Any other code shows an error toast and closes the screen.
        if (baseBean.getResultCode() == 200) {
            IMUserInfoBean data = (IMUserInfoBean) baseBean;
            if (data.getResult() != null && data.getResult().size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt(USERID, Integer.parseInt(data.getResult().get(0).getUser_id()));
                // Copies TEAM_ID from the launching extras; intents built by either start method
                // carry none, so the fragment then gets null.
                bundle.putString(TEAM_ID, getIntent().getExtras().getString(TEAM_ID));
                if (AppConfig.isCustomEdition()) {
                    linkManBelleFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, linkManBelleFragment).commitAllowingStateLoss();
                } else {
                    linkManFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, linkManFragment).commitAllowingStateLoss();
                }
            }
        } else {
            Log.e(">>>>", "returnUserInInfo");
            ToastUtil.showWithDuration("发生未知错误", 0);
            onBackPressed();
        }
    }

    @Override
    public void onHideIm(boolean isHide) {
        if (isHide) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On RESULT_OK, each selected contact is sent the current message as a P2P forward and each
     * selected team as a Team forward; items of any other obj_type are skipped. A pending message,
     * when present, then goes to the same recipients, so each recipient gets the current message
     * before the pending one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            for (ContractsItem item : SelectionState.getSelectedList()) {
                if (item.getObj_type() == SelectionState.MODE_CONTACT) {
                    shareContactCard(SelectionState.getCurrentMessage(), item.getAccid(), SessionTypeEnum.P2P);
                } else if (item.getObj_type() == SelectionState.MODE_TEAM) {
                    shareContactCard(SelectionState.getCurrentMessage(), item.getAccid(), SessionTypeEnum.Team);
                }
            }
            if (SelectionState.getPendingMessage() != null) {
                for (ContractsItem item : SelectionState.getSelectedList()) {
                    if (item.getObj_type() == SelectionState.MODE_CONTACT) {
                        shareContactCard(SelectionState.getPendingMessage(), item.getAccid(), SessionTypeEnum.P2P);
                    } else if (item.getObj_type() == SelectionState.MODE_TEAM) {
                        shareContactCard(SelectionState.getPendingMessage(), item.getAccid(), SessionTypeEnum.Team);
                    }
                }
            }
            // Runs only after both passes have read the selection.
            SelectionState.reset();
        }
    }

    /**
     * A null from createForwardMessage ends in the failure toast. Otherwise push content is
     * attached, the nickname is turned off in the push config, and the success toast appears as
     * soon as the send is issued, without waiting for the send's result.
     */
    private void shareContactCard(IMMessage sharedMessage, String uid, SessionTypeEnum type) {
        IMMessage message = MessageBuilder.createForwardMessage(sharedMessage, uid, type);
        if (message == null) {
            ToastUtil.showCenter("分享名片失败");
        } else {
            attachPushInfo(message);
            CustomMessageConfig config = new CustomMessageConfig();
            config.enablePushNick = false;
            message.setConfig(config);
            NIMClient.getService(MsgService.class).sendMessage(message, false);
            ToastUtil.showCenter("名片分享成功");
        }
    }

    /**
     * When no custom provider is registered with NimUIKit, the message's push fields are left
     * untouched.
     */
    private void attachPushInfo(IMMessage message) {
        CustomPushContentProvider customConfig = NimUIKit.getCustomPushContentProvider();
        if (customConfig != null) {
            // set push content
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }
    }
}
