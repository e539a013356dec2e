/*
 * Runs a login screen that signs the user in either with an SMS or email verification code (mode
 * 1) or with a password (mode 2), chosen from AppConfig channel flags and a toggle link. Input
 * checks and requests go through the presenter, which answers through the LoginView callbacks in a
 * fixed chain: login, then IM info, then an optional NIM login (after kicking other signed-in
 * clients of types 1 and 2), then saving the session, then user info, then MainActivity. Fields
 * shared across that chain hold the mode, the typed credential, the randomKey from the code
 * request, the login and IM results, and the other-client list pushed by an observer. The
 * code-resend countdown survives a destroy and recreate by writing its remaining seconds and a
 * wall-clock time to AppPrefs, guarded by the sms_code_need_clear flag.
 */
package com.lorvoza.app.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.DeveloperActivity;
import com.lorvoza.app.activity.ForgetPassWordActivity;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.activity.SmsAreaSelectorActivity;
import com.lorvoza.app.db.StatisticsConstants;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.GetIdentifyCodeBean;
import com.lorvoza.app.entity.ImInfoBean;
import com.lorvoza.app.entity.LightUserInfoBean;
import com.lorvoza.app.entity.LoginForNativeBean;
import com.lorvoza.app.jsbeen.StorageItem;
import com.lorvoza.app.model.LoginModel;
import com.lorvoza.app.presenter.LoginPresenter;
import com.lorvoza.app.widget.InputMethodRelativeLayout;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.DialogListener;
import unnamed.DeviceIdUtil;
import unnamed.DialogUtils;
import unnamed.EnvConfig;
import unnamed.JsonUtils;
import unnamed.LoginContract;
import unnamed.PermissionRequester;
import unnamed.AppPrefs;
import unnamed.UserPrefs;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UniqueIdFile;
import unnamed.ValidateUtils;

/**
 * Implements the presenter's view callbacks (code, login, IM info and user info results) and the
 * layout's keyboard-toggle callback that initViews registers.
 */
@SuppressLint("ValidFragment")
public class LoginFragment extends BaseFragment<LoginPresenter, LoginModel>
        implements LoginContract.LoginView,
                   InputMethodRelativeLayout.OnKeyboardToggleListener
{
    /**
     * ll_password and ll_dentifycode are the two alternate input panes; switchLoginMode shows
     * exactly one of them.
     */
    @BindView(R.id.ll_password) LinearLayout ll_password;
    @BindView(R.id.ll_dentifycode) LinearLayout ll_dentifycode;
    @BindView(R.id.tv_area) TextView mTvArea;
    @BindView(R.id.et_username) EditText mUserName;
    @BindView(R.id.et_identifycode) EditText mIdentifyCode;
    @BindView(R.id.ib_clear_username) ImageButton mClearUserName;
    @BindView(R.id.ib_clear_identifycode) ImageButton mClearIdentifyCode;
    @BindView(R.id.btn_getidentifycode) TextView mGetCode;
    @BindView(R.id.btn_login) TextView mLogin;
    @BindView(R.id.tv_forget_pwd) TextView mTvForgetPwd;
    @BindView(R.id.view_parent) InputMethodRelativeLayout parentView;
    @BindView(R.id.et_password) EditText et_password;
    @BindView(R.id.tv_version) TextView version;
    @BindView(R.id.imageView) ImageView loginLogo;
    @BindView(R.id.ib_clear_pwd) ImageButton ib_clear_pwd;
    @BindView(R.id.ib_enablepwd) ImageButton ib_enablepwd;
    @BindView(R.id.tv_change) TextView tv_change;
    @BindView(R.id.tv_change_belle) TextView tv_change_belle;
    @BindView(R.id.view_line) View viewLine;
    /**
     * Only one countdown runs at a time: startCountdown and cancelTimers both clear these before
     * any new timer is made.
     */
    private TimerTask countdownTask;
    private Timer countdownTimer;
    /**
     * Sent to the server by postLogin; switchLoginMode sets it to match the mode, 1 for code and 2
     * for password.
     */
    private int loginType = 1;//默认短信登录
    /**
     * Holds the trimmed password or code so postLogin can still send it later, from the permission
     * result callback, after doLogin has returned.
     */
    String credential;
    /**
     * Replaced by the area selector's result; the value "email" switches both validation paths
     * from a length check to an email check.
     */
    private String areaCode = "+86";
    private boolean passwordHidden;
    /**
     * Exact length the user name must have outside the email case; 11 pairs with the default
     * "+86", and a selector result without the extra gives 0.
     */
    private int phoneNumLength = 11;

    @Override protected int getLayoutId()
    {
        return R.layout.fragment_login;
    }

    /**
     * Handles two results: the developer screen (opened with request code 113 from the logo
     * long-press) returning 1130 with an env to re-pick the logo, and the area selector returning
     * a new area code and number length.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(113 == requestCode && 1130 == resultCode)
        {
            String env = data.getStringExtra("env");
            setLogoByEnv(env);
        }
        else if (requestCode == SmsAreaSelectorActivity.START_FOR_RESULT_CODE&&resultCode==SmsAreaSelectorActivity.RESULT_CODE){
            areaCode =data.getStringExtra(SmsAreaSelectorActivity.AREA_CODE);
            // A missing length extra yields 0, so any non-empty phone number then fails the length
            // check in doLogin and the get-code button.
            phoneNumLength = data.getIntExtra(SmsAreaSelectorActivity.AREA_NUM_LEN,0);
            mTvArea.setText(areaCode);
            // The hint only changes when switching to email; picking a phone area afterwards
            // leaves the email hint in place until switchLoginMode rewrites it.
            if ("email".equals(areaCode)) {
                mUserName.setHint("请输入邮箱");
            }
        }
    }

    /**
     * Only the env "rc" gets its own logo; every other value, including null, gets the default
     * login logo.
     */
    void setLogoByEnv(String env)
    {
        if ("rc".equals(env))
        {
            loginLogo.setImageResource(R.drawable.ic_logorc);
        }
        else
        {
            loginLogo.setImageResource(R.drawable.login_logo);
        }

    }

    @Override protected void initViews()
    {
        // Version label is the localized prefix plus the app's version name, separated by one
        // space.
        version.setText(this.getText(R.string.version_info_new) + " " + AppConfig.getVersionName(this.getContext()));
        String env = EnvConfig.getEnv();
        setLogoByEnv(env);
        // In this channel the logo long-press opens the developer screen and the area selector is
        // hidden, so areaCode stays "+86" unless it was changed before.
        if(AppConfig.isBelletoneChannel())
        {
            loginLogo.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override public boolean onLongClick(View v)
                {
                    openActivityForResult(DeveloperActivity.class, 113);
                    return true;
                }
            });
            mTvArea.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
        else
        {
            mTvArea.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        }
        // The selector is started from the hosting activity, so its result arrives at
        // onActivityResult through the activity.
        mTvArea.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SmsAreaSelectorActivity.startForResult(getActivity());
            }
        });
        // 密码输入框的清除按钮
        ib_clear_pwd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                et_password.getText().clear();
            }
        });
        // 用户名输入框的清除按钮
        mClearUserName.setBackgroundResource(R.drawable.clearicon);
        // Strips every space as it is typed or pasted and shows the clear button only while the
        // field has text.
        mUserName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // For example "138 0013" splits into "138" and "0013" and is set back as
                // "1380013"; the setText call fires this watcher again, but the text no longer
                // contains a space, so it does not loop.
                if (s.toString().contains(" "))
                {
                    String[] str = s.toString().split(" ");
                    String str2 = "";
                    for (int i = 0; i < str.length; i++)
                    {
                        str2 += str[i];
                    }
                    mUserName.setText(str2);
                    // start is where the edit began, which after removing a typed space is where
                    // the cursor belonged.
                    mUserName.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.toString().length() == 0)
                {
                    mClearUserName.setVisibility(View.INVISIBLE);
                }
                else
                {
                    mClearUserName.setVisibility(View.VISIBLE);
                }
            }
        });

        // Prefills the name saved by the last successful code request or login; nothing is shown
        // when none was saved.
        String uName = String.valueOf(AppPrefs.getPref("user_name", ""));
        if(!StringUtils.isNullOrEmpty(uName))
        {
            mUserName.setText(uName);
        }

        // 短信验证码输入框的清除按钮
        mIdentifyCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The code field gets the same space stripping and clear-button handling as the
                // user name field.
                if (s.toString().contains(" "))
                {
                    String[] str = s.toString().split(" ");
                    String str2 = "";
                    for (int i = 0; i < str.length; i++)
                    {
                        str2 += str[i];
                    }
                    mIdentifyCode.setText(str2);
                    mIdentifyCode.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.toString().length() == 0)
                {
                    mClearIdentifyCode.setVisibility(View.INVISIBLE);
                }
                else
                {
                    mClearIdentifyCode.setVisibility(View.VISIBLE);
                }
            }
        });

        // 密码输入框的清除按钮
        et_password.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The password field also has its spaces removed as they are entered, so a
                // password can never contain a space.
                if (s.toString().contains(" "))
                {
                    String[] str = s.toString().split(" ");
                    String str2 = "";
                    for (int i = 0; i < str.length; i++)
                    {
                        str2 += str[i];
                    }
                    et_password.setText(str2);
                    et_password.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.toString().length() == 0)
                {
                    ib_clear_pwd.setVisibility(View.INVISIBLE);
                }
                else
                {
                    ib_clear_pwd.setVisibility(View.VISIBLE);
                }
            }
        });

        // Starts masked; despite its parameter name, setPasswordVisible masks the text when passed
        // true.
        passwordHidden = true;
        setPasswordVisible(passwordHidden);
        /** 密码的可见 可不见 */
        ib_enablepwd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //切换隐藏状态
                passwordHidden = !passwordHidden;
                //设置点击后的可见与不可见状态
                setPasswordVisible(passwordHidden);
            }
        });

        // The tag holds the current mode and flips it on each tap; this relies on switchLoginMode
        // having set the tag, which initViews does before returning.
        tv_change.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (2 == (int) tv_change.getTag())
                {
                    switchLoginMode(1);
                }
                else if (1 == (int) tv_change.getTag())
                {
                    switchLoginMode(2);
                }
            }
        });

        // A second toggle link used only in the channel below; it shares the same tag-based flip
        // with tv_change.
        tv_change_belle.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                if (2 == (int) tv_change_belle.getTag())
                {
                    switchLoginMode(1);
                }
                else if (1 == (int) tv_change_belle.getTag())
                {
                    switchLoginMode(2);
                }
            }
        });

        mTvForgetPwd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openActivity(ForgetPassWordActivity.class);
            }
        });

        // Picks the starting mode per channel: password mode with the common toggle, password mode
        // with the channel's own toggle and forgot-password link, or code mode with the toggle
        // kept invisible.
        if (AppConfig.isFeatureDisabled3())
        {
            // loginType is left at 1 here; the switchLoginMode call below sets it to 2 to match
            // the mode.
            loginMode = 2;
            tv_change.setVisibility(View.VISIBLE);
        }
        else if (AppConfig.isBelletoneChannel())
        {
            loginMode = 2;
            tv_change.setVisibility(View.GONE);
            tv_change_belle.setVisibility(View.VISIBLE);
            mTvForgetPwd.setVisibility(View.VISIBLE);
            mUserName.setHint("请输入工号或手机号");
            loginType = 2;
        }
        else
        {
            // INVISIBLE rather than GONE keeps the toggle's space in the layout while giving no
            // way to switch to password mode.
            loginMode = 1;
            tv_change.setVisibility(View.INVISIBLE);
            mTvForgetPwd.setVisibility(View.GONE);
            if (AppConfig.isTopsportsChannel())
            {
                mUserName.setHint("请输入手机号");
            }
            else
            {
                mUserName.setHint("邮箱或手机号");
            }
            loginType = 1;
        }

        // Applies the chosen mode to the panes, hints, tags and loginType; the click handlers
        // above depend on the tags this sets.
        switchLoginMode(loginMode);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Keyboard show and hide events from the layout arrive at onKeyboardStateChanged.
        parentView.setOnSizeChangedListenner(this);
        // Tapping outside the fields closes the soft keyboard.
        parentView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // Attached last, after the watchers and mode are in place; this also starts observing
        // other online clients.
        bindListeners();
    }


    /**
     * true sets the masked password variation and the closed-eye icon, false the visible-password
     * variation; changing the input type resets the cursor, so it is moved back to the end when
     * there is text.
     */
    private void setPasswordVisible(boolean passwordShowed)
    {
        if (passwordShowed)
        {
            //设置EditText文本为隐藏的
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ib_enablepwd.setBackgroundResource(R.drawable.pwd_disable);
        }
        else
        {
            //设置EditText文本为可见的
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ib_enablepwd.setBackgroundResource(R.drawable.pwd_enable);
        }
        //光标置于结尾
        if (et_password.getText() != null && !StringUtils.isEmpty(et_password.getText().toString()))
            et_password.setSelection(et_password.getText().toString().length());
    }

    /**
     * Current mode, 1 for code and 2 for password; doLogin and both input checks branch on it, and
     * any other value makes them skip the credential entirely.
     */
    int loginMode;

    /**
     * Applies a mode: sets loginMode, loginType and both toggle tags, empties the field of the
     * mode being entered (password for 2, code for 1) and shows that pane while hiding the other.
     */
    void switchLoginMode(int mode)
    {
        loginMode = mode;
        tv_change.setTag(mode);
        tv_change_belle.setTag(mode);
        if (2 == mode)
        {
            mUserName.setHint("请输入工号或手机号");
            et_password.setText("");
            et_password.setHint("请输入密码");
            tv_change.setText(R.string.loginin_mode_code);
            tv_change_belle.setText(R.string.loginin_mode_code);
            ll_dentifycode.setVisibility(View.GONE);
            ll_password.setVisibility(View.VISIBLE);
            loginType = 2;
        }
        else if (1 == mode)
        {
            if (AppConfig.isTopsportsChannel())
            {
                mUserName.setHint("请输入手机号");
            }
            else
            {
                mUserName.setHint("邮箱或手机号");
            }
            mIdentifyCode.setText("");
            mIdentifyCode.setHint("请输入验证码");
            tv_change.setText(R.string.loginin_mode_pwd);
            tv_change_belle.setText(R.string.loginin_mode_pwd);
            ll_dentifycode.setVisibility(View.VISIBLE);
            ll_password.setVisibility(View.GONE);
            loginType = 1;
        }

        // The forgot-password link appears only in the one channel, whatever the mode.
        if (AppConfig.isBelletoneChannel())
        {
            mTvForgetPwd.setVisibility(View.VISIBLE);
        }
        else
        {
            mTvForgetPwd.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the clear buttons, the get-code and login actions and the IME Go key, then registers
     * otherClientsObserver, which onDestroy unregisters.
     */
    private void bindListeners()
    {
        mClearUserName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mUserName.getText().clear();
            }
        });
        mClearIdentifyCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mIdentifyCode.getText().clear();
            }
        });


        // Requests a code for the current user name; outside the one channel the name must first
        // pass the email check or the exact phone length.
        mGetCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!AppConfig.isBelletoneChannel()) {
                    if ("email".equals(areaCode)) {
                        if (!ValidateUtils.isValidEmail(mUserName.getText().toString())) {
                            ToastUtil.show("请输入正确的邮箱账号");
                            return;
                        }
                    }else {
                        // Example with "+86" and length 11: "1380013800" has 10 characters and
                        // shows the phone-number toast without calling the presenter.
                        if (phoneNumLength != mUserName.getText().toString().length()) {
                            ToastUtil.show("请输入正确的手机号码");
                            return;
                        }
                    }
                }
                // checkUserNameInput only rejects an empty name, which matters in the channel that
                // skips the format checks above.
                if (checkUserNameInput())
                    presenter.postGetIdentifyCode(mUserName.getText().toString(),
                                                  EnvConfig.loginScene,areaCode);
            }
        });
        mLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doLogin();
            }
        });
        // The Go key on the code field starts login just as the button does.
        mIdentifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_GO)
                {
                    doLogin();
                }
                // Returning false leaves the default editor action handling in place.
                return false;
            }
        });
        // Registering with true starts delivering the list of other signed-in clients into
        // onlineClients; checkOnlineClients reads that list later.
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(otherClientsObserver, true);
    }

    /**
     * Validates the name as the get-code button does, checks the credential for the current mode,
     * disables the button, stores the credential, then posts the login either at once or after the
     * phone-state permission is granted.
     */
    private void doLogin()
    {
        if (!AppConfig.isBelletoneChannel()) {
            if("email".equals(areaCode))
            {
                if (!ValidateUtils.isValidEmail(mUserName.getText().toString()))
                {
                    ToastUtil.show("请输入正确的邮箱账号");
                    return;
                }
            }
            else
            {
                if (phoneNumLength != mUserName.getText().toString().length())
                {
                    ToastUtil.show("请输入正确的手机号码");
                    return;
                }
            }

        }
        if (checkUserNameInput() && checkPasswordInput())
        {
            // Disabling first means every exit below must end with the button restored, either by
            // onLoginReceived or by the permission-denied branch.
            setLoginButtonState(false);
            String credential = "";
            if (2 == loginMode)
            {
                credential = et_password.getText().toString().trim();
            }
            else if (1 == loginMode)
            {
                credential = mIdentifyCode.getText().toString().trim();
            }

            // The local variable shadows the field; this copy is what postLogin sends.
            this.credential = credential;

            // Before Android M permissions are granted at install time, so login goes straight
            // out; from M on, READ_PHONE_STATE is checked at run time first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                {
                    postLogin();
                }
                else
                {
                    requestPhonePermission();
                }
            }
            else
            {
                postLogin();
            }


        }
    }

    /**
     * Sends the trimmed name, the stored credential, the device udid, loginType, the randomKey
     * from the last code request (null if none was requested) and areaCode.
     */
    private void postLogin()
    {
        presenter.postLogin(mUserName.getText().toString().trim(), credential, DeviceIdUtil.getUdid(getContext()), loginType, randomKey,areaCode);
        // Empty hook; it is package-private in a non-final class, so a subclass can override it.
        onLoginPrepared();
    }

    /**
     * Ties the request made below to the check in onRequestPermissionsResult; READ_PHONE_STATE is
     * first in the array, and that first result is the one checked.
     */
    private final int requestCode = 1300;
    private final String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private void requestPhonePermission()
    {
        PermissionRequester.of(this).setRequestCode(requestCode).setPermissions(permissions).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Only the first grant result is checked, so login proceeds when the phone-state
        // permission is granted, whatever happens to the two storage permissions.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && this.requestCode == requestCode)
        {
            postLogin();
        }
        else
        {
            // On refusal the login button is re-enabled, since doLogin had disabled it.
            ToastUtil.showCenter("请确认已经有SD卡读写权限和设备读取权限");
            setLoginButtonState(true);
        }
    }

    void onLoginPrepared()
    {

    }



    // 设置登录按钮的状态
    private void setLoginButtonState(boolean isLogin)
    {
        // The false state shows the logging-in text and style and makes the button unclickable, so
        // repeated taps cannot send another login while one is pending.
        if (isLogin)
        {
            mLogin.setText(getString(R.string.loginin));
            mLogin.setBackgroundResource(R.drawable.bg_4radius_shape);
            mLogin.setTextColor(getResources().getColor(R.color.white));
        }
        else
        {
            mLogin.setText(getString(R.string.loginining));
            mLogin.setBackgroundResource(R.drawable.coverblack_8radius_shape);
            mLogin.setTextColor(getResources().getColor(R.color.font_content));
        }
        mLogin.setClickable(isLogin);
    }

    // 设置获取验证码按钮的状态
    private void setGetCodeState(boolean isGetCode, int time)
    {
        // true restores the normal get-code look; false greys the button and starts a countdown of
        // time seconds that restores it when done.
        if (isGetCode)
        {
            mGetCode.setBackgroundResource(R.drawable.bg_4radius_shape);
            mGetCode.setText(getString(R.string.get_identifycode));
            mGetCode.setTextColor(getResources().getColor(R.color.white));
        }
        else
        {
            mGetCode.setBackgroundResource(R.drawable.gray_8radius_shape);
            mGetCode.setTextColor(getResources().getColor(R.color.font_content));
            startCountdown(time);
        }
        // Clickability follows the state, so a new code cannot be requested while the countdown
        // runs.
        mGetCode.setClickable(isGetCode);
    }

    // 检查密码是否合法
    private boolean checkPasswordInput()
    {
        // Checks only the field that belongs to the current mode; it focuses that field and shows
        // a centered toast when it is empty.
        if (2 == loginMode)
        {
            if (TextUtils.isEmpty(et_password.getText().toString()))
            {
                ToastUtil.showCenterResource(R.string.please_input_password);
                et_password.requestFocus();
                return false;
            }
        }
        else if (1 == loginMode)
        {
            if (TextUtils.isEmpty(mIdentifyCode.getText().toString()))
            {
                ToastUtil.showCenterResource(R.string.please_input_identifycode);
                mIdentifyCode.requestFocus();
                return false;
            }
        }

        return true;
    }

    /**
     * Only tests for an empty name; the toast text depends on the mode and, in code mode, on the
     * channel.
     */
    private boolean checkUserNameInput()
    {
        boolean isInputValid = true;
        // 检查用户名
        if (TextUtils.isEmpty(mUserName.getText().toString()))
        {
            if (2 == loginMode)
                ToastUtil.showCenter("请输入工号或手机号");
            else if (1 == loginMode)
            {
                if (AppConfig.isTopsportsChannel())
                {
                    ToastUtil.showCenter("请输入手机号");
                }
                else
                {
                    ToastUtil.showCenter("请输入邮箱或手机号");
                }
            }

            mUserName.requestFocus();
            isInputValid = false;
        }
        return isInputValid;
    }

    @Override protected void initData()
    {
        // Links this view and the model to the presenter; the presenter calls made elsewhere in
        // this class need this step first.
        presenter.setVM(this, model);
    }

    /**
     * Last shown countdown value, kept so onDestroy can save it; 0 means no countdown is running.
     */
    private int remainSeconds;

    /**
     * Ticks once a second on a Timer thread and posts each update to the UI thread; the first tick
     * runs at once because the delay is 0.
     */
    public void startCountdown(int count)
    {
        // A one-element array so the anonymous classes can decrement a shared counter.
        final int[] countdown = {count};
        // Clears any earlier countdown so two timers never write the button text at once.
        cancelTimers();
        final Timer timer = new Timer();
        countdownTimer = timer;
        countdownTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // Ticks that arrive after the fragment has left its activity are dropped.
                if (getActivity() != null)
                {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // With count 60 the ticks show 60s, 59s and so on down to 1s; the 61st
                            // tick finds 0 and restores the button, so the wait lasts 60 seconds.
                            if (countdown[0] > 0)
                            {
                                mGetCode.setText(getString(R.string.get_identifycode_again, countdown[0] + "s"));
                                remainSeconds = countdown[0];
                            }
                            else
                            {
                                // count is the starting value; the true state ignores it and only
                                // restores the button.
                                setGetCodeState(true, count);
                                remainSeconds = 0;
                                // Stops the Timer captured in the local variable, which stays
                                // valid even if cancelTimers has cleared the field.
                                timer.cancel();
                            }
                            --countdown[0];
                        }
                    });
                }
            }
        };
        countdownTimer.schedule(countdownTask, 0, 1000);
    }


    /**
     * Returned by a successful code request and sent with every later login; it stays null until a
     * code has been requested.
     */
    private String randomKey;


    /**
     * Handles the code-request result by resultCode: 200 is inspected further, 400, 600 and 2106
     * show the server message, 2006 shows a dialog in one channel and a toast in others, and any
     * other code is ignored.
     */
    @Override
    public void onIdentifyCodeReceived(BaseBean bean)
    {
        switch (bean.getResultCode())
        {
            case 200:
            {
                GetIdentifyCodeBean imInfoBean = (GetIdentifyCodeBean) bean;
                // On success the name is saved for prefill, the countdown is allowed to persist,
                // the 60-second wait starts and the randomKey is kept for postLogin.
                if (imInfoBean.getError_code() == 0)
                {// 请求成功
                    AppPrefs.putPref("user_name", mUserName.getText().toString().trim());
                    // false lets onDestroy save and onResume restore the countdown; saveLoginInfo
                    // sets it back to true after a completed login.
                    AppPrefs.putPref("sms_code_need_clear", false);
                    // 显示倒计时
                    setGetCodeState(false, 60);
                    randomKey = imInfoBean.getResult().getRandom_key();
                }
                // Checked separately from 0, so other nonzero error codes under 200 show nothing.
                if (imInfoBean.getError_code() == 2105)
                {//用户名不存在
                    ToastUtil.showCenterResource(R.string.username_error);
                }
            }
            break;
            case 400:
            {
                if (bean != null)
                {
                    ToastUtil.show(bean.getErrorMsg());
                }
                else
                {
                    ToastUtil.show(getActivity().getString(R.string.no_reason_error));
                }
            }
            break;
            case 600:
            {
                ToastUtil.show(bean.getErrorMsg());
            }
            break;
            case 2006:
                if (AppConfig.isTopsportsChannel())
                {
                    DialogUtils.showDialogWithButtons(getActivity(), "温馨提示", "无法正常登录账号，建议检查手机号正确性，或尝试绑定手机号", "取消",
                                                     "查看绑定流程", new DialogListener()
                                                     {
                                                         @Override public void OnLeftButtonClicked()
                                                         {

                                                         }

                                                         // The right button opens a fixed page with an
                                                         // ACTION_VIEW intent; the left button only dismisses
                                                         // the dialog.
                                                         @Override public void OnRightButtonClicked()
                                                         {
                                                             Uri uri = Uri.parse("http://a.xiumi.us/board/v5/3kXvM/82842790");
                                                             Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                             startActivity(intent);
                                                         }
                                                     });

                }
                else
                {
                    ToastUtil.show(bean.getErrorMsg());
                }
                break;
            case 2106:
                ToastUtil.show(bean.getErrorMsg());
                break;
            default:
        }
    }

    /**
     * Handles the login result; on success it stores the token and the checked-phone flag and asks
     * for IM info, which continues the chain in onImInfoReceived.
     */
    @Override
    public void onLoginReceived(BaseBean bean)
    {
        // Restored first, so the button is usable again whatever the result code.
        setLoginButtonState(true);
        switch (bean.getResultCode())
        {
            case 200:
            {
                LoginForNativeBean loginBean = (LoginForNativeBean) bean;
                if (loginBean.getError_code() == 0)
                {
                    // loginResult is kept here because saveLoginInfo needs it later, after the IM
                    // steps finish.
                    if (loginBean != null && loginBean.getResult() != null && loginBean.getResult().getData() != null)
                    {
                        loginResult = loginBean;
                        AppPrefs.putPref("user_name", mUserName.getText().toString().trim());
                        String accessToken = loginBean.getResult().getData().getAccess_token();
                        AppPrefs.putPref("token", accessToken);
                        // Stores true only when checked_phone is exactly 1.
                        AppPrefs.putPref("is_checked_phone", loginBean.getResult().getData().getChecked_phone() != 1 ? false : true);
                        LogUtil.i("devuser", "access_token received");
                        // The access token is passed straight to the IM info request, so its
                        // result is handled by onImInfoReceived.
                        presenter.getImInfo(accessToken);
                    }
                }
                else
                {
                    // 2105 shows the local username_error string; 2006 and every other code show
                    // the server's own message.
                    if (loginBean.getError_code() == 2105)
                    {//用户名不存在
                        ToastUtil.showCenterResource(R.string.username_error);
                    }
                    else if (loginBean.getError_code() == 2006)
                    {
                        ToastUtil.showCenter(loginBean.getMessage());
                    }
                    else
                    {
                        ToastUtil.showCenter(loginBean.getMessage());
                    }
                }
            }
            break;
            case 400:
            {
                ToastUtil.showCenter(bean.getErrorMsg());
            }
            break;
            case 600:
            {
                ToastUtil.show(bean.getErrorMsg());
            }
            break;
            default:
        }
    }

    /**
     * Both are filled by the result callbacks before saveLoginInfo runs, and it reads both.
     */
    ImInfoBean imInfo;
    LoginForNativeBean loginResult;

    /**
     * Persists the session after the IM step: accid, the hide-IM flag, the login data with the
     * typed user name, tokens and the server device id, then marks the SMS countdown for clearing,
     * stops timers and requests user info, which leads to onUserInfoReceived.
     */
    void saveLoginInfo()
    {
        AppPrefs.putPref(AppPrefs.accidKey, imInfo.getResult().getAccid());
        // A can_talk value of 0 hides IM; any other value shows it.
        if (0 == imInfo.getResult().getCan_talk())
        {
            AppPrefs.putPref(AppPrefs.hideImKey, true);
        }
        else
        {
            AppPrefs.putPref(AppPrefs.hideImKey, false);
        }
        // Falls back to an empty name if the view reference was already cleared by onDestroy.
        String userName = (mUserName != null) ? mUserName.getText().toString().trim() : "";
        loginResult.getResult().getData().setUser_name(userName);
        AppPrefs.saveLoginData(loginResult.getResult().getData());
        if(AppConfig.isBelletoneChannel()) {
            AppPrefs.putPref(AppPrefs.pwdKey, et_password.getText().toString().trim());
        }


        AppPrefs.putPref("token", loginResult.getResult().getData().getAccess_token());
        StorageItem item = new StorageItem();
        // The server-issued device id goes into AppPrefs, UserPrefs and the unique-id file under
        // the same value.
        String deviceId = loginResult.getResult().getData().getEpp_device_id();
        item.setValue(deviceId);
        AppPrefs.putPref("deviceID-system", deviceId);
        UserPrefs.putValue("deviceID-system", deviceId);
        UniqueIdFile.saveUniqueId(deviceId);
        UserPrefs.putValue("extra-system", loginResult.getResult().getData().getExtra_info());
        AppPrefs.putPref("refresh_token", loginResult.getResult().getData().getRefresh_token());
        // true stops onResume from restoring, and onDestroy from saving, the code countdown after
        // a completed login.
        AppPrefs.putPref("sms_code_need_clear", true);
        cancelTimers();
        // The user info request is what finally opens MainActivity, through onUserInfoReceived.
        presenter.getUserInfo();
    }

    /**
     * Saves the IM account and token in the NIM preference store, apart from the AppPrefs copies.
     */
    private void savePreferences(String account, String token)
    {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    /**
     * Applies the saved notification toggle and status-bar config to NIM; without a saved config
     * it uses the cache's default and saves it, then sets the launcher icon as the small icon.
     */
    private void setupNotification()
    {
        // 初始化消息提醒配置
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 状态栏通知配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        if (statusBarNotificationConfig == null)
        {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        statusBarNotificationConfig.notificationSmallIconId = R.mipmap.ic_launcher;
        // Pushes the possibly updated config to NIM so the icon change takes effect.
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    /**
     * Signs into NIM with the accid and token from the IM info; only on success does it save NIM
     * preferences, set up notifications and run saveLoginInfo.
     */
    void doNimLogin(final ImInfoBean bean)
    {
        NimUIKit.doLogin(new LoginInfo(bean.getResult().getAccid(), bean.getResult().getToken()), new RequestCallback()
        {
            @Override public void onSuccess(Object o)
            {
                // The success result is cast to LoginInfo and handed to the helper below.
                onLoginSuccess((LoginInfo) o);
            }

            // Order here matters: account and preferences first, then notifications, then
            // saveLoginInfo, which starts the user info request.
            public void onLoginSuccess(LoginInfo loginInfo)
            {
                DemoCache.setAccount(bean.getResult().getAccid());
                savePreferences(bean.getResult().getAccid(), bean.getResult().getToken());
                setupNotification();
                saveLoginInfo();
            }

            // On failure the flow stops here with a toast; no session data is saved.
            @Override public void onFailed(int i)
            {
                ToastUtil.showWithDuration("登录失败(202)", Toast.LENGTH_SHORT);
            }

            @Override public void onException(Throwable throwable)
            {
                ToastUtil.showWithDuration("登录失败(202)", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Signs other clients of types 1 and 2 out before NIM login; with no list yet, an empty list
     * or no such clients, it logs in right away.
     */
    private void checkOnlineClients(final ImInfoBean bean)
    {
        // Null means the observer has not reported yet, which is treated as no other clients.
        if (onlineClients == null)
        {
            doNimLogin(bean);
        }
        else if (onlineClients.size() >= 1)
        {
            // Counts the clients to kick first so the login waits for all of them.
            int kickCount = 0;
            for (OnlineClient client : onlineClients)
            {
                if (client.getClientType() == 1 || client.getClientType() == 2)
                {
                    kickCount++;
                }
            }
            // An array so each kick callback can decrement the shared count.
            final int[] pendingKicks = {kickCount};
            // No clients of types 1 or 2 means the loop below sends no kicks, so login happens
            // here.
            if (kickCount == 0)
            {
                doNimLogin(bean);
            }
            for (int i = 0; i < onlineClients.size(); i++)
            {
                // 按其他在线端的类型决定是否先踢下线
                switch (onlineClients.get(i).getClientType())
                {
                    case 1:
                    case 2:
                        // One kick request per client of type 1 or 2; each success lowers the
                        // shared count.
                        NIMClient.getService(AuthService.class).kickOtherClient(onlineClients.get(i)).setCallback(new RequestCallback()
                        {
                            @Override public void onSuccess(Object o)
                            {
                                onKickSuccess((Void) o);
                            }

                            public void onKickSuccess(Void aVoid)
                            {
                                // Example: clients of types 1, 2 and 16 give a count of 2; after
                                // both kicks succeed it reaches 0 and login starts once.
                                if (--pendingKicks[0] == 0)
                                {
                                    doNimLogin(bean);
                                }
                            }

                            // A failed kick only shows a toast; the count never reaches 0, so
                            // login does not start.
                            @Override public void onFailed(int i)
                            {
                                ToastUtil.showWithDuration("登录失败(202)", Toast.LENGTH_SHORT);
                            }

                            @Override public void onException(Throwable throwable)
                            {
                                ToastUtil.showWithDuration("登录失败(202)", Toast.LENGTH_SHORT);
                            }
                        });
                        break;
                    // Clients of types 4 and 16, and all other types, stay signed in.
                    case 4:
                        break;
                    case 16:
                        break;
                    default:
                        break;
                }
            }
        }
        else
        {
            // Reached for an empty list, which counts as no other clients.
            doNimLogin(bean);
        }

    }

    /**
     * Latest list pushed by otherClientsObserver; it stays null until the first event.
     */
    private List<OnlineClient> onlineClients;

    /**
     * Only keeps the newest list; it is registered in bindListeners and removed in onDestroy.
     */
    Observer<List<OnlineClient>> otherClientsObserver = new Observer<List<OnlineClient>>()
    {
        @Override
        public void onEvent(List<OnlineClient> onlineClients)
        {
            LoginFragment.this.onlineClients = onlineClients;
        }
    };

    /**
     * Handles the IM info result: an empty accid stops with a toast, is_login equal to 1 goes
     * through the other-client check and NIM login, any other is_login value saves the session
     * directly without NIM.
     */
    @Override
    public void onImInfoReceived(BaseBean bean)
    {
        switch (bean.getResultCode())
        {
            case 200:
            {
                ImInfoBean imInfoBean = (ImInfoBean) bean;
                // imInfo is set only when the result is present, since saveLoginInfo reads its
                // accid and can_talk.
                if (imInfoBean.getError_code() == 0)
                {
                    if (imInfoBean != null && imInfoBean.getResult() != null)
                    {
                        imInfo = imInfoBean;
                        if (TextUtils.isEmpty(imInfoBean.getResult().getAccid()))
                        {
                            ToastUtil.showCenter("登录失败(203)");
                        }
                        else
                        {
                            // Both branches end in saveLoginInfo, either directly or after NIM
                            // login succeeds.
                            if (1 == imInfoBean.getResult().getIs_login())
                            {
                                checkOnlineClients(imInfoBean);
                            }
                            else
                            {
                                saveLoginInfo();
                            }
                        }
                    }
                }
                else
                {
                    // As in onLoginReceived, 2105 uses the local string and other codes show the
                    // server message.
                    if (imInfoBean.getError_code() == 2105)
                    {//用户名不存在
                        ToastUtil.showCenterResource(R.string.username_error);
                    }
                    else if (imInfoBean.getError_code() == 2006)
                    {
                        ToastUtil.showCenter(imInfoBean.getMessage());
                    }
                    else
                    {
                        ToastUtil.showCenter(imInfoBean.getMessage());
                    }

                }
            }
            break;
            // 400 shows the error message; other result codes are ignored, leaving the user on
            // this screen.
            case 400:
            {
                ToastUtil.showCenter(bean.getErrorMsg());
            }
            break;
            default:
        }
    }

    /**
     * The last step of the chain; a null bean is ignored.
     */
    @Override
    public void onUserInfoReceived(BaseBean bean)
    {
        if (bean != null)
        {
            switch (bean.getResultCode())
            {
                case 200:
                    try
                    {
                        LightUserInfoBean loginModel = (LightUserInfoBean) bean;
                        // The profile fields are stored only when company is non-empty, but
                        // MainActivity opens either way.
                        if (!TextUtils.isEmpty(loginModel.getResult().getCompany()))
                        {
                            AppPrefs.putPref("company", loginModel.getResult().getCompany());
                            UserPrefs.putValue("user-system", JsonUtils.toJsonUnescaped(loginModel.getResult()));
                            UserPrefs.putValue("sso_login_name", loginModel.getResult().getSso_login_name());
                            UserPrefs.putValue("name_cn",loginModel.getResult().getName_cn());
                            UserPrefs.putValue("department",loginModel.getResult().getDepartment());
                        }
                        openActivity(MainActivity.class);
                    }
                    catch (Exception e)
                    {
                        // Any exception in the cast, the reads or the stores shows this toast
                        // instead of opening MainActivity.
                        ToastUtil.showCenter("登录失败(204)");
                    }
                    break;
                // Any other result code shows the server message and stays here.
                default:
                    ToastUtil.show(bean.getErrorMsg());
                    break;
            }
        }
    }

    /**
     * Also sets the statistics source to LOGIN as a side effect before enabling statistics.
     */
    @Override protected boolean isStatisticsEnabled()
    {
        statisticsSource = StatisticsConstants.LOGIN;
        return true;
    }

    /**
     * Restores an unfinished code countdown saved by onDestroy, subtracting the time spent away;
     * stale values are cleared.
     */
    @Override public void onResume()
    {
        // 恢复验证码倒计时
        boolean needClear = (boolean) AppPrefs.getPref("sms_code_need_clear", false);
        // Skipped after a completed login, when saveLoginInfo has set the flag to true.
        if (!needClear)
        {
            exitTime = (long) AppPrefs.getPref("sms_code_exit_system_time", 0l);
            remainSeconds = (int) AppPrefs.getPref("sms_code_remain_seconds", 0);
            // Example: 45 seconds saved with an exit 20 seconds ago gives 45 - 20 = 25, so the
            // countdown resumes at 25; 50 seconds away gives -5 and the saved values are cleared.
            int remainSecondsNow = remainSeconds - (int) ((System.currentTimeMillis() - exitTime) / 1000);
            if (exitTime > 0 && remainSeconds > 0 && remainSecondsNow > 0)
            {
                setGetCodeState(false, remainSecondsNow);
            }
            else
            {
                // Clearing both keys keeps a later resume from restoring an expired countdown.
                AppPrefs.putPref("sms_code_remain_seconds", 0);
                AppPrefs.putPref("sms_code_exit_system_time", 0l);
            }
        }
        // The countdown is restored before the superclass's onResume runs.
        super.onResume();
    }

    /**
     * Saves the running countdown with the current time, stops timers, unregisters the
     * other-client observer and drops the input views.
     */
    @Override public void onDestroy()
    {
        boolean needClear = (boolean) AppPrefs.getPref("sms_code_need_clear", false);
        // Saved only when a countdown is running and no login has completed since the last code
        // request.
        if (!needClear && remainSeconds > 0)
        {
            AppPrefs.putPref("sms_code_exit_system_time", System.currentTimeMillis());
            AppPrefs.putPref("sms_code_remain_seconds", remainSeconds);
        }
        cancelTimers();
        // false removes the observer registered in bindListeners.
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(otherClientsObserver, false);
        super.onDestroy();

        // Cleared after super.onDestroy; saveLoginInfo checks mUserName for null because of this.
        if (mUserName != null)
        {
            mUserName = null;
        }

        if (mIdentifyCode != null)
        {
            mIdentifyCode = null;
        }
        if (et_password != null)
        {
            et_password = null;
        }
    }

    /**
     * Hides the logo while the keyboard is up to free space; in the one channel the version label
     * is hidden with it.
     */
    @Override
    public void onKeyboardStateChanged(boolean isKeyboardUp, int newWidth, int newHeight)
    {
        if (isKeyboardUp)
        {
            loginLogo.setVisibility(View.GONE);
            if(AppConfig.isBelletoneChannel()) {
                version.setVisibility(View.GONE);
            }
        }
        else
        {
            loginLogo.setVisibility(View.VISIBLE);
            if(AppConfig.isBelletoneChannel()) {
                version.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cancels and forgets both the Timer and its task; safe to call when no countdown is running.
     */
    private void cancelTimers()
    {
        // there is a timer for countdown
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null)
        {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * Time the app was last left during a countdown, read back from AppPrefs in onResume.
     */
    private long exitTime;
    int pendingFlagA = 0;
    int pendingFlagB = 0;
    /**
     * A message with what equal to 3 opens the developer screen using this fragment's context.
     */
    Handler developerHandler = new Handler()
    {
        @Override public void dispatchMessage(Message msg)
        {
            super.dispatchMessage(msg);
            int what = (Integer) msg.obj;
            if (3 == msg.what)
            {
                DeveloperActivity.start(LoginFragment.this.getContext());
            }
        }
    };
}
