package com.lorvoza.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.fragment.AboutLightAppFragment;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.CustomPushContentProvider;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

import unnamed.SelectionState;

/**
 * Hosts AboutLightAppFragment under a title bar. The launching intent's extras become the
 * fragment's arguments. The recommend card picked in TransmitActivity comes back here and is
 * forwarded to every chosen contact or team.
 */
public class AboutLightAppActivity extends BaseActivity {

    private TitleBarView titleBarView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_lightapp;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarText(getString(R.string.about_light_app));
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
        if (savedInstanceState == null) {
            AboutLightAppFragment fragment = new AboutLightAppFragment();
            Bundle arguments = getIntent().getExtras();
            fragment.setArguments(arguments != null ? arguments : new Bundle());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_about_lightapp, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            for (ContractsItem item : SelectionState.getSelectedList()) {
                if (item.getObj_type() == SelectionState.MODE_CONTACT) {
                    sendRecommendMessage(SelectionState.getCurrentMessage(), item.getAccid(), SessionTypeEnum.P2P);
                } else if (item.getObj_type() == SelectionState.MODE_TEAM) {
                    sendRecommendMessage(SelectionState.getCurrentMessage(), item.getAccid(), SessionTypeEnum.Team);
                }
            }
            if (SelectionState.getPendingMessage() != null) {
                for (ContractsItem item : SelectionState.getSelectedList()) {
                    if (item.getObj_type() == SelectionState.MODE_CONTACT) {
                        sendRecommendMessage(SelectionState.getPendingMessage(), item.getAccid(), SessionTypeEnum.P2P);
                    } else if (item.getObj_type() == SelectionState.MODE_TEAM) {
                        sendRecommendMessage(SelectionState.getPendingMessage(), item.getAccid(), SessionTypeEnum.Team);
                    }
                }
            }
            SelectionState.reset();
        }
    }

    private void sendRecommendMessage(IMMessage message, String sessionId, SessionTypeEnum sessionType) {
        IMMessage imMessage = MessageBuilder.createForwardMessage(message, sessionId, sessionType);
        if (imMessage == null) {
            Toast.makeText(this, "推荐失败", Toast.LENGTH_SHORT).show();
            return;
        }
        CustomPushContentProvider customConfig = NimUIKit.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(imMessage);
            Map<String, Object> payload = customConfig.getPushPayload(imMessage);
            imMessage.setPushContent(content);
            imMessage.setPushPayload(payload);
        }
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePushNick = false;
        imMessage.setConfig(config);
        NIMClient.getService(MsgService.class).sendMessage(imMessage, false);
        Toast.makeText(this, "推荐成功", Toast.LENGTH_SHORT).show();
    }
}
