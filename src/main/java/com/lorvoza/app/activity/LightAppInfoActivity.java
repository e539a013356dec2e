/*
 * Shows the details of a light app opened through a URI, and lets the user open it or recommend it
 * to contacts. onCreate reads app_id, type and, for type 2, uuid from the intent's data URI, and
 * asks the presenter for the app info. returnLightAppInfo stores that reply in lightAppInfo and
 * fills the views. The open button builds an AppPageActivity intent from the same URI. Recommend
 * asks for a short link, builds a card from the stored info and that link, parks the card in
 * SelectionState and starts TransmitActivity. On RESULT_OK, onActivityResult forwards the selected
 * message(s) to each chosen contact or team and then clears SelectionState.
 */
package com.lorvoza.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.entity.LightAppInfoBean;
import com.lorvoza.app.entity.SlinkBean;
import com.lorvoza.app.model.LightAppInfoModel;
import com.lorvoza.app.presenter.LightAppInfoPresenter;
import com.lorvoza.app.widget.CircleImageView;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.CustomPushContentProvider;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.CardMessageFactory;
import unnamed.ImageLoaderHelper;
import unnamed.LightAppContract;
import unnamed.SelectionState;
import unnamed.ToastUtil;
import unnamed.UploadCancelListener;

/**
 * 体验轻应用时显示的页面，通过scheme打开
 */

public class LightAppInfoActivity extends BaseActivity<LightAppInfoPresenter, LightAppInfoModel> implements LightAppContract.LightAppView {

    @BindView(R.id.titlebar)
    TitleBarView titleBarView;
    @BindView(R.id.iv_icon)
    CircleImageView iv_icon;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_creator)
    TextView tv_creator;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.tv_summary)
    TextView tv_summary;
    @BindView(R.id.tv_update_info)
    TextView tv_update_info;
    @BindView(R.id.tv_update_info_text)
    TextView tv_update_info_text;
    @BindView(R.id.tv_trial)
    TextView tv_trial;

    @BindView(R.id.ll_bottom_with_recommend)
    LinearLayout ll_bottom_with_recommend;
    @BindView(R.id.tv_recommend)
    TextView tv_recommend;
    @BindView(R.id.tv_open)
    TextView tv_open;


    //与获取activity携带的value相关的参数
    private String debugSchemeUrl;
    /**
     * Parsed from the app_id query parameter; Integer.parseInt throws NumberFormatException if it
     * is absent or not a decimal integer.
     */
    private int appId;
    /**
     * Empty for type 1 and the URI's uuid parameter for type 2; passed unchanged to the presenter.
     */
    private String uuid;
    /**
     * Both type branches in initData set this to 0.
     */
    private int requestMode;

    //接口1相关的参数
    private LightAppInfoBean lightAppInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_lightapp_info;
    }

    @Override
    protected void initPresenter() {
        // Links this activity, acting as the LightAppView, and the model to the presenter so that
        // it can report back to this view.
        mPresenter.setVM(this,mModel);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData stores debugSchemeUrl and starts the info request; the click handlers set up
        // next read debugSchemeUrl and lightAppInfo only when a click happens.
        initData();
        initListeners();
    }

    private void initListeners() {
        //返回
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                onBackPressed();
            }

            @Override
            public void menuListener(View v) {
            }

            @Override
            public void menu2Listener(View v) {
            }
        });
        //试用轻应用
        tv_trial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trial and open buttons launch the same page, but initData hides tv_trial, so
                // on this screen only tv_open can be reached.
                openDebugPage();
            }
        });

        //scheme方式，直接打开轻应用
        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDebugPage();
            }
        });

        //scheme方式，推荐轻应用
        tv_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lightAppInfo stays null until a 200 reply arrives, so a recommend tap before the
                // info loads shows a generic error instead of building a card with no title or
                // logo.
                if(lightAppInfo == null || lightAppInfo.getResult() == null){
                    ToastUtil.show(getString(R.string.no_reason_error));
                }
                else {
                    // Requests a short link for the scheme URL with the stored token, which is an
                    // empty string when none is saved; 2 is passed to the presenter as it stands,
                    // and returnSlink handles the reply.
                    mPresenter.getSlink(String.valueOf(AppPrefs.getPref("token", "")),
                            debugSchemeUrl, 2);
                    LogUtil.i("lightapp","uri_scheme_debug="+debugSchemeUrl);
                }
            }
        });

    }

    /**
     * Rebuilds the launch parameters from debugSchemeUrl each time it is called. Type 1 takes the
     * page URL from app_url, type 2 takes it from app_manifest, and any other type leaves appUrl
     * as an empty string. Example: the query app_id=7&type=2&app_manifest=m gives appId "7",
     * appUrl "m" and debug_type "2".
     */
    private void openDebugPage(){
        Uri schemeUri = Uri.parse(debugSchemeUrl);
        Intent teamIntent = new Intent(this, AppPageActivity.class);
        teamIntent.putExtra("from", "from_debug");
        // This passes the raw query string, not the parsed int field appId.
        teamIntent.putExtra("appId", schemeUri.getQueryParameter("app_id"));
        String type = schemeUri.getQueryParameter("type");
        String request_url = "";
        if("1".equals(type)){
            request_url = schemeUri.getQueryParameter("app_url");
        }
        else if("2".equals(type)){
            request_url = schemeUri.getQueryParameter("app_manifest");
        }
        teamIntent.putExtra("appUrl", request_url);
        teamIntent.putExtra("debug_type", type);
        teamIntent.putExtra("uri_scheme_debug", debugSchemeUrl);
        startActivity(teamIntent);
    }

    private void initData() {
        titleBarView.setTitleBarText(getString(R.string.light_app_info));
        titleBarView.setBackIcon(R.drawable.back);
        // Version stays invisible with its space kept until showLightAppInfo decides; the trial
        // button is removed, so the bottom bar with open and recommend is the only action area.
        tv_version.setVisibility(View.INVISIBLE);
        ll_bottom_with_recommend.setVisibility(View.VISIBLE);
        tv_trial.setVisibility(View.GONE);

        // Requires the activity to have been started with a data URI; the full string is kept for
        // the open and recommend actions.
        debugSchemeUrl = getIntent().getData().toString();
        LogUtil.i("lightapp","获取的debugSchemeUrl= " +debugSchemeUrl);
        Uri uri = getIntent().getData();
        appId = Integer.parseInt(uri.getQueryParameter("app_id"));
        String type = uri.getQueryParameter("type");
        // Type 1 requests with an empty uuid and type 2 with the URI's uuid; both use request mode
        // 0.
        if("1".equals(type)){
            uuid = "";
            requestMode = 0;
        }
        else if("2".equals(type)){
            uuid = uri.getQueryParameter("uuid");
            requestMode = 0;
        }
        // The reply to this request is handled in returnLightAppInfo.
        mPresenter.getLightAppInfo(appId, uuid, requestMode);
    }

    @Override
    public void returnLightAppInfo(BaseBean baseBean) {
        // 200 stores the bean and fills the views, 400 shows the server message when it is
        // non-empty, 600 shows the no-network text, and any other code is ignored.
        switch (baseBean.getResultCode()){
            case 200:
                // Keeping the bean here enables the recommend button and returnSlink, both of
                // which read its title and logo.
                lightAppInfo = (LightAppInfoBean)baseBean;
                showLightAppInfo(lightAppInfo.getResult());
                break;
            case 400:
                if(baseBean != null && !TextUtils.isEmpty(baseBean.getErrorMsg())){
                    ToastUtil.show(baseBean.getErrorMsg());
                }
                break;
            case 600:
                ToastUtil.show(getString(R.string.no_net));
                break;
            default:;
        }
    }

    @Override
    public void returnSlink(BaseBean baseBean) {
        // Only a 200 reply is acted on; every other code is dropped without a message.
        switch (baseBean.getResultCode()){
            case 200:
                SlinkBean slinkBean = (SlinkBean)baseBean;
                // AppConfig decides whether the scheme URL is a debug URL, and the card receives
                // that as its test flag.
                boolean isTestApp = AppConfig.isDebugUrl(debugSchemeUrl);
                // The card combines the title and logo from the earlier info reply with the short
                // link from this reply.
                IMMessage lightAppMessage = CardMessageFactory.createLightAppMessage(lightAppInfo.getResult().getTitle(),
                        SessionTypeEnum.P2P,
                        lightAppInfo.getResult().getLogo(),
                        slinkBean.getResult().getShort_link(),
                        isTestApp);

                // SelectionState holds the card so that onActivityResult can read it back as the
                // current message once recipients are chosen.
                SelectionState.selectMessage(lightAppMessage);

                // This callback only logs; the messages are sent in onActivityResult.
                TransmitActivity.setStateCallBack(new UploadCancelListener() {
                    @Override
                    public void onCancel() {
                        LogUtil.i("lightapp","cancle");
                    }

                    @Override
                    public void onConfirm() {
                        LogUtil.i("lightapp","sure");

                    }
                });
                // Opens the recipient picker; forwarding happens only when it comes back to
                // onActivityResult with RESULT_OK.
                TransmitActivity.start(this, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the views from the result. An empty summary falls back to a placeholder string, and
     * empty update text hides both the update label and its value. An empty version hides
     * tv_version; otherwise version "1.2" is shown as "V1.2". The logo loads into the round icon
     * with a default drawable.
     */
    private void showLightAppInfo(LightAppInfoBean.ResultBean info){
        tv_creator.setText("开发者 " + info.getAuthor());
        tv_time.setText("开发时间 " + info.getUpdate_time());
        tv_name.setText(info.getTitle());
        tv_summary.setText(TextUtils.isEmpty(info.getSummary()) ? getString(R.string.light_app_summary_none) : info.getSummary());

        if (TextUtils.isEmpty(info.getUpdate())) {
            tv_update_info_text.setVisibility(View.GONE);
            tv_update_info.setVisibility(View.GONE);
        } else {
            tv_update_info.setText(info.getUpdate());
        }

        if (TextUtils.isEmpty(info.getVersion())) {
            tv_version.setVisibility(View.GONE);
        } else {
            tv_version.setVisibility(View.VISIBLE);
            tv_version.setText("V" + info.getVersion());
        }
        ImageLoaderHelper.displayImage(iv_icon, info.getLogo(), R.drawable.excel_default);
    }

    /**
     * 真正做转发的一些操作
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is sent or reset unless the picker returns RESULT_OK, so cancelling leaves
        // SelectionState as it was.
        if (resultCode ==  RESULT_OK) {
            // The current message goes to each selected item: one-to-one for a contact, as a team
            // message for a team; items of any other object type are skipped.
            for (ContractsItem item : SelectionState.getSelectedList()) {
                if (item.getObj_type() == SelectionState.MODE_CONTACT) {
                    sendRecommendMessage(SelectionState.getCurrentMessage(), item.getAccid(), SessionTypeEnum.P2P);
                } else if (item.getObj_type() == SelectionState.MODE_TEAM) {
                    sendRecommendMessage(SelectionState.getCurrentMessage(), item.getAccid(), SessionTypeEnum.Team);
                }
            }
            // When a pending message exists, it goes to the same recipients after the current one.
            if (SelectionState.getPendingMessage() != null) {
                for (ContractsItem item : SelectionState.getSelectedList()) {
                    if (item.getObj_type() == SelectionState.MODE_CONTACT) {
                        sendRecommendMessage(SelectionState.getPendingMessage(), item.getAccid(), SessionTypeEnum.P2P);
                    } else if (item.getObj_type() == SelectionState.MODE_TEAM) {
                        sendRecommendMessage(SelectionState.getPendingMessage(), item.getAccid(), SessionTypeEnum.Team);
                    }
                }
            }
            // Clearing after sending keeps these selections from carrying over into the next
            // share.
            SelectionState.reset();
        }
    }

    /**
     * Forwards a copy of the message to one session. If the forward cannot be built, a failure
     * toast is shown and nothing is sent. The success toast appears as soon as sendMessage is
     * called, not after delivery is confirmed.
     */
    private void sendRecommendMessage(IMMessage message, String sessionId, SessionTypeEnum sessionType) {
        //创建要转发的消息
        IMMessage imMessage = MessageBuilder.createForwardMessage(message, sessionId, sessionType); // 同步返回，无需监听器
        if (imMessage == null) {
            Toast.makeText(this, "推荐失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // 附加自定义推送内容和推送负载
        attachPushContent(imMessage);

        CustomMessageConfig config = new CustomMessageConfig();
        // Leaves the sender's nickname out of the push notification.
        config.enablePushNick = false;
        imMessage.setConfig(config);
        // false sends this as a new message rather than as a resend.
        NIMClient.getService(MsgService.class).sendMessage(imMessage, false);
        Toast.makeText(this, "推荐成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies the UI kit's custom push text and payload when a provider is registered; otherwise
     * the message keeps its default push settings.
     */
    private void attachPushContent(IMMessage message) {
        CustomPushContentProvider customConfig = NimUIKit.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }
    }

}
