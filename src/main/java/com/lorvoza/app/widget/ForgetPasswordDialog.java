/*
 * Runs the password-reset dialog. It collects a phone number, an SMS code and a new password, and
 * passes each button press to one of three listener interfaces instead of acting on it itself.
 * onCreate inflates the layout; initView then finds the views and resumes any code-request
 * countdown saved in AppPrefs, and bindListener wires up the clicks and text watchers. The
 * countdown runs on a java.util.Timer. It posts each tick to the UI thread through the owning
 * Activity and writes the remaining seconds back to AppPrefs on every tick; dismiss stops the
 * timer.
 */
package com.lorvoza.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvoza.app.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppPrefs;

/**
 * The dialog does not cancel on back or on an outside touch, and the close button only calls
 * CloseListener, so closing is up to that listener. onClick calls each listener directly, so all
 * three must be set before the user can press their buttons.
 */
public class ForgetPasswordDialog extends Dialog implements
        View.OnClickListener {
    private EditText etPhoneNum, etIdentifyCode, etNewPassword;
    private ImageButton btnClose, btnViewPassword, btnCleanNewPassword, btnCleanIdentifyCode, btnCleanPhoneNum;
    private Button btnCommitReset;
    private CommitListener mCommitListener;
    private CloseListener mCloseListener;
    private GetCodeListener mGetCodeListener;
    private TextView tv_getIdentifyCode, tv_password_tipes;
    /**
     * 定时器
     */
    private Timer mTimer;
    /**
     * Timer and task of the current countdown. mTimer stays null until a countdown has started,
     * and dismiss cancels it so that ticks stop once the dialog is closed.
     */
    private TimerTask mTimerTask;
    /**
     * 退出时的时间
     */
    private long mExitTime;
    /**
     * 剩余时间（秒）
     */
    private int mRemainTime;

    /**
     * Owning Activity, used for runOnUiThread from the timer thread and for strings and colours.
     * It is set in the constructor, so it is already available when onCreate restores a countdown.
     */
    private Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forget_password);
        initView();
        bindListener();
    }

    private void initView() {
        btnClose = (ImageButton) findViewById(R.id.ib_forgetpwd_dialog_close);
        btnViewPassword = (ImageButton) findViewById(R.id.ib_see_password);
        btnCleanNewPassword = (ImageButton) findViewById(R.id.ib_forgetpwd_newpassword_clean);
        btnCleanIdentifyCode = (ImageButton) findViewById(R.id.ib_forgetpwd_identifycode_clean);
        btnCleanPhoneNum = (ImageButton) findViewById(R.id.ib_forgetpwd_phonenum_clean);
        btnCommitReset = (Button) findViewById(R.id.bt_forgetpwd_ok_commit);
        etPhoneNum = (EditText) findViewById(R.id.et_forgetpwd_phonenum);
        etIdentifyCode = (EditText) findViewById(R.id.et_forgetpwd_input_identifycode);
        etNewPassword = (EditText) findViewById(R.id.et_forgetpwd_input_newpassword);
        tv_getIdentifyCode = (TextView) findViewById(R.id.btn_forgetpwd_getidentifycode);
        tv_password_tipes = (TextView) findViewById(R.id.tv_password_tips);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Both keys default to 0, which this code treats as no countdown in progress.
        mExitTime = (Long) AppPrefs.getPref("sms_code_exit_forget_password_system_time", Long.valueOf(0L));
        mRemainTime = (Integer) AppPrefs.getPref("sms_code_remain_seconds_forget_password", Integer.valueOf(0));
        // Remaining seconds minus the whole seconds elapsed since the stored exit time; integer
        // division drops the partial second. For example, 40 seconds left and an exit 15 400 ms
        // ago give 40 - 15 = 25.
        Integer currentProgress = mRemainTime-(int)((System.currentTimeMillis() - mExitTime)/1000);
        // All three values must be positive for the button to be disabled and count down from the
        // remainder. Otherwise (nothing stored, or the time has run out) both keys are reset to 0,
        // so a later open starts clean.
        if(mExitTime > 0 && mRemainTime > 0 && currentProgress.intValue() > 0) {
            updateGetCodeButton(false,currentProgress.intValue());
        } else {
            AppPrefs.putPref("sms_code_remain_seconds_forget_password", Integer.valueOf(0));
            AppPrefs.putPref("sms_code_exit_forget_password_system_time", Long.valueOf(0L));
        }
    }


    private void bindListener() {
        btnClose.setOnClickListener(this);
        btnCommitReset.setOnClickListener(this);
        tv_getIdentifyCode.setOnClickListener(this);
        btnCleanNewPassword.setOnClickListener(this);
        btnCleanIdentifyCode.setOnClickListener(this);
        btnCleanPhoneNum.setOnClickListener(this);
        btnViewPassword.setOnClickListener(this);
        // Removes every space from the phone number as it is typed or pasted, by splitting on
        // spaces and joining the pieces. setText fires this watcher again, but the new text has no
        // space, so it stops after one round. The cursor is then put at start, where the edit
        // began: typing a space after 138 gives start 3, text 138 and the cursor at 3.
        etPhoneNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str2 = "";
                    for (String aStr : str) {
                        str2 += aStr;
                    }
                    etPhoneNum.setText(str2);
                    etPhoneNum.setSelection(start);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) {
                    btnCleanPhoneNum.setVisibility(View.GONE);
                } else {
                    btnCleanPhoneNum.setVisibility(View.VISIBLE);
                }
            }
        });

        etNewPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any space in the new password shows the rule tip, and the tip is hidden again
                // once no space remains. Unlike the phone field, the text itself is not changed
                // here.
                if (s.toString().contains(" ")) {
                    tv_password_tipes.setVisibility(View.VISIBLE);
                    tv_password_tipes.setText("密码6~16位数字或者字母，区分大小写！不能有空格");
                } else {
                    tv_password_tipes.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) {
                    btnCleanNewPassword.setVisibility(View.GONE);
                } else {
                    btnCleanNewPassword.setVisibility(View.VISIBLE);
                }
            }
        });

        etIdentifyCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) {
                    btnCleanIdentifyCode.setVisibility(View.GONE);
                } else {
                    btnCleanIdentifyCode.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_forgetpwd_phonenum_clean:
                //清除手机号码
                etPhoneNum.setText("");
                break;
            case R.id.ib_forgetpwd_newpassword_clean:
                //清除新密码
                etNewPassword.setText("");
                tv_password_tipes.setVisibility(View.GONE);
                break;
            case R.id.ib_forgetpwd_identifycode_clean:
                //清除验证码
                etIdentifyCode.setText("");
                break;
            // Requesting a code only notifies GetCodeListener. The caller starts the countdown
            // through updateGetCodeButton(false, n) or startCountdown.
            case R.id.btn_forgetpwd_getidentifycode:
                mGetCodeListener.onGetCodeClick(v);
                break;

            // Reads the current input type. If it is exactly TYPE_CLASS_TEXT with the
            // visible-password variation, the field is masked again; any other value makes it
            // visible. The icon is swapped to match, and the cursor is moved to the end of the
            // text after each change.
            case R.id.ib_see_password:
                //查看密码
                if (etNewPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etNewPassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    etNewPassword.setSelection(etNewPassword.getText().length());
                    btnViewPassword.setBackgroundResource(R.drawable.icon_see);
                } else {
                    etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etNewPassword
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    etNewPassword.setSelection(etNewPassword.getText().length());
                    btnViewPassword.setBackgroundResource(R.drawable.icon_nosee);
                }
                break;
            case R.id.bt_forgetpwd_ok_commit:
                mCommitListener.onCommitClick(v);
                break;
            case R.id.ib_forgetpwd_dialog_close:
                mCloseListener.onCloseClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * Ticks once per second, starting at once. The count is kept in a one-element array so the
     * anonymous classes can change it. Each tick runs on the UI thread, shows the count, stores it
     * in mRemainTime and AppPrefs, then decrements it. For second = 60 the label reads 60s, 59s …
     * 1s; the next tick restores the button, sets the remaining time to 0 and cancels the timer.
     * If context is null, a tick does nothing.
     */
    public void startCountdown(final int second) {
        final int[] mCurrentProgress = {second};
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (mCurrentProgress[0] > 0) {
                                tv_getIdentifyCode.setText(context.getString(R.string.get_identifycode_again,
                                        mCurrentProgress[0] + "s"));
                                mRemainTime = mCurrentProgress[0];
                            } else {
                                updateGetCodeButton(true,second);
                                mRemainTime = 0;
                                mTimer.cancel();
                            }
                            AppPrefs.putPref("sms_code_remain_seconds_forget_password", Integer.valueOf(mRemainTime));
                            mCurrentProgress[0]--;

                        }
                    });
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * With true, it restores the enabled background, label and white text and makes the view
     * clickable. With false, it greys the view out, makes it unclickable and starts a countdown of
     * second seconds. second is used only in the false branch, and the countdown calls back here
     * with true when it ends.
     */
    public void updateGetCodeButton(boolean getCode, int second) {
        if (getCode) {
            tv_getIdentifyCode.setBackgroundResource(R.drawable.bg_4radius_shape);
            tv_getIdentifyCode.setText(context.getString(R.string.get_identifycode));
            tv_getIdentifyCode.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tv_getIdentifyCode.setBackgroundResource(R.drawable.gray_8radius_shape);
            tv_getIdentifyCode.setTextColor(context.getResources().getColor(R.color.font_content));
            startCountdown(second);
        }
        tv_getIdentifyCode.setClickable(getCode);
    }

    public ForgetPasswordDialog(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    public void dismiss() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.dismiss();
    }

    public void setCommitListener(CommitListener listener) {
        mCommitListener = listener;
    }

    public void setCloseListener(CloseListener listener) {
        mCloseListener = listener;
    }

    public void setGetCodeListener(GetCodeListener listener) {
        mGetCodeListener = listener;
    }

    /**
     * Each of the three callbacks receives only the view that was clicked.
     */
    public interface CommitListener {
        void onCommitClick(View v);
    }

    public interface CloseListener {
        void onCloseClick(View v);
    }

    public interface GetCodeListener {
        void onGetCodeClick(View v);
    }

}
