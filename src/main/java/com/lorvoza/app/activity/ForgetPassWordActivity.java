/*
 * Drives password reset by phone: the user enters a number, requests a verification code, types
 * the code and a new password, then submits. Both requests go through the presenter, and results
 * return through returnIdentifyCode and returnUpdatePassword. randomKey from the code response is
 * sent with the update, and countTimer runs the countdown that keeps the get-code button locked.
 * Text watchers re-evaluate the OK button after every edit and show the clear and eye buttons only
 * when their field has text.
 */
package com.lorvoza.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ForgetPwdBean;
import com.lorvoza.app.entity.GetIdentifyCodeBean;
import com.lorvoza.app.model.ForgetPassWordModel;
import com.lorvoza.app.presenter.ForgetPassWordPresenter;
import com.lorvoza.app.widget.TitleBarView;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.PasswordContract;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * The type arguments fix which presenter and model initPresenter joins to this view.
 */
public class ForgetPassWordActivity extends BaseActivity<ForgetPassWordPresenter, ForgetPassWordModel> implements View.OnClickListener, PasswordContract.PasswordView {

    //输入手机号
    @BindView(R.id.et_forgetpwd_phonenum)
    EditText mPhoneNum;

    /**
     * Disabled at start and enabled only when a code request returns a non-empty random key.
     */
    @BindView(R.id.et_forgetpwd_input_identifycode)
    EditText mIdentifyCode;

    @BindView(R.id.et_forgetpwd_input_newpassword)
    EditText mNewPassword;

    /**
     * A TextView used as a button; changeGetCodeState switches its look and clickability.
     */
    @BindView(R.id.btn_forgetpwd_getidentifycode)
    TextView mGetIdentifyCode;

    @BindView(R.id.bt_forgetpwd_ok_commit)
    Button mOk;

    @BindView(R.id.ib_forgetpwd_newpassword_clean)
    ImageButton mCleanNewPassword;

    @BindView(R.id.ib_forgetpwd_identifycode_clean)
    ImageButton mCleanIdentifyCode;

    @BindView(R.id.ib_see_password)
    ImageButton mSeePassword;

    @BindView(R.id.ib_forgetpwd_phonenum_clean)
    ImageButton mCleanPhoneNumber;

    /**
     * Shown only after a submit fails the local format check; hidden again when the password is
     * cleared.
     */
    @BindView(R.id.tv_password_tips)
    TextView mPasswordFormatTips;

    /**
     * A new Timer is created for each countdown, and the field holds the latest one so it can be
     * cancelled.
     */
    private Timer countTimer;
    private TimerTask countTask;
    /**
     * Mirrors the seconds left on the button label, reset to 0 when the countdown ends.
     */
    private int countdownSeconds;
    /**
     * Sent unchanged with both the code request and the password update.
     */
    private String countryCode = "+86";
    /**
     * Set from a successful code response; null until then, and sent as "" when null or empty.
     */
    String randomKey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initPresenter() {
        // Gives the presenter this activity as its view and the model, so results come back to the
        // two return methods below.
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarText("忘记密码");
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                finish();
            }

            @Override
            public void menuListener(View v) {

            }

            @Override
            public void menu2Listener(View v) {

            }
        });

        // Keeps code entry closed until a code has been requested successfully.
        disableIdentifyCodeInput();
        setListeners();
    }

    private void disableIdentifyCodeInput() {
        mIdentifyCode.setEnabled(false);
    }

    private void setListeners() {

        // Every button routes to onClick, which picks the action by view id.
        mOk.setOnClickListener(this);

        mGetIdentifyCode.setOnClickListener(this);

        mCleanNewPassword.setOnClickListener(this);

        mCleanIdentifyCode.setOnClickListener(this);

        mCleanPhoneNumber.setOnClickListener(this);

        mSeePassword.setOnClickListener(this);

        mPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips spaces as they are typed. Example: adding a space at index 3 of "1380013"
                // gives "138 0013" with start 3, the text is reset to "1380013" and the cursor
                // goes back to 3. The nested setText fires this watcher again, but the new text
                // has no space, so it stops there.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (String aStr : str) {
                        str1 += aStr;
                    }
                    mPhoneNum.setText(str1);
                    mPhoneNum.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Phone and code go through trimmed getters, so a field holding only spaces still
                // counts as empty for the OK button.
                isOkClickable(getPhoneNumber(), getIdentifyCode(), getNewPassword());
                if (s.toString().length() == 0) {
                    mCleanPhoneNumber.setVisibility(View.INVISIBLE);
                } else {
                    mCleanPhoneNumber.setVisibility(View.VISIBLE);
                }
            }
        });

        mNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isOkClickable(getPhoneNumber(), getIdentifyCode(), getNewPassword());
                // The eye toggle is hidden together with the clear button while the password is
                // empty.
                if (s.toString().length() == 0) {
                    mCleanNewPassword.setVisibility(View.INVISIBLE);
                    mSeePassword.setVisibility(View.INVISIBLE);
                } else {
                    mCleanNewPassword.setVisibility(View.VISIBLE);
                    mSeePassword.setVisibility(View.VISIBLE);
                }
            }
        });

        mIdentifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isOkClickable(getPhoneNumber(), getIdentifyCode(), getNewPassword());
                if (s.toString().length() == 0) {
                    mCleanIdentifyCode.setVisibility(View.INVISIBLE);
                } else {
                    mCleanIdentifyCode.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_forgetpwd_phonenum_clean:
                mPhoneNum.setText("");
                isOkClickable(getPhoneNumber(), getIdentifyCode(), getNewPassword());
                break;

            case R.id.btn_forgetpwd_getidentifycode:
                // The button is locked and the 60-second countdown starts before the request is
                // sent, so taps while it is pending do nothing; a non-200 result unlocks it in
                // returnIdentifyCode.
                changeGetCodeState(false, 60);
                mPresenter.getIdentifyCode(mPhoneNum.getText().toString(), countryCode);
                break;

            case R.id.ib_forgetpwd_identifycode_clean:
                mIdentifyCode.setText("");
                isOkClickable(getPhoneNumber(), getIdentifyCode(), getNewPassword());
                break;

            case R.id.ib_forgetpwd_newpassword_clean:
                mNewPassword.setText("");
                // Clearing the password also hides any earlier format tip.
                mPasswordFormatTips.setVisibility(View.INVISIBLE);
                isOkClickable(getPhoneNumber(), getIdentifyCode(), getNewPassword());
                break;

            case R.id.ib_see_password:
                // Toggles by exact input type: the visible-password type switches to masked, and
                // any other type switches to visible. The cursor is put at the end after each
                // switch, and the icon shows icon_see while masked and icon_nosee while visible.
                if (mNewPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    mNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mNewPassword.setSelection(mNewPassword.getText().length());
                    mSeePassword.setBackgroundResource(R.drawable.icon_see);
                } else {
                    mNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mNewPassword.setSelection(mNewPassword.getText().length());
                    mSeePassword.setBackgroundResource(R.drawable.icon_nosee);
                }
                break;

            case R.id.bt_forgetpwd_ok_commit:
                // The format is checked locally first; on failure only the tip is shown and no
                // request is sent.
                if (StringUtils.isPasswordFormatValid(mNewPassword.getText().toString())) {
                    mPresenter.updatePassword(mPhoneNum.getText().toString(), mIdentifyCode.getText().toString(), mNewPassword.getText().toString(),
                            TextUtils.isEmpty(randomKey) ? "" : randomKey, countryCode);
                } else {
                    mPasswordFormatTips.setVisibility(View.VISIBLE);
                    mPasswordFormatTips.setText(getString(R.string.error_tips_newpassword));
                }

                break;
            default:
                break;
        }
    }

    /**
     * The one-element array is a mutable counter that the anonymous classes can change. Each Timer
     * tick runs on a background thread and is posted to the UI thread. Traced with seconds = 60:
     * the first tick fires at once and shows 60s, then 59s and so on once a second; at the tick
     * where the counter is 0, about 60 seconds later, the button is restored and the timer
     * cancelled.
     */
    public void startCount(final int seconds) {
        final int[] countDownTime = {seconds};
        countTimer = new Timer();
        countTask = new TimerTask() {
            @Override
            public void run() {
                ForgetPassWordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (countDownTime[0] > 0) {
                            mGetIdentifyCode.setText(getString(R.string.get_identifycode_again, countDownTime[0] + "s"));
                            countdownSeconds = countDownTime[0];
                        } else {
                            changeGetCodeState(true, seconds);
                            countdownSeconds = 0;
                            countTimer.cancel();
                        }
                        // This runs after the cancel as well, leaving -1, which no later tick
                        // reads.
                        countDownTime[0]--;
                    }
                });
            }
        };
        countTimer.schedule(countTask, 0, 1000);
    }

    /**
     * true restores the normal background and label and makes the button clickable, ignoring
     * seconds; false greys it out and starts a countdown of seconds. Each false call starts a new
     * Timer.
     */
    public void changeGetCodeState(boolean isClickable, int seconds) {
        if (isClickable) {
            mGetIdentifyCode.setBackgroundResource(R.drawable.bg_4radius_forgetpwd_shape);
            mGetIdentifyCode.setText(getString(R.string.get_identifycode));
            mGetIdentifyCode.setTextColor(getResources().getColor(R.color.font_content));
        } else {
            mGetIdentifyCode.setBackgroundResource(R.drawable.gray_4radius_forgetpwd_shape);
            mGetIdentifyCode.setTextColor(getResources().getColor(R.color.font_content));
            startCount(seconds);
        }

        mGetIdentifyCode.setClickable(isClickable);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so none are posted to the UI after the activity is destroyed.
        if (countTimer != null) {
            countTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void returnIdentifyCode(BaseBean baseBean) {
        // With a 200 result and error_code 0, the code field opens only if the random key is
        // non-empty. A non-zero error_code just shows the message and leaves the countdown
        // running. Any other result code unlocks the button at once, stops the countdown, disables
        // the code field and shows the server message, or a generic one if that is empty.
        if (baseBean.getResultCode() == 200) {
            GetIdentifyCodeBean identifyCodeBean = (GetIdentifyCodeBean) baseBean;
            if (identifyCodeBean.getError_code() == 0) {
                randomKey = identifyCodeBean.getResult().getRandom_key();
                if (!TextUtils.isEmpty(randomKey)) {
                    mIdentifyCode.setEnabled(true);
                }
            } else {
                ToastUtil.show(identifyCodeBean.getMessage());
            }
        } else {
            changeGetCodeState(true, 0);
            if (countTimer != null) {
                countTimer.cancel();
            }

            mIdentifyCode.setEnabled(false);

            if (!TextUtils.isEmpty(baseBean.getErrorMsg())) {
                ToastUtil.show(baseBean.getErrorMsg());
            } else {
                ToastUtil.show(getString(R.string.no_reason_error));
            }
        }
    }

    @Override
    public void returnUpdatePassword(BaseBean baseBean) {
        // Full success is result 200, error_code 0 and data 1: a toast, then a switch to
        // LoginActivity. Other data values or a non-zero error_code only show a message. 600 and
        // 2106 show the server's error message, 400 shows a generic one, and any other code shows
        // nothing.
        switch (baseBean.getResultCode()) {
            case 200:
                ForgetPwdBean forgetPwdBean = (ForgetPwdBean) baseBean;
                if (forgetPwdBean.getError_code() == 0) {
                    if (forgetPwdBean.getResult().getData() == 1) {
                        ToastUtil.show(((ForgetPwdBean) baseBean).getResult().getMessage());
                        // finish() only schedules the close, so startActivity on the next line
                        // still runs.
                        finish();
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        ToastUtil.show(((ForgetPwdBean) baseBean).getResult().getMessage());
                    }
                } else {
                    ToastUtil.show(((ForgetPwdBean) baseBean).getMessage());
                }
                break;

            case 600:
                ToastUtil.show(baseBean.getErrorMsg());
                break;

            case 2106:
                ToastUtil.show(baseBean.getErrorMsg());
                break;

            case 400:
                ToastUtil.show(getString(R.string.no_reason_error));
                break;
            default:
                break;
        }
    }

    /**
     * Disables OK and uses the forget_password_ok color if any value is empty; otherwise enables
     * it with the other color.
     */
    public void isOkClickable(String phoneNumber, String identifyCode, String password) {

        if (phoneNumber.equals("") || identifyCode.equals("") || password.equals("")) {
            mOk.setBackgroundColor(getResources().getColor(R.color.forget_password_ok));
            mOk.setEnabled(false);
        } else {
            mOk.setBackgroundColor(getResources().getColor(R.color.forget_password_get_identify_code));
            mOk.setEnabled(true);
        }
    }

    public String getPhoneNumber() {
        return mPhoneNum.getText().toString().trim();
    }

    public String getIdentifyCode() {
        return mIdentifyCode.getText().toString().trim();
    }

    public String getNewPassword() {
        // Not trimmed, so spaces count as part of the password, unlike the phone and code getters.
        return mNewPassword.getText().toString();
    }

}
