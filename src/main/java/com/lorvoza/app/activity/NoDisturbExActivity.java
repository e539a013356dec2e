/*
 * Screen for the do-not-disturb setting. A list holds one switch row and a separator, and a footer
 * area shows start and end times while the setting is on. The caller passes a notification config
 * and a combined time string. The switch and both time pickers all go through applyDownTime, which
 * updates the fields, the visible times and the stored config, then shows a toast. On back the
 * screen returns RESULT_OK with the on/off state and, when the setting is on, the two shown times
 * under the EXTRA_ keys.
 */
package com.lorvoza.app.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.main.adapter.SettingsAdapter;
import com.netease.nim.demo.main.model.SettingTemplate;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import java.util.ArrayList;
import java.util.List;

public class NoDisturbExActivity extends BaseActivity implements View.OnClickListener, SettingsAdapter.SwitchChangeListener {
    public static final String EXTRA_CONFIG = "EXTRA_CONFIG";

    public static final String EXTRA_START_TIME = "EXTRA_START_TIME";

    public static final String EXTRA_END_TIME = "EXTRA_END_TIME";

    public static final String EXTRA_ISCHECKED = "EXTRA_ISCHECKED";

    public static final int NO_DISTURB_REQ = 1;

    @BindView(R.id.no_disturb_list)
    ListView noDisturbList;

    @BindView(R.id.time_layout)
    View timeLayout;

    @BindView(R.id.start_time_value)
    TextView startText;

    @BindView(R.id.end_time_value)
    TextView endText;

    @BindView(R.id.start_time_layout)
    RelativeLayout startLayout;

    @BindView(R.id.end_time_layout)
    RelativeLayout endLayout;

    private SettingsAdapter adapter;

    private List<SettingTemplate> templates = new ArrayList<>();

    private SettingTemplate toggleTemplate;

    private String startTime;

    private String endTime;

    private boolean downTimeEnabled = false;

    /**
     * Only EXTRA_CONFIG and the literal "EXTRA_TIME" key are set here, and readIntentExtras reads
     * both back. reqid comes back to the caller with the result set in onBackPressed.
     */
    public static void startActivityForResult(Activity context, StatusBarNotificationConfig config, String time, int reqid) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_TIME", time);
        intent.putExtra(EXTRA_CONFIG,config);
        intent.setClass(context, NoDisturbExActivity.class);
        context.startActivityForResult(intent, reqid);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_no_disturb_ex;
    }

    @Override
    protected void initPresenter() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setTitleBarText(R.string.no_disturb);
        titleBarView.setBackIcon(R.drawable.back);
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
        // This must run before initList, because setupFooter decides from downTimeEnabled whether
        // the time area is shown.
        readIntentExtras();
        initList();
    }

    private void initList() {
        loadTemplates();
        setupFooter();
        adapter = new SettingsAdapter(this, this, templates);
        noDisturbList.setAdapter(adapter);
        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
    }

    private void setupFooter() {
        View footer = LayoutInflater.from(this).inflate(R.layout.no_disturb_footer, null);
        noDisturbList.addFooterView(footer);
        if (downTimeEnabled) {
            showTimeLayout();
        } else {
            hideTimeLayout();
        }
    }

    private void loadTemplates() {
        // The list is cleared first so a repeated call does not duplicate rows.
        templates.clear();
        // id 1 is the do-not-disturb toggle, type 2 a boolean switch
        toggleTemplate = new SettingTemplate(1, getString(R.string.no_disturb),
                2, UserPreferences.getDownTimeToggle());

        // The switch's initial state comes from UserPreferences, while downTimeEnabled, which
        // drives the time area, comes from the intent config.
        templates.add(toggleTemplate);
        templates.add(SettingTemplate.addLine());
    }

    private void readIntentExtras() {
        StatusBarNotificationConfig config = (StatusBarNotificationConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        // Without a config the setting stays off and no times are read.
        if(config!=null){
            downTimeEnabled = config.downTimeToggle;
        }
        if (downTimeEnabled) {
            String time = getIntent().getStringExtra("EXTRA_TIME");
            // The string is read as two five-character times at fixed offsets, skipping index 5.
            // For "22:00-07:00", characters 0–4 give "22:00" and 6–10 give "07:00". Anything
            // shorter than 11 characters falls back to the default strings.
            if (time.length() < 11) {
                startTime = getString(R.string.time_from_default);
                endTime = getString(R.string.time_to_default);
            } else {
                startTime = time.substring(0, 5);
                endTime = time.substring(6, 11);
            }
        }
    }

    @Override
    public void onSwitchChange(SettingTemplate template, boolean isChecked) {
        // Only the row with id 1 is acted on. Any exception thrown while applying the setting is
        // printed and swallowed.
        switch (template.getId()) {
            case 1:
                try {
                    applyDownTime(isChecked, startTime, endTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The switch and both time pickers share this method. It saves and shows a toast on every
     * call, even when only a time changed.
     */
    private void applyDownTime(boolean isChecked, String startTime, String endTime) {
        downTimeEnabled = isChecked;
        this.startTime = startTime;
        this.endTime = endTime;
        if (isChecked) {
            showTimeLayout();
        } else {
            hideTimeLayout();
        }
        saveConfig();
        String message ="免打扰设置成功 ";
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void saveConfig() {
        // The toggle is stored on its own and also inside the stored notification config, whose
        // begin and end fields take the current times. The updated config is saved, then handed to
        // the NIM SDK.
        UserPreferences.setDownTimeToggle(downTimeEnabled);
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        config.downTimeToggle = downTimeEnabled;
        config.downTimeBegin = startTime;
        config.downTimeEnd = endTime;
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        UserPreferences.setStatusConfig(config);
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(config);
    }

    private void showTimeLayout() {
        timeLayout.setVisibility(View.VISIBLE);
        // Default times are filled in when none came from the intent, so turning the setting on
        // still shows, and later saves, a pair of times.
        if (startTime == null || endTime == null) {
            startTime = getString(R.string.time_from_default);
            endTime = getString(R.string.time_to_default);
        }
        startText.setText(startTime);
        endText.setText(endTime);
    }

    private void hideTimeLayout() {
        timeLayout.setVisibility(View.GONE);
    }

    private void showTimePicker(final boolean isChooseStartTime, final String time) {
        // This expects "HH:mm" text from the shown label: "08:30" gives hour 8 and minute 30,
        // which seed the 24-hour dialog.
        int hour = Integer.parseInt(time.substring(0, 2));
        int minute = Integer.parseInt(time.substring(3, 5));
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                // Both current times are copied so only the picked one changes. %02d pads each
                // part to two digits, so 7:05 becomes "07:05", the same form the parser above
                // reads.
                String startTime = NoDisturbExActivity.this.startTime;
                String endTime = NoDisturbExActivity.this.endTime;
                if (isChooseStartTime) {
                    startTime = String.format("%02d:%02d", hourOfDay, minuteOfHour);
                } else {
                    endTime = String.format("%02d:%02d", hourOfDay, minuteOfHour);
                }

                // The current on/off state is passed unchanged, so picking a time also saves the
                // config and shows the toast.
                applyDownTime(downTimeEnabled, startTime, endTime);
            }
        }, hour, minute, true).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time_layout:
                showTimePicker(true, startText.getText().toString());
                break;
            case R.id.end_time_layout:
                showTimePicker(false, endText.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Times are read from the labels, so they match what showTimeLayout last displayed. When
        // the setting is off, only EXTRA_ISCHECKED is sent.
        if (downTimeEnabled){
            data.putExtra(EXTRA_START_TIME, startText.getText().toString());
            data.putExtra(EXTRA_END_TIME, endText.getText().toString());
        }
        data.putExtra(EXTRA_ISCHECKED,downTimeEnabled);
        // The result is RESULT_OK whether or not anything changed. The title bar back icon also
        // goes through this path.
        setResult(RESULT_OK, data);
        finish();
    }

}
