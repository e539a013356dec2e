/*
 * Phone verification screen: the user enters a phone number, requests an SMS code, then submits
 * both through the presenter. Text watchers on both fields keep the OK button enabled only while
 * both trimmed values are non-empty. They also show each field's clear button only while that
 * field has text. Requesting a code locks the code button and runs a one-second Timer countdown
 * that re-enables it. The presenter reports back through returnIdentifyCode and
 * returnPhoneValidation, where a result code of 200 counts as success.
 */
package com.lorvoza.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.PhoneValidationModel;
import com.lorvoza.app.presenter.PhoneValidationPresenter;
import com.lorvoza.app.widget.TitleBarView;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.CustomToast;
import unnamed.PhoneValidationContract;
import unnamed.OnToastHideListener;
import unnamed.ToastUtil;

public class PhoneValidationActivity extends BaseActivity<PhoneValidationPresenter, PhoneValidationModel> implements View.OnClickListener, PhoneValidationContract.View2 {
    @BindView(R.id.et_input_phonenumber)
    EditText inputPhoneNumber;
    @BindView(R.id.et_input_identifycode)
    EditText inputIdentifyCode;
    @BindView(R.id.btn_phone_validation_getidentifycode)
    TextView btGetIdentifyCode;
    @BindView(R.id.ib_phone_validation_indentifycode_clean)
    ImageButton cleanIdentifyCode;
    @BindView(R.id.ib_phone_validation_phonenum_clean)
    ImageButton cleanPhoneNumber;
    @BindView(R.id.bt_phone_validation_ok_commit)
    Button btOk;
    /**
     * These hold the most recent countdown; each startCount call replaces them.
     */
    private Timer countTimer;
    private TimerTask countTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_validation;
    }

    @Override
    protected void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarText("身份验证");
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                // The title bar back icon opens MainActivity and closes this screen instead of
                // calling onBackPressed.
                startActivity(MainActivity.class);
                finish();
            }

            @Override
            public void menuListener(View v) {

            }

            @Override
            public void menu2Listener(View v) {

            }
        });
        initViews();
        setListeners();
    }

    private void initViews() {

    }

    private void setListeners() {
        cleanPhoneNumber.setOnClickListener(this);
        cleanIdentifyCode.setOnClickListener(this);
        btGetIdentifyCode.setOnClickListener(this);
        btOk.setOnClickListener(this);
        inputPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // strip spaces from the entered phone number
                if (s.toString().contains(" ")) {
                    // Splitting on spaces and joining the pieces removes every space: "138 0013
                    // 8000" becomes "13800138000".
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (String str2 : str) {
                        str1 += str2;
                    }
                    // setText fires this watcher again, but the new text has no spaces so the
                    // branch does not repeat. The cursor is put back where the edit started.
                    inputPhoneNumber.setText(str1);
                    inputPhoneNumber.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are re-read here and in the code field's watcher, so an edit to
                // either one can enable or disable OK.
                String phoneNum = getPhoneNumber();
                String pwd = getMsgCode();
                isOkClickable(phoneNum, pwd);
                int len = s.toString().length();
                if (len == 0) {
                    cleanPhoneNumber.setVisibility(View.GONE);
                } else {
                    cleanPhoneNumber.setVisibility(View.VISIBLE);
                }
            }
        });
        inputIdentifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = getPhoneNumber();
                String pwd = getMsgCode();
                isOkClickable(phoneNum, pwd);
                int len = s.toString().length();
                if (len == 0) {
                    cleanIdentifyCode.setVisibility(View.GONE);
                } else {
                    cleanIdentifyCode.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_phone_validation_phonenum_clean:
                // Clearing fires the watcher, which hides this clear button and disables OK.
                inputPhoneNumber.setText("");
                break;
            case R.id.btn_phone_validation_getidentifycode:
                requestCode();
                break;
            case R.id.ib_phone_validation_indentifycode_clean:
                inputIdentifyCode.setText("");
                break;
            case R.id.bt_phone_validation_ok_commit:
                submit();
                break;
        }
    }

    private void submit() {
        // Acts only while OK is enabled; a success shows a toast for 3500 ms.
        if (btOk.isEnabled()) {
            mPresenter.postPhoneValidation(getPhoneNumber(), getMsgCode());
        }
    }

    private void requestCode() {
        // Greys out the button and starts a 60-second countdown, then asks for the code.
        changeGetCodeState(false, 60);
        // The button is made unclickable before the request goes out, so taps during the countdown
        // cannot send another request.
        mPresenter.getIdentifyCode(getPhoneNumber());
    }

    public void startCount(int leftTime) {
        // A one-element array holds the remaining seconds so the anonymous task can decrement it,
        // while leftTime stays fixed.
        final int[] time1 = {leftTime};
        countTimer = new Timer();
        countTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so each tick posts its view update
                // to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace for leftTime 60: ticks 0 through 59 show "60s" down to "1s". The
                        // tick at about 60 seconds sees 0, restores the button and cancels the
                        // timer.
                        if (time1[0] > 0) {
                            btGetIdentifyCode.setText(getString(R.string.get_identifycode_again, time1[0] + "s"));
                        } else {
                            changeGetCodeState(true, leftTime);
                            countTimer.cancel();
                        }
                        time1[0]--;
                    }
                });
            }
        };
        // The first tick runs at once, then one every 1000 ms.
        countTimer.schedule(countTask, 0, 1000);
    }

    public void changeGetCodeState(boolean isBeforeCode, int leftTime) {
        if (isBeforeCode) {
            btGetIdentifyCode.setBackgroundResource(R.drawable.bg_4radius_forgetpwd_shape);
            btGetIdentifyCode.setText(getString(R.string.get_identifycode));
            btGetIdentifyCode.setTextColor(getResources().getColor(R.color.white));
        } else {
            btGetIdentifyCode.setBackgroundResource(R.drawable.gray_4radius_forgetpwd_shape);
            btGetIdentifyCode.setTextColor(getResources().getColor(R.color.font_content));
            startCount(leftTime);
        }
        // The button is clickable only in the ready state, so taps are ignored while counting
        // down.
        btGetIdentifyCode.setClickable(isBeforeCode);
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so none posts to the views after the screen is gone.
        if (countTimer != null) {
            countTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Both getters trim, so leading and trailing spaces never reach the presenter.
     */
    public String getPhoneNumber() {
        return inputPhoneNumber.getText().toString().trim();
    }

    public String getMsgCode() {
        return inputIdentifyCode.getText().toString().trim();
    }

    public void isOkClickable(String phone, String identifyCode) {
        // Called from both watchers. Values are trimmed, so a field of only spaces leaves OK
        // disabled.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(identifyCode)) {
            btOk.setBackgroundColor(getResources().getColor(R.color.forget_password_ok));
            btOk.setEnabled(false);
        } else {
            btOk.setBackgroundColor(getResources().getColor(R.color.forget_password_get_identify_code));
            btOk.setEnabled(true);
        }
    }

    @Override
    public void returnIdentifyCode(BaseBean baseBean) {
        // A failed request restores the button and stops the countdown.
        if (baseBean.getResultCode() != 200) {
            changeGetCodeState(true, 0);
            countTimer.cancel();
            ToastUtil.show(baseBean.getErrorMsg());
        }
    }

    @Override
    public void returnPhoneValidation(BaseBean baseBean) {
        // Any other code shows the returned error message as a plain toast.
        if (baseBean.getResultCode() == 200) {
            CustomToast customToast = CustomToast.init("1", "设置成功", 3500L, new
                    OnToastHideListener() {
                        @Override
                        public void onHide() {

                        }
                    });
            customToast.show();
        } else {
            ToastUtil.show(baseBean.getErrorMsg());
        }
    }

}
