/*
 * Lets the user bind a phone number, or change the bound one, by requesting a verification code
 * and confirming it together with the new number. setupListeners checks the input before calling
 * the presenter, and the replies are handled in onGetIdentifyCode and onChangedPhone. A successful
 * code request stores randomKey and locks the send button in a 60-second Timer countdown; the
 * confirm request then sends the number, the code and that key. The "is_checked_phone" flag picks
 * the title and whether the old number shows. A successful change sets that flag, updates the
 * cached user JSON, broadcasts "refresh_avatar" and leaves the screen.
 */
package com.lorvoza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ChangePhoneBean;
import com.lorvoza.app.entity.GetIdentifyCodeBean;
import com.lorvoza.app.entity.LightUserInfoItem;
import com.lorvoza.app.model.ChangePhoneModel;
import com.lorvoza.app.presenter.ChangePhonePresenter;
import com.lorvoza.app.widget.TitleBarView;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.PhoneContract;
import unnamed.EnvConfig;
import unnamed.JsonUtils;
import unnamed.AppPrefs;
import unnamed.UserPrefs;
import unnamed.ToastUtil;

/**
 * This Activity is used to change the phone number
 */

public class ChangePhoneActivity extends BaseActivity<ChangePhonePresenter, ChangePhoneModel>
        implements PhoneContract.PhoneView {
    @BindView(R.id.input_number)
    EditText mInputNumber;
    @BindView(R.id.input_code)
    EditText mInputCode;
    @BindView(R.id.btn_sendcode)
    Button mSendCode;
    @BindView(R.id.btn_sure)
    Button mSure;
    @BindView(R.id.old_number)
    TextView mOldNumber;
    @BindView(R.id.oldnumber_block)
    LinearLayout mOldNumberBlock;
    @BindView(R.id.ib_clear_number)
    ImageButton    ibClearNumber;
    @BindView(R.id.ib_clear_secode)
    ImageButton    ibClearSecode;
    /**
     * Key from the last successful code request, sent with the code on confirm. It stays null
     * until such a request succeeds.
     */
    private String randomKey;

    /**
     * Seconds the send-code button stays locked after a code is sent.
     */
    public static final int CODE_COUNTDOWN_TIME = 60;

    private String oldNumber;
    /**
     * Only the code request sends this country code; the change request does not.
     */
    private String countryCode = "+86";
    /**
     * Numbers are checked for this exact length only, so 10 or 12 characters are rejected before
     * any request is made.
     */
    private int phoneLength = 11;
    /**
     * The running countdown, kept so cancelCountdown can stop it before a new one starts and when
     * the screen is destroyed.
     */
    private TimerTask countTask;
    private Timer countTimer;
    /**
     * Extra key shared by star and showOldNumber.
     */
    private static String numberExtraKey = "number";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void initPresenter() {
        // Hands this activity, as the PhoneView, and the model to the presenter.
        mPresenter.setVM(this, mModel);
    }

    /**
     * Intent which starts the  ChangePhoneActivity
     */
    public static void star(Context context, String number) {
        // The current number rides along under numberExtraKey so showOldNumber can display it.
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        intent.putExtra(numberExtraKey, number);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupListeners();
        showOldNumber();
    }

    private void showOldNumber() {
        oldNumber = getIntent().getStringExtra(numberExtraKey);
        // The old number shows only once a phone has been verified, trimmed and with a "+" in
        // front.
        if ((boolean) AppPrefs.getPref("is_checked_phone", false)) {
            mOldNumberBlock.setVisibility(View.VISIBLE);
            mOldNumber.setText("当前手机号：+" + oldNumber.trim());
        } else {
            mOldNumberBlock.setVisibility(View.GONE);
        }
    }

    /**
     * Set Listener for the Button
     */
    private void setupListeners() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setBackIcon(R.drawable.back);
        // The same flag picks the title: 修改绑定手机号 when a number is already bound, 绑定手机号 otherwise.
        if ((boolean) AppPrefs.getPref("is_checked_phone", false)) {
            titleBarView.setTitleBarText("修改绑定手机号");
        } else {
            titleBarView.setTitleBarText("绑定手机号");
        }
        titleBarView.setTitleBarListener(
                new TitleBarView.TitleBarListener() {
                    @Override
                    public void backListener(View view) {
                        onBackPressed();
                    }

                    @Override
                    public void menuListener(View view) {

                    }

                    @Override
                    public void menu2Listener(View view) {

                    }
                }
        );

        // Clearing fires the text watcher below, which hides this button and refreshes the confirm
        // button.
        ibClearNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputNumber.getText().clear();
            }
        });

        ibClearSecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mInputCode.getText().clear();

            }
        });



        mInputNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit refreshes the confirm button, and the clear icon shows only while the
                // field has text.
                updateSureButton();
                if (!TextUtils.isEmpty(s.toString()))
                {
                    ibClearNumber.setVisibility(View.VISIBLE);
                }else
                {
                    ibClearNumber.setVisibility(View.GONE);
                }

            }

        });

        mInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Works like the number field's watcher, driving the code field's clear icon.
                updateSureButton();
                if (!TextUtils.isEmpty(s.toString()))
                {
                    ibClearSecode.setVisibility(View.VISIBLE);
                }else
                {
                    ibClearSecode.setVisibility(View.GONE);
                }
            }
        });

        mSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: an empty field gets 请输入手机号, any length other than 11 gets
                // 请输入正确的手机号, and only then is a code requested. For example, 10 digits stops at
                // the second toast.
                if (mInputNumber.getText().length() == 0) {
                    ToastUtil.show("请输入手机号");
                } else if (mInputNumber.getText().length() != phoneLength)
                    ToastUtil.show("请输入正确的手机号");
                else {
                    mPresenter.postGetIdentifyCode(mInputNumber.getText().toString(), EnvConfig.changePhoneScene, countryCode);
                }
            }
        });

        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm repeats the number checks and adds a check that the code is not empty.
                // randomKey is sent as it stands.
                if (mInputNumber.getText().length() == 0) {
                    ToastUtil.show("请输入手机号");
                } else if (mInputNumber.getText().length() != phoneLength) {
                    ToastUtil.show("请输入正确的手机号");
                } else if (mInputCode.getText().length() == 0) {
                    ToastUtil.show("请输入验证码");
                } else {
                    mPresenter.changePhone(mInputNumber.getText().toString(),
                            mInputCode.getText().toString(), randomKey);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Update the sure button according the changes in the number
     */
    private void updateSureButton() {
        // Both fields must hold text for the enabled look and the clickable state; if either is
        // empty the button turns grey.
        if ((!TextUtils.isEmpty(mInputNumber.getText().toString())) &&
                (!TextUtils.isEmpty(mInputCode.getText().toString()))) {
            mSure.setClickable(true);
            mSure.setBackgroundResource(R.drawable.bg_4radius_shape);
        } else {
            mSure.setClickable(false);
            mSure.setBackgroundResource(R.drawable.gray_4radius_shape);
        }
    }

    @Override
    public void onGetIdentifyCode(BaseBean base) {
        int resultCode = base.getResultCode();
        switch (resultCode) {
            case 200:
                GetIdentifyCodeBean getIdentifyCodeBean = (GetIdentifyCodeBean) base;
                // error_code 0 means the code was sent, so the button is locked for 60 seconds and
                // the new key is kept.
                if (getIdentifyCodeBean.getError_code() == 0) {
                    updateSendCodeButton(false, CODE_COUNTDOWN_TIME);
                    randomKey = getIdentifyCodeBean.getResult().getRandom_key();
                } if (getIdentifyCodeBean.getError_code() == 2105) {
                ToastUtil.showCenter("手机号错误");}
                break;
            // For 400, 600 and 2106 the server's message is shown; other result codes are passed
            // over silently.
            case 400:
                if (base != null)
                {
                    ToastUtil.show(base.getErrorMsg());
                }else
                {
                    ToastUtil.show(getString(R.string.no_reason_error));
                }
                break;
            case 600:
                ToastUtil.show(base.getErrorMsg());
                break;
            case 2106:
                ToastUtil.show(base.getErrorMsg());
                break;

        }
    }

    @Override
    public void onChangedPhone(BaseBean base) {
        // The confirm button gets its enabled look back as soon as any reply arrives.
        mSure.setBackgroundResource(R.drawable.bg_4radius_shape);
        int resultCode = base.getResultCode();
        switch (resultCode) {
            case 200:
                ChangePhoneBean changePhoneBean = (ChangePhoneBean) base;
                if (changePhoneBean.getResult() != null) {
                    // data 1 means the change succeeded and 0 that it was refused, both shown with
                    // the server's message. Other values do nothing.
                    if (changePhoneBean.getResult().getData() == 1) {
                        ToastUtil.show(changePhoneBean.getResult().getMessage());
                        // "refresh_avatar" lets other screens reload the user info.
                        Intent intent = new Intent("refresh_avatar");
                        LocalBroadcastManager.getInstance(ChangePhoneActivity.this).sendBroadcast(intent);
                        // Marking the phone as verified makes the next visit show the old number
                        // and the 修改 title.
                        AppPrefs.putPref("is_checked_phone", true);
                        // The cached user JSON under "user-system" is read, its tele_no is
                        // replaced by the new number and it is written back, so the local profile
                        // matches without a fetch.
                        LightUserInfoItem lightUserInfoItem = JsonUtils.fromJson(String.valueOf(UserPrefs.getValue("user-system", "")), LightUserInfoItem.class);
                        lightUserInfoItem.setTele_no(mInputNumber.getText().toString());
                        UserPrefs.putValue("user-system", JsonUtils.toJsonUnescaped(lightUserInfoItem));
                        onBackPressed();
                    } else if (changePhoneBean.getResult().getData() == 0) {
                        ToastUtil.show(changePhoneBean.getResult().getMessage());
                    }
                }
                break;
            case 400:
                if (base != null)
                {
                    ToastUtil.show(base.getErrorMsg());
                }else
                {
                    ToastUtil.show(getString(R.string.no_reason_error));
                }

                break;
            case 600:
                ToastUtil.show(base.getErrorMsg());
                break;
            case 2106:
                ToastUtil.show(base.getErrorMsg());
                break;
        }
    }

    /**
     * Update button which is different state according to the countdown
     *
     * @param clickable       Show if button is clickable
     * @param countDownSecond Show the time of countdown
     */
    private void updateSendCodeButton(boolean clickable, int countDownSecond) {
        // true restores the send-code look; false greys it and starts the countdown. setClickable
        // after the branch applies either case.
        if (clickable) {
            mSendCode.setBackgroundResource(R.drawable.hollow_4radius_shape);
            mSendCode.setText(getString(R.string.get_identifycode));
            mSendCode.setTextColor(getResources().getColor(R.color.bottom_selected));

        } else {
            mSendCode.setBackgroundResource(R.drawable.lightgray_4radius_shape);
            mSendCode.setTextColor(getResources().getColor(R.color.font_content));
            startCount(countDownSecond);

        }
        mSendCode.setClickable(clickable);
    }

    /**
     * Start the countdown
     */
    public void startCount(final int second) {
        // A one-element array lets the inner Runnable change a count that a captured final local
        // could not.
        final int[] countDownSecond = {second};
        // Any earlier countdown is stopped first, so two timers never drive the same button.
        cancelCountdown();
        // The local timer is captured so the task cancels its own timer even after countTimer is
        // replaced or cleared.
        final Timer timer = new Timer();
        countTimer = timer;
        countTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks fire on the Timer thread, so the button is changed only inside this
                // UI-thread Runnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With second = 60, the first tick, which fires at once, shows 60s and
                        // each later tick one less. The tick that finds 0, about 60 seconds in,
                        // restores the button and stops the timer.
                        if (countDownSecond[0] > 0)
                            mSendCode.setText(getString(R.string.get_identifycode_again,countDownSecond[0] + "s"));
                        else {
                            // The count argument is unused when clickable is true.
                            updateSendCodeButton(true, second);
                            timer.cancel();
                        }
                        // The count drops only after each tick's display, which is why 60 is shown
                        // first.
                        countDownSecond[0]--;
                    }
                });

            }
        };
        // Runs at once and then every 1000 ms.
        countTimer.schedule(countTask, 0, 1000);
    }

    @Override
    public void onDestroy() {
        // Stopping the countdown before super keeps further ticks from changing the button after
        // the screen is gone.
        cancelCountdown();
        super.onDestroy();
        if (mInputCode != null) {
            mInputCode = null;
        }

        if (mInputNumber != null) {
            mInputNumber = null;
        }
    }

    /**
     * Does nothing when no countdown exists. Nulling both fields lets the next start or destroy
     * see none.
     */
    private void cancelCountdown() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        if (countTask != null) {
            countTask.cancel();
            countTask = null;
        }
    }
}
