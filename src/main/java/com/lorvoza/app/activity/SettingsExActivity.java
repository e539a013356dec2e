/*
 * Shows message-notification settings as a list of SettingTemplate rows and writes each change to
 * UserPreferences. Changes that affect the status bar also go to the SDK through
 * NIMClient.updateStatusBarNotificationConfig. initPresenter builds the rows; the notification
 * switch adds or removes the vibrate and ring rows. Switch changes reach onSwitchChange and row
 * clicks reach handleTemplateClick, both dispatched by row id. The do-not-disturb screen is opened
 * with request code 1, and its result updates the stored config and the row detail. A
 * multiport-push observer, registered in initPresenter and removed in onDestroy, redraws the list.
 */
package com.lorvoza.app.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.main.adapter.SettingsAdapter;
import com.netease.nim.demo.main.model.SettingTemplate;
import com.netease.nim.uikit.session.audio.MessageAudioControl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.avchat.AVChatNetDetectCallback;
import com.netease.nimlib.sdk.avchat.AVChatNetDetector;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.settings.SettingsService;
import com.netease.nimlib.sdk.settings.SettingsServiceObserver;

import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkInfoUtil;

public class SettingsExActivity extends BaseActivity implements SettingsAdapter.SwitchChangeListener{

    @BindView(R.id.settings_listview)
    ListView listView;

    /**
     * Rows in display order, handed to the adapter. Click positions index it directly, and each
     * change to it is followed by notifyDataSetChanged.
     */
    private List<SettingTemplate> templates = new ArrayList<>();
    /**
     * These rows are kept as fields so toggleNoticeSection can add and later remove the very same
     * objects.
     */
    private SettingTemplate noticeTemplate;
    private SettingTemplate vibrateTemplate;
    private SettingTemplate noDisturbTemplate;
    /**
     * Detail text of the do-not-disturb row: either a range such as "22:00到07:00" or the
     * setting_close string.
     */
    private String downTimeText;
    SettingsAdapter adapter;
    SettingTemplate firstSeparator;
    SettingTemplate secondSeparator;
    SettingTemplate ringTemplate;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_ex;
    }

    @Override
    protected void initPresenter() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setTitleBarText(getString(R.string.setting_msg));
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                finish();
            }

            @Override
            public void menuListener(View view) {

            }

            @Override
            public void menu2Listener(View view) {

            }
        });
        // updateDownTimeText must run first because initTemplates copies downTimeText into the
        // do-not-disturb row. setupList then creates the adapter that the next line refreshes.
        updateDownTimeText();
        setupList();

        adapter.notifyDataSetChanged();

        // Registers for multiport-push notifications; onDestroy unregisters with the same observer
        // object.
        observeMultiportPush(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 10 and lower a new adapter is built by setupAdapter, which first appends the
        // vibrate and ring rows when notifications are on. Newer versions only redraw the existing
        // adapter.
        if (Build.VERSION.SDK_INT <= 10) {
            adapter = null;
            setupAdapter();
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        observeMultiportPush(false);
    }

    // 多端推送设置观察者
    Observer<Boolean> multiportObserver = new Observer<Boolean>() {
        @Override
        public void onEvent(Boolean enable) {
            refresh();
        }
    };

    private void observeMultiportPush(boolean observe) {
        NIMClient.getService(SettingsServiceObserver.class).observeMultiportPushConfigNotify(multiportObserver, observe);
    }

    private void updateDownTimeText() {
        // Formats the range as begin到end only when a config exists and its downtime toggle is on.
        // For example, "22:00" and "07:00" give "22:00到07:00".
        if (UserPreferences.getStatusConfig() != null && UserPreferences.getStatusConfig().downTimeToggle) {
            downTimeText = String.format("%s到%s", UserPreferences.getStatusConfig().downTimeBegin, UserPreferences
                    .getStatusConfig().downTimeEnd);
        } else {
            downTimeText = getString(R.string.setting_close);
        }
    }

    private void setupList() {
        initTemplates();
        setupAdapter();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes templates, so the list order must match the
                // adapter's rows.
                SettingTemplate item = templates.get(i);
                handleTemplateClick(item);
            }
        });
    }

    private void setupAdapter() {
        // The separators and the vibrate and ring rows are added only when a config exists and
        // notifications are on. With notifications off, the list starts with just the notice and
        // do-not-disturb rows.
        if(UserPreferences.getStatusConfig() != null) {
            if(UserPreferences.getNotificationToggle()) {
                templates.add(firstSeparator);
                templates.add(vibrateTemplate);
                templates.add(secondSeparator);
                templates.add(ringTemplate);
            }
        }

        adapter = new SettingsAdapter(this, this, templates);
        listView.setAdapter(adapter);
    }

    private void initTemplates() {
        // Clearing first lets the list be rebuilt. The vibrate and ring rows and their separators
        // are only created here; setupAdapter or toggleNoticeSection adds them later.
        templates.clear();
        // The first argument is the id matched in onSwitchChange: 2 here, 100 for vibrate and 11
        // for ring.
        noticeTemplate = new SettingTemplate(2, getString(R.string.msg_notice),
                2, UserPreferences.getNotificationToggle());
        firstSeparator = SettingTemplate.addLine();
        templates.add(noticeTemplate);
        // Row id 3 opens the do-not-disturb screen (handleTemplateClick) and shows downTimeText.
        templates.add(SettingTemplate.addLine());
        noDisturbTemplate = new SettingTemplate(3, getString(R.string.no_disturb), SettingTemplate.TYPE_DEFAULT, false);
        noDisturbTemplate.setDetail(downTimeText);
        templates.add(noDisturbTemplate);
        // With no stored config yet, the defaults are stored first, so every row and handler
        // below reads a non-null config.
        StatusBarNotificationConfig statusConfig = UserPreferences.getStatusConfig();
        if (statusConfig == null) {
            statusConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusConfig);
        }
        vibrateTemplate = new SettingTemplate(100, getString(R.string.msg_notice_ex),
                2, statusConfig.vibrate);
        secondSeparator = SettingTemplate.addLine();
        ringTemplate = new SettingTemplate(11, getString(R.string.ring),
                2, statusConfig.ring);
    }

    private void handleTemplateClick(SettingTemplate item) {
        if (item == null) {
            return;
        }

        // Ids with no case here do nothing on click; switch rows are handled in onSwitchChange.
        // Ids 5 and 20 (IM-demo custom notification and JS bridge screens, absent here) have no
        // row and no handler; 1 and 6 open this app's own profile and about screens.
        switch (item.getId()) {
            case 1:
                PersonalInfoActivity.start(this);
                break;
            case 3:
                openNoDisturb();
                break;
            case 4:
                NIMClient.getService(MsgService.class).clearMsgDatabase(true);
                Toast.makeText(this, R.string.clear_msg_history_success, Toast.LENGTH_SHORT).show();
                break;
            case 6:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case 9:
                startNetDetect();
                break;
            case 18:
                clearSearchCache();
                break;
        }
    }

    /**
     * Toasts the detection result. With code 200 and, say, loss 0, min 10, avg 20, max 30 and mdev
     * 5, the text is "loss:0, rtt min/avg/max/mdev = 10/20/30/5 ms". Any other code gives "error:"
     * followed by the code.
     */
    private void startNetDetect() {
        AVChatNetDetector.startNetDetect(new AVChatNetDetectCallback() {
            @Override
            public void onDetectResult(String ip, int code, int loss, int rttMax, int rttMin, int rttAvg, int rttMdev, String result) {
                String res;
                if (code == 200) {
                    res = "loss:" + loss + ", rtt min/avg/max/mdev = " +  +  rttMin + "/" + rttAvg + "/" + rttMax + "/" + rttMdev
                            + " ms";
                } else {
                    res = "error:" + code;
                }
                Toast.makeText(SettingsExActivity.this, res, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the stored config, changes only the ring flag and the small icon, saves it, then
     * pushes it to the SDK. needUpdate adds a success toast. It relies on initTemplates having
     * stored a config.
     */
    void setRingEnabled(boolean enable, boolean needUpdate) {
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        config.ring = enable;
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        UserPreferences.setStatusConfig(config);
        NIMClient.updateStatusBarNotificationConfig(config);
        if (needUpdate) {
            Toast.makeText(this, R.string.user_info_update_success, Toast.LENGTH_SHORT).show();
        }
        refresh();
    }

    void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes the same steps as setRingEnabled, for the vibrate flag.
     */
    void setVibrateEnabled(boolean enable, boolean needUpdate) {
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        config.vibrate = enable;
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        UserPreferences.setStatusConfig(config);
        NIMClient.updateStatusBarNotificationConfig(config);
        if (needUpdate) {
            Toast.makeText(this, R.string.user_info_update_success, Toast.LENGTH_SHORT).show();
        }
        refresh();
    }

    @Override
    public void onSwitchChange(SettingTemplate item, boolean isChecked) {
        // When offline, no setting changes: the list is redrawn, and the new state is not recorded
        // in item.
        if(!NetworkInfoUtil.isAvailable(this)) {
            adapter.notifyDataSetChanged();
            return;
        }

        switch (item.getId()) {
            case 2:
                toggleNoticeSection(isChecked);
                break;
            case 11:
                setRingEnabled(isChecked, true);
                break;
            case 100:
                setVibrateEnabled(isChecked, true);
                break;
            case 12:
                UserPreferences.setLedToggle(isChecked);
                StatusBarNotificationConfig configLed = UserPreferences.getStatusConfig();
                StatusBarNotificationConfig demoCfg = DemoCache.getNotificationConfig();
                // Turning the LED on copies the color and on/off timings from DemoCache's config
                // when that config exists. Turning it off, or having no such config, sets all
                // three to -1.
                if (isChecked && demoCfg != null) {
                    configLed.ledARGB = demoCfg.ledARGB;
                    configLed.ledOnMs = demoCfg.ledOnMs;
                    configLed.ledOffMs = demoCfg.ledOffMs;
                } else {
                    configLed.ledARGB = -1;
                    configLed.ledOnMs = -1;
                    configLed.ledOffMs = -1;
                }
                configLed.notificationSmallIconId = R.mipmap.ic_launcher;
                UserPreferences.setStatusConfig(configLed);
                NIMClient.updateStatusBarNotificationConfig(configLed);
                break;
            case 10:
                // Id 10 only stores the preference; nothing is sent to the SDK.
                UserPreferences.setMsgIgnore(isChecked);
                break;
            case 13:
                UserPreferences.setNoticeContentToggle(isChecked);
                StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
                config.titleOnlyShowAppName = isChecked;
                config.notificationSmallIconId = R.mipmap.ic_launcher;
                UserPreferences.setStatusConfig(config);
                NIMClient.updateStatusBarNotificationConfig(config);
                break;
            case 7:
                // Id 7 updates both the uikit preference and the live audio controller.
                com.netease.nim.uikit.UserPreferences.setEarPhoneModeEnable(isChecked);
                MessageAudioControl.getInstance(this).setEarPhoneModeEnable(isChecked);
                break;
            case 21:
                UserPreferences.setNotificationFoldedToggle(isChecked);
                StatusBarNotificationConfig config2 = UserPreferences.getStatusConfig();
                config2.notificationFolded = isChecked;
                config2.notificationSmallIconId = R.mipmap.ic_launcher;
                UserPreferences.setStatusConfig(config2);
                NIMClient.updateStatusBarNotificationConfig(config2);
                break;
            case 19:
                // Id 19 passes the inverse of the switch state to setMultiportPush.
                setMultiportPush(!isChecked);
                break;

        }
        // Runs after the handler for every id that got past the network check, including ids with
        // no case above.
        item.setChecked(isChecked);
    }

    private void toggleNoticeSection(boolean isChecked) {
        noticeTemplate.setChecked(isChecked);
        applyNotificationToggle(isChecked);
        // Turning on appends a separator, vibrate, a separator and ring at the end of the list,
        // rebuilding vibrate and ring from the stored config. Turning off removes those same
        // objects.
        if (isChecked) {
            templates.add(firstSeparator);
            vibrateTemplate = new SettingTemplate(100, getString(R.string.msg_notice_ex),
                    2, UserPreferences.getStatusConfig().vibrate);
            templates.add(vibrateTemplate);
            templates.add(secondSeparator);
            ringTemplate = new SettingTemplate(11, getString(R.string.ring),
                    2, UserPreferences.getStatusConfig().ring);
            templates.add(ringTemplate);
        } else {
            templates.remove(firstSeparator);
            templates.remove(vibrateTemplate);
            templates.remove(secondSeparator);
            templates.remove(ringTemplate);
        }
        adapter.notifyDataSetChanged();
        Toast.makeText(SettingsExActivity.this, R.string.user_info_update_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * The preference is saved before the SDK call. An exception from either is only logged, and
     * the caller still adds or removes rows and shows the success toast.
     */
    private void applyNotificationToggle(boolean isChecked) {
        try {
            saveNotificationToggle(isChecked);
            NIMClient.toggleNotification(isChecked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveNotificationToggle(boolean isChecked) {
        UserPreferences.setNotificationToggle(isChecked);
    }

    private void openNoDisturb() {
        // onActivityResult routes request code 1 to onNoDisturbResult. The screen receives the
        // current config and the range text.
        NoDisturbExActivity.startActivityForResult(this, UserPreferences.getStatusConfig(), downTimeText, 1);
    }

    private void clearSearchCache() {
        NIMClient.getService(LuceneService.class).clearCache();
        adapter.notifyDataSetChanged();
    }

    private void setMultiportPush(boolean enable) {
        // update to net
        NIMClient.getService(SettingsService.class).updateMultiportPushConfig(enable)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        Toast.makeText(SettingsExActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(SettingsExActivity.this, "设置失败,code:" + code, Toast.LENGTH_SHORT).show();
                        // A failed update toasts its code and redraws the list; onException does
                        // nothing.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                onNoDisturbResult(data);
                break;
            default:
                break;
        }
    }

    private void onNoDisturbResult(Intent data) {
        // The range text starts as setting_close and becomes begin到end only when the screen
        // returns checked; an unchecked result clears both times.
        boolean checkState = data.getBooleanExtra("EXTRA_ISCHECKED", false);
        downTimeText = getString(R.string.setting_close);
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        if (checkState) {
            config.downTimeBegin = data.getStringExtra("EXTRA_START_TIME");
            config.downTimeEnd = data.getStringExtra("EXTRA_END_TIME");
            downTimeText = String.format("%s到%s", config.downTimeBegin, config.downTimeEnd);
        } else {
            config.downTimeBegin = null;
            config.downTimeEnd = null;
        }

        noDisturbTemplate.setDetail(downTimeText);
        adapter.notifyDataSetChanged();
        // The toggle is saved both as its own preference and inside the config, which is then
        // stored and pushed to the SDK.
        UserPreferences.setDownTimeToggle(checkState);
        config.downTimeToggle = checkState;
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        UserPreferences.setStatusConfig(config);
        NIMClient.updateStatusBarNotificationConfig(config);
    }
}
