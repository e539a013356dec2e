/*
 * Builds the personal-center tab from a server response: a business card, server-ordered modules
 * of rows in four templates, a settings row and a version line, all placed in one container that
 * is emptied before each rebuild. Loads come from initData, from onHiddenChanged when the tab is
 * shown, and from a local "refresh_avatar" broadcast; the first two stop once loggingOut is set.
 * The logout dialog's right button records a statistics row and asks the presenter to exit, and a
 * successful reply drops the saved login and opens the login screen. Long-pressing the version
 * line starts a check that may replace the stored device id.
 */
package com.lorvoza.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.BigPictureActivity;
import com.lorvoza.app.activity.LoginActivity;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.activity.MyQRCodeActivity;
import com.lorvoza.app.activity.SettingsHomeActivity;
import com.lorvoza.app.db.StatisticsConstants;
import com.lorvoza.app.db.StatisticsDBHelper;
import com.lorvoza.app.db.StatisticsData;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.entity.BusinessCard;
import com.lorvoza.app.entity.ExitBean;
import com.lorvoza.app.entity.LoginForNativeData;
import com.lorvoza.app.entity.UuidBlacklistBean;
import com.lorvoza.app.entity.UuidNeedUpdateBean;
import com.lorvoza.app.model.MainPersonalCenterModel;
import com.lorvoza.app.presenter.MainPersonalCenterPresenter;
import com.lorvoza.app.widget.CircleImageView;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import unnamed.AppConfig;
import unnamed.ActivityStackManager;
import unnamed.DialogListener;
import unnamed.DeviceInfo2;
import unnamed.FeedbackHelper;
import unnamed.ImageLoaderHelper;
import unnamed.JsonUtils;
import unnamed.PersonContract;
import unnamed.AppPrefs;
import unnamed.ToastUtil;
import unnamed.UrlOpenUtils;
import unnamed.UuidFile;

/**
 * presenter and model come from BaseFragment; initData connects them to this view, and every
 * request below goes through that presenter.
 */
public class MainPersonalCenterFragment extends BaseFragment<MainPersonalCenterPresenter, MainPersonalCenterModel>
        implements PersonContract.PersonView, DialogListener {

    /**
     * Receives every row built by onPersonInfoReceived; assigned by
     * MainPersonalCenterFragment_ViewBinding.
     */
    @BindView(R.id.container)
    LinearLayout container;
    /**
     * Host context kept from onAttach; the row click listeners pass it to UrlOpenUtils.
     */
    Context context;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the fragment
     * rather than its view.
     */
    AvatarRefreshReceiver avatarReceiver;

    /**
     * Once true it stays true for this instance; only a successful exit reply sets it.
     */
    private boolean loggingOut = false;//退出登录时不再发请求

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //监听刷新图标的广播
        avatarReceiver = new AvatarRefreshReceiver();
        // Only the "refresh_avatar" action matches, and LocalBroadcastManager delivers only
        // broadcasts sent within this process.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_avatar");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(avatarReceiver, intentFilter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal;
    }

    @Override
    protected void initData() {
        // Must run before loadPersonInfo, which calls the presenter.
        presenter.setVM(this, model);
        // A tab that is shown from the start never gets onHiddenChanged(false), so it loads here.
        if (!isHidden() && !loggingOut) {
            loadPersonInfo();
        }
    }

    @Override
    protected void initViews() {
        titleBar.setTitleBarText(R.string.main_tab_personal);
        // The feedback icon and its listener are installed only when feedback is enabled; the back
        // and first menu callbacks are left empty.
        if (AppConfig.isFeedbackEnabled()) {
            titleBar.setMenuIcon2(R.drawable.feedback);
            titleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
                @Override
                public void backListener(View v) {

                }

                @Override
                public void menuListener(View v) {

                }

                @Override
                public void menu2Listener(View v) {
                    FeedbackHelper.openSavedFeedback();
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads every time the tab becomes visible, so returning to it always fetches fresh
        // data; hiding it does nothing.
        if (!hidden && !loggingOut) {
            this.loadPersonInfo();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden tab is still paused with its activity, so page statistics are recorded only
        // when this fragment is MainActivity's current one; the cast requires the host to be
        // MainActivity.
        if (((MainActivity) getActivity()).getCurrentFragment() instanceof MainPersonalCenterFragment) {
            recordPageStatistics(true);
        }
    }

    /**
     * Sends the stored token and user id to the presenter, with an empty token and id 0 as the
     * defaults passed to getPref; the reply is handled by onPersonInfoReceived.
     */
    private void loadPersonInfo() {
        //请求个人信息
        String uid = String.valueOf(AppPrefs.getPref("token", ""));
        int userId = (Integer) AppPrefs.getPref("user_id", 0);
        presenter.getPersonInfo(userId, uid);
    }

    @Override
    public void onPersonInfoReceived(BaseBeanForJsonString baseBeanForJsonString) {
        // Only 200 builds the page; 400 and 600 show the server's message, and any other code
        // leaves the current views untouched.
        switch (baseBeanForJsonString.getResultCode()) {
            case 200:
                // Cleared first because this runs on every load; without it each reload would
                // append another full copy of the page.
                container.removeAllViews();
                JsonObject jsonObject = baseBeanForJsonString.getJsonElement().getAsJsonObject();

                //解析
                String businessCard = jsonObject.get("business_card").getAsJsonObject().toString();
                final BusinessCard businessCard1 = JsonUtils.fromJson(businessCard, BusinessCard.class);

                // Inflated with no parent, so the layout_ attributes on its root are not applied;
                // addView later gives it the container's default layout params.
                View  newView= LayoutInflater.from(getContext()).inflate(R.layout.business_card, null, false);

                CircleImageView iv_user_icon = (CircleImageView) newView.findViewById(R.id.iv_user_icon);
                TextView tv_username = (TextView) newView.findViewById(R.id.tv_username);
                TextView tv_englishname = (TextView) newView.findViewById(R.id.tv_englishname);
                TextView tv_department = (TextView) newView.findViewById(R.id.tv_department);
                TextView tv_company = (TextView) newView.findViewById(R.id.tv_company);
                ImageView iv_company_icon = (ImageView) newView.findViewById(R.id.iv_company_icon);

                //设置值
                ImageLoaderHelper.displayImage(iv_user_icon, businessCard1.getAvatar_path(),
                        R.drawable.default_icon);

                //设置大图打开
                iv_user_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the avatar opens it full size, using the path from the final
                        // businessCard1 captured by this listener.
                        BigPictureActivity.start(getActivity(), businessCard1.getAvatar_path());
                    }
                });

                tv_username.setText(businessCard1.getName_cn());
                tv_englishname.setText(businessCard1.getName_english());

                // Neither title nor department hides the line, one alone is shown as it is, and
                // both are joined by "/" or by a line break when too wide; getCompany_info() must
                // not be null.
                if (TextUtils.isEmpty(businessCard1.getCompany_info().getTitle())) {
                    if (TextUtils.isEmpty(businessCard1.getCompany_info().getDepartment())) {
                        tv_department.setVisibility(View.GONE);
                    } else {
                        tv_department.setText(businessCard1.getCompany_info().getDepartment());
                    }
                } else {
                    if (TextUtils.isEmpty(businessCard1.getCompany_info().getDepartment())) {
                        tv_department.setText(businessCard1.getCompany_info().getTitle());
                    } else {
                        StringBuilder depText = new StringBuilder(businessCard1.getCompany_info().getTitle()
                                + "/" + businessCard1.getCompany_info().getDepartment());
                        //英文字母计1个宽度，其他字符计2个
                        int len = 0;
                        // Digits, spaces and the "/" separator also count as 2.
                        for (int ci = 0; ci < depText.length(); ci++) {
                            char c = depText.charAt(ci);
                            if (c >= 'A' && c <= 'Z') {
                                len += 1;
                            } else if (c >= 'a' && c <= 'z') {
                                len += 1;
                            } else {
                                len += 2;
                            }
                        }
                        // Example: "Manager/Research and Development" counts 7+2+8+2+3+2+11 = 35,
                        // which reaches 32, so title and department go on two lines; 15 Chinese
                        // characters plus the slash already make 32.
                        if (len >= 32) {
                            tv_department.setText(businessCard1.getCompany_info().getTitle()
                                    + "\n" + businessCard1.getCompany_info().getDepartment());
                        } else {
                            tv_department.setText(businessCard1.getCompany_info().getTitle()
                                    + "/" + businessCard1.getCompany_info().getDepartment());
                        }
                    }
                }
                // Company name and logo are set even when the department line is hidden.
                tv_company.setText(businessCard1.getCompany_info().getCompany());
                ImageLoaderHelper.displayImage(iv_company_icon, businessCard1.getCompany_info().getCompany_avatar(), R.drawable.icon_default_logo);
                // The rest of the card opens the same card with its QR code.
                newView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyQRCodeActivity.start(getActivity());
                    }
                });
                // The card is always the container's first child, ahead of every module row.
                container.addView(newView);

                // show_order.modules lists keys in display order, and each key names a sibling
                // object of jsonObject holding a title and a detail array; with modules ["a","b"],
                // jsonObject.a is drawn before jsonObject.b.
                JsonObject jsonObjectOrder = jsonObject.getAsJsonObject("show_order");
                JsonArray jsonArray = jsonObjectOrder.getAsJsonArray("modules");

                for (int k = 0; k < jsonArray.size(); k++) {

                    // Precondition: every listed key must be present in the response as an object.
                    JsonObject jsonMod = jsonObject.getAsJsonObject(jsonArray.get(k).getAsString());

                    String title = jsonMod.get("title").getAsString();
                    // A module with an empty title gets no header row, so its detail rows follow
                    // the previous separator directly.
                    if (!TextUtils.isEmpty(title)) {
                        //新增标题栏
                        View moduleTitle = LayoutInflater.from(getContext()).inflate(R.layout.module_title, null, false);
                        TextView tv_title = (TextView) moduleTitle.findViewById(R.id.tv_title);
                        tv_title.setText(jsonMod.get("title").getAsString());
                        container.addView(moduleTitle);
                    }


                    JsonArray array = jsonMod.getAsJsonArray("detail");
                    // Each detail item must carry click and template_type, plus the text fields
                    // its template reads below.
                    for (int i = 0; i < array.size(); i++) {
//                      数据
                        final boolean click = array.get(i).getAsJsonObject().get("click").getAsBoolean();
                        int type = array.get(i).getAsJsonObject().get("template_type").getAsInt();
                        // template_type picks the layout: 1 and 2 show icon and text in different
                        // layouts, 3 shows title and info side by side, 4 shows heading,
                        // subheading, a time range and an icon; any other value adds no row but
                        // still gets a divider.
                        if (type == 1) {
                            View moduleTypeOne = LayoutInflater.from(getContext()).inflate(R.layout.module_type_one, null, false);
                            TextView tv_text = (TextView) moduleTypeOne.findViewById(R.id.tv_text);
                            CircleImageView iv_icon = (CircleImageView) moduleTypeOne.findViewById(R.id.iv_icon);
                            final ImageView iv_more = (ImageView) moduleTypeOne.findViewById(R.id.iv_more);
                            final View view_left = moduleTypeOne.findViewById(R.id.view_left);
                            View view_right = moduleTypeOne.findViewById(R.id.view_right);

                            tv_text.setText(array.get(i).getAsJsonObject().get("info").getAsString());
                            ImageLoaderHelper.displayImage(iv_icon, array.get(i).getAsJsonObject().get("icon").getAsString(),
                                    R.drawable.default_icon);

                            // Declared final so the click listener can capture it; its value is
                            // fixed when the row is built.
                            final String gotoUrl = array.get(i).getAsJsonObject().get("goto_url").getAsString();
                            String alignment = array.get(i).getAsJsonObject().get("alignment").getAsString();
                            // The spacer opposite the requested side gets weight 1 and absorbs the
                            // spare width in the row; any other alignment value keeps the layout's
                            // own params.
                            if ("left".equals(alignment)) {
                                view_right.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                            } else if ("right".equals(alignment)) {
                                view_left.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                            }


                            // Only clickable items show the more arrow and get a listener; an
                            // empty goto_url then shows a short toast instead of opening anything.
                            if (click) {
                                iv_more.setVisibility(View.VISIBLE);

                                moduleTypeOne.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(gotoUrl)) {
                                            UrlOpenUtils.openUrl(context, gotoUrl);
                                        } else {
                                            ToastUtil.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                            } else {
                                iv_more.setVisibility(View.GONE);
                            }

                            container.addView(moduleTypeOne);

                        } else if (type == 2) {
                            // Handled exactly like type 1, only with its own layout.
                            View moduleTypeTwo = LayoutInflater.from(getContext()).inflate(R.layout.module_type_two, null, false);
                            TextView tv_text = (TextView) moduleTypeTwo.findViewById(R.id.tv_text);
                            CircleImageView iv_icon = (CircleImageView) moduleTypeTwo.findViewById(R.id.iv_icon);
                            final ImageView iv_more = (ImageView) moduleTypeTwo.findViewById(R.id.iv_more);
                            final View view_left = moduleTypeTwo.findViewById(R.id.view_left);
                            View view_right = moduleTypeTwo.findViewById(R.id.view_right);


                            tv_text.setText(array.get(i).getAsJsonObject().get("info").getAsString());
                            ImageLoaderHelper.displayImage(iv_icon, array.get(i).getAsJsonObject().get("icon").getAsString(),
                                    R.drawable.default_icon);

                            final String gotoUrl = array.get(i).getAsJsonObject().get("goto_url").getAsString();
                            String alignment = array.get(i).getAsJsonObject().get("alignment").getAsString();
                            if ("left".equals(alignment)) {
                                view_right.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                            } else if ("right".equals(alignment)) {
                                view_left.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                            }

                            if (click) {
                                iv_more.setVisibility(View.VISIBLE);
                                moduleTypeTwo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(gotoUrl)) {
                                            UrlOpenUtils.openUrl(context, gotoUrl);
                                        } else {
                                            ToastUtil.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                            } else {
                                iv_more.setVisibility(View.GONE);
                            }

                            container.addView(moduleTypeTwo);

                        } else if (type == 3) {
                            // Type 3 has no icon; title goes in the left text view and info in the
                            // right one.
                            View moduleTypeThree = LayoutInflater.from(getContext()).inflate(R.layout.module_type_three, null, false);
                            TextView tv_text_left = (TextView) moduleTypeThree.findViewById(R.id.tv_text_left);
                            TextView tv_text_right = (TextView) moduleTypeThree.findViewById(R.id.tv_text_right);
                            final ImageView iv_more = (ImageView) moduleTypeThree.findViewById(R.id.iv_more);
                            View view_left = moduleTypeThree.findViewById(R.id.view_left);
                            View view_right = moduleTypeThree.findViewById(R.id.view_right);

                            tv_text_left.setText(array.get(i).getAsJsonObject().get("title").getAsString());
                            tv_text_right.setText(array.get(i).getAsJsonObject().get("info").getAsString());

                            final String gotoUrl = array.get(i).getAsJsonObject().get("goto_url").getAsString();
                            String alignment = array.get(i).getAsJsonObject().get("alignment").getAsString();
                            if ("left".equals(alignment)) {
                                view_right.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                            } else if ("right".equals(alignment)) {
                                view_left.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                            }

                            if (click) {
                                iv_more.setVisibility(View.VISIBLE);
                                moduleTypeThree.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(gotoUrl)) {
                                            UrlOpenUtils.openUrl(context, gotoUrl);
                                        } else {
                                            ToastUtil.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                            } else {
                                iv_more.setVisibility(View.GONE);
                            }

                            container.addView(moduleTypeThree);

                        } else if (type == 4) {
                            View moduleTypeFour = LayoutInflater.from(getContext()).inflate(R.layout.module_type_four, null, false);
                            TextView tv_top = (TextView) moduleTypeFour.findViewById(R.id.tv_top);
                            TextView tv_middle = (TextView) moduleTypeFour.findViewById(R.id.tv_middle);
                            TextView tv_bottom = (TextView) moduleTypeFour.findViewById(R.id.tv_bottom);
                            ImageView iv_icon = (ImageView) moduleTypeFour.findViewById(R.id.iv_icon);
                            final ImageView iv_more = (ImageView) moduleTypeFour.findViewById(R.id.iv_more);

                            tv_top.setText(array.get(i).getAsJsonObject().get("heading").getAsString());
                            tv_middle.setText(array.get(i).getAsJsonObject().get("subheading").getAsString());
                            // start_time and end_time are joined with "-" as given, without any
                            // parsing.
                            tv_bottom.setText(array.get(i).getAsJsonObject().get("start_time").getAsString()
                                    + "-" + array.get(i).getAsJsonObject().get("end_time").getAsString());
                            ImageLoaderHelper.displayImage(iv_icon, array.get(i).getAsJsonObject().get("icon").getAsString(),
                                    R.drawable.icon_default_logo);

                            // Type 4 reads no alignment field; only the click handling matches the
                            // other templates.
                            final String gotoUrl = array.get(i).getAsJsonObject().get("goto_url").getAsString();
                            if (click) {
                                iv_more.setVisibility(View.VISIBLE);
                                moduleTypeFour.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(gotoUrl)) {
                                            UrlOpenUtils.openUrl(context, gotoUrl);
                                        } else {
                                            ToastUtil.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                            } else {
                                iv_more.setVisibility(View.GONE);
                            }

                            container.addView(moduleTypeFour);

                        }

                        // Divider lines go between the rows of one module, not after its last row.
                        if (i < array.size() - 1) {
                            View moduleLineView = LayoutInflater.from(getContext()).inflate(R.layout.module_line_view, null, false);
                            container.addView(moduleLineView);
                        }

                    }

                    // This holds for every k in the loop, so each module, the last one included,
                    // ends with a separator before the settings row.
                    if (k < jsonArray.size()) {
                        View moduleSeperateView = LayoutInflater.from(getContext()).inflate(R.layout.module_separate_view, null, false);
                        container.addView(moduleSeperateView);
                    }

                }

                //新增设置
                View moduleSetting = LayoutInflater.from(getContext()).inflate(R.layout.module_type_one, null, false);
                TextView tv_text = (TextView) moduleSetting.findViewById(R.id.tv_text);
                CircleImageView iv_icon = (CircleImageView) moduleSetting.findViewById(R.id.iv_icon);
                View view_right = moduleSetting.findViewById(R.id.view_right);
                tv_text.setText(getString(R.string.setting));
                iv_icon.setImageResource(R.drawable.setting);

                view_right.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                moduleSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(SettingsHomeActivity.class);
                    }
                });

                container.addView(moduleSetting);


                //新增隔断
                View moduleSeparateView = LayoutInflater.from(getContext()).inflate(R.layout.module_separate_view, null, false);
                container.addView(moduleSeparateView);

                //新增隔断
                View moduleSeparateView2 = LayoutInflater.from(getContext()).inflate(R.layout.module_separate_view, null, false);
                container.addView(moduleSeparateView2);

                //新增版本号
                View moduleVersionInfo = LayoutInflater.from(getContext()).inflate(R.layout.version_info, null, false);
                TextView tv_version = (TextView) moduleVersionInfo.findViewById(R.id.tv_version);

                tv_version.setText(getText(R.string.version_info_new) + " " + AppConfig.getVersionName(getContext()));
                tv_version.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only a device that already has a saved uuid asks whether it needs an
                        // update; the reply is handled by onNeedUpdateReceived.
                        if (UuidFile.hasUuid()) {
                            String uuid = UuidFile.loadUuid();
                            presenter.uuidNeedUpdate(uuid);
                        }
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
                container.addView(moduleVersionInfo);

                break;
            case 600:
            case 400:
                ToastUtil.show(baseBeanForJsonString.getErrorMsg());
                break;
        }
    }

    @Override
    public void onExitReceived(BaseBean baseBean) {
        // Logs out only on 200 with a non-null result; a 200 with a null result shows a generic
        // error toast, and other codes do nothing.
        switch (baseBean.getResultCode()) {
            case 200:
                ExitBean exitBean = (ExitBean) baseBean;
                if (exitBean == null) {
                    ToastUtil.show(getActivity().getString(R.string.no_reason_error));
                    return;
                }

                if (exitBean.getResult() == null) {
                    ToastUtil.show(getActivity().getString(R.string.no_reason_error));
                    return;
                }

                //记录退出
                loggingOut = true;
                // Finishes every tracked activity, then saves a null login before signing out of
                // the IM service.
                ActivityStackManager.getInstance().finishAll();
                AppPrefs.saveLoginData((LoginForNativeData) null);

                //注销IM
                NIMClient.getService(AuthService.class).logout();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
        }
    }

    @Override
    public void onBlacklistReceived(BaseBean baseBean) {
        // Reply to the uuidBlacklist request sent from onNeedUpdateReceived; non-200 replies are
        // ignored, and in both inner branches an id is saved.
        if (baseBean.getResultCode() == 200) {
            UuidBlacklistBean uuidBlacklistBean = (UuidBlacklistBean) baseBean;
            // error_code 0 with a null result also falls to the else branch and shows only the
            // server message, if there is one.
            if (uuidBlacklistBean.getError_code() == 0 && uuidBlacklistBean.getResult() != null) {
                //在黑名单内且得到正确的uuid
                if (uuidBlacklistBean.getResult().isIn_black_list()
                        && !TextUtils.isEmpty(uuidBlacklistBean.getResult().getUuid())) {
                    UuidFile.saveUuid(uuidBlacklistBean.getResult().getUuid());
                } else { //不在黑名单内或者返回的uuid为空时，使用本机标识作为uuid保存
                    String uuid = DeviceInfo2.getUniqueId();
                    UuidFile.saveUuid(uuid);
                }
            } else {
                if (!TextUtils.isEmpty(baseBean.getErrorMsg())) {
                    ToastUtil.show(baseBean.getErrorMsg());
                }
            }
        }

    }

    @Override
    public void onNeedUpdateReceived(BaseBean baseBean) {
        // Non-200 replies are ignored; the saved id is dropped and a blacklist check started only
        // when need_update is true and deletion leaves no uuid file, so a failed delete ends the
        // chain here.
        if (baseBean.getResultCode() == 200) {
            UuidNeedUpdateBean uuidNeedUpdateBean = (UuidNeedUpdateBean) baseBean;
            if (uuidNeedUpdateBean.getError_code() == 0) {
                if (uuidNeedUpdateBean.getResult() != null
                        && uuidNeedUpdateBean.getResult().isNeed_update()) {
                    //删除已保存的uuid后重新获取黑名单
                    if (UuidFile.deleteUuid() && !UuidFile.hasUuid()) {
                        String uuid = DeviceInfo2.getUniqueId();
                        // Asks with this device's own id; onBlacklistReceived then decides which
                        // id to save.
                        presenter.uuidBlacklist(uuid);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(baseBean.getErrorMsg())) {
                    ToastUtil.show(baseBean.getErrorMsg());
                }
            }
        }

    }

    /**
     * Logs an instantaneous LOGOUT event, with start and end set to the same millisecond
     * timestamp; email and user id come from prefs with "" and -1 as defaults, and statisticsType
     * and statisticsTag come from BaseFragment.
     */
    void recordLogoutStatistics() {
        String startTime = String.valueOf(System.currentTimeMillis());
        String endTime = startTime;
        StatisticsData data = new StatisticsData(String.valueOf(AppPrefs.getPref("email", ""))
                , statisticsType, statisticsTag, StatisticsConstants.LOGOUT, startTime, endTime,
                String.valueOf(AppPrefs.getPref("user_id", -1)));
        StatisticsDBHelper.getInstance().save(data);
    }

    @Override
    protected boolean isStatisticsEnabled() {
        // Sets statisticsSource as a side effect of being called, then enables statistics.
        statisticsSource = StatisticsConstants.PERSONNAL;
        return true;
    }

    @Override
    public void OnLeftButtonClicked() {

    }

    @Override
    public void OnRightButtonClicked() {
        // The statistics row is saved before the exit request, so the logout is recorded even when
        // the request later fails.
        recordLogoutStatistics();
        String uid = String.valueOf(AppPrefs.getPref("token", ""));
        presenter.exit(uid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; without it the receiver would stay registered
        // after the fragment is gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(avatarReceiver);
    }

    /**
     * An inner, non-static class, so onReceive can call the fragment's loadPersonInfo directly.
     */
    class AvatarRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike initData and onHiddenChanged, this load does not check loggingOut or the
            // hidden state.
            if (intent.getAction().equals("refresh_avatar")) {
                loadPersonInfo();
            }
        }
    }
}
