/*
 * Shows the personal tab as a list built at runtime from a server response: once the view exists
 * it asks the presenter for the user's data, and returnPersonInfo turns that data into views. That
 * callback clears the container and, in the module order the response gives, adds an optional
 * title for each module and one row for each detail entry, choosing one of four row layouts by
 * template type. Rows flagged as clickable open their goto_url through UrlOpenUtils, using the
 * Context saved in onAttach. Resume and pause are forwarded to onHiddenChanged, and the other
 * three contract callbacks are left empty.
 */
package com.lorvoza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvoza.app.R;
import com.lorvoza.app.db.StatisticsConstants;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.model.UserInfoModel;
import com.lorvoza.app.presenter.UserInfoPresenter;
import com.lorvoza.app.widget.CircleImageView;

import unnamed.AvatarContract;
import unnamed.AppConfig;
import unnamed.ImageLoaderHelper;
import unnamed.UrlOpenUtils;
import unnamed.AppPrefs;
import unnamed.ToastUtil;

/**
 * The generic arguments set the types of the base class's presenter and model fields. Of the
 * AvatarContract.View2 methods below, only returnPersonInfo does any work.
 */
public class UserFragment extends BaseFragment<UserInfoPresenter, UserInfoModel> implements AvatarContract.View2 {

    /**
     * Filled in by UserFragment_ViewBinding and cleared again by its unbind.
     */
    @BindView(R.id.scrollView)
    ScrollView sc;
    /**
     * Parent of every generated row, title, line and separator; returnPersonInfo empties it before
     * each rebuild.
     */
    @BindView(R.id.container)
    LinearLayout container;
    private boolean enabled = true;
    /**
     * Saved in onAttach and used by the row click listeners to open links, so clicks rely on the
     * fragment having been attached.
     */
    Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    protected void initViews() {
        // Puts the personal-tab title and a back icon on the title bar inherited from the base
        // class.
        titleBar.setTitleBarText(R.string.main_tab_personal);
        titleBar.setBackIcon(R.drawable.back);
    }

    @Override
    public void menuListener(View view) {
        super.menuListener(view);
    }

    @Override
    public void backListener(View view) {
        super.backListener(view);
        // After the base handling, leaves the screen through the hosting activity's back
        // navigation.
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for data only once the view hierarchy exists, because the response handler writes
        // into container.
        loadUserInfo();
    }

    @Override
    protected void initData() {
        // Gives the presenter this fragment as its view and the model as its data source.
        presenter.setVM(this, model);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the hidden-state handling on resume and reports the fragment as visible.
        onHiddenChanged(false);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the fragment as hidden on pause, the counterpart of onResume.
        onHiddenChanged(true);
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // Asks the presenter for the user data; returnPersonInfo is the callback that renders such
        // data.
        presenter.getUserInfoBean();

    }

    @Override
    public void returnPersonInfo(BaseBeanForJsonString baseBean) {
        // Only 200 builds the list; 400 and 600 show the server message, and any other code leaves
        // the current rows as they are.
        switch (baseBean.getResultCode()) {
            case 200:
                // Clears the previous rows so that a repeated response replaces the list instead
                // of adding to it.
                container.removeAllViews();
                JsonObject asJsonObject = baseBean.getJsonElement().getAsJsonObject();
                // show_order.modules is an array of key names inside the same root object, and its
                // order sets the order of modules on screen. Every key read in this method must be
                // present, since Gson returns null for an absent member and the chained call would
                // then throw.
                JsonObject showJsonObject = asJsonObject.getAsJsonObject("show_order");
                JsonArray modules = showJsonObject.getAsJsonArray("modules");
                // Example: modules ["a","b"], where a has two details and b has one, gives a's
                // title, row, line, row, separator, b's title, row.
                for (int i = 0; i < modules.size(); i++) {
                    // The module is looked up by name in the root object, not inside show_order.
                    final JsonObject module = asJsonObject.getAsJsonObject(modules.get(i).getAsString());
                    // A module with an empty title gets no header view, but its rows are still
                    // added.
                    if (!TextUtils.isEmpty(module.get("title").getAsString())) {
                        View moduleTitleView = LayoutInflater.from(getContext()).inflate(R.layout.module_title, null, false);
                        TextView titleTv = moduleTitleView.findViewById(R.id.tv_title);
                        titleTv.setText(module.get("title").getAsString());
                        container.addView(moduleTitleView);
                    }

                    JsonArray detailArr = module.getAsJsonArray("detail");
                    for (int j = 0; j < detailArr.size(); j++) {
                        // click and template_type are read before the branch because every
                        // template uses them. A template_type outside 1 to 4 adds no row but still
                        // gets the line divider below.
                        final boolean isClick = detailArr.get(j).getAsJsonObject().get("click").getAsBoolean();
                        final int templateType = detailArr.get(j).getAsJsonObject().get("template_type").getAsInt();
                        // Template 1: icon, title and an optional arrow, with all_default as the
                        // placeholder icon.
                        if (templateType == 1) {
                            View type1View = LayoutInflater.from(getContext()).inflate(R.layout.module_type_one, null, false);
                            TextView tv_text = type1View.findViewById(R.id.tv_text);
                            CircleImageView iv_icon = type1View.findViewById(R.id.iv_icon);
                            ImageView iv_more = type1View.findViewById(R.id.iv_more);
                            View view_left = type1View.findViewById(R.id.view_left);
                            View view_right = type1View.findViewById(R.id.view_right);

                            tv_text.setText(detailArr.get(j).getAsJsonObject().get("title").getAsString());
                            ImageLoaderHelper.displayImage(iv_icon,
                                    detailArr.get(j).getAsJsonObject().get("icon").getAsString(),
                                    R.drawable.all_default);
                           // goto_url and info are held in finals so that the click listener can
                           // use them after this iteration ends.
                           final String goto_url = detailArr.get(j).getAsJsonObject().get("goto_url").getAsString();
                           final String info = detailArr.get(j).getAsJsonObject().get("info").getAsString();
                            String elementAlignment = detailArr.get(j).getAsJsonObject().get("alignment").getAsString();
                            // With alignment "left", the right spacer gets weight 1, takes the
                            // free space and pushes the content left; "right" does the reverse;
                            // any other value keeps the weights from the layout file.
                            if ("left".equals(elementAlignment)) {
                                view_right.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                            }else if ("right".equals(elementAlignment)){
                                view_left.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                            }
                            // Clickable rows show the arrow and get a listener; other rows hide
                            // the arrow and do nothing when tapped.
                            if (isClick) {
                                iv_more.setVisibility(View.VISIBLE);
                                type1View.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An empty goto_url shows a toast instead of navigating. A
                                        // non-empty info is passed under the key "info"; otherwise
                                        // no bundle is sent.
                                        if (!TextUtils.isEmpty(goto_url)) {
                                            if (!TextUtils.isEmpty(info)){
                                                Bundle bundle = new Bundle();
                                                bundle.putString("info",info);
                                                UrlOpenUtils.openUrlWithData(context, goto_url, bundle);
                                            }else {
                                                UrlOpenUtils.openUrlWithData(context, goto_url, null);
                                            }

                                        }else {
                                            ToastUtil.showWithDuration("暂时没有相关信息",0);
                                        }
                                    }
                                });
                            } else {
                                iv_more.setVisibility(View.GONE);
                            }
                            container.addView(type1View);
                        } else if (templateType == 2) {
                            // Template 2 behaves like template 1 except that it inflates
                            // module_type_two.
                            View type1View = LayoutInflater.from(getContext()).inflate(R.layout.module_type_two, null, false);
                            TextView tv_text = type1View.findViewById(R.id.tv_text);
                            CircleImageView iv_icon = type1View.findViewById(R.id.iv_icon);
                            ImageView iv_more = type1View.findViewById(R.id.iv_more);
                            View view_left = type1View.findViewById(R.id.view_left);
                            View view_right = type1View.findViewById(R.id.view_right);

                            tv_text.setText(detailArr.get(j).getAsJsonObject().get("title").getAsString());
                            ImageLoaderHelper.displayImage(iv_icon,
                                    detailArr.get(j).getAsJsonObject().get("icon").getAsString(),
                                    R.drawable.all_default);
                          final   String goto_url = detailArr.get(j).getAsJsonObject().get("goto_url").getAsString();
                          final   String info = detailArr.get(j).getAsJsonObject().get("info").getAsString();
                            String elementAlignment = detailArr.get(j).getAsJsonObject().get("alignment").getAsString();
                            // Same alignment rule as template 1.
                            if ("left".equals(elementAlignment)) {
                                view_right.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                            }else if ("right".equals(elementAlignment)){
                                view_left.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                            }
                            if (isClick) {
                                iv_more.setVisibility(View.VISIBLE);
                                type1View.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(goto_url)) {
                                            if (!TextUtils.isEmpty(info)){
                                                Bundle bundle = new Bundle();
                                                bundle.putString("info",info);
                                                UrlOpenUtils.openUrlWithData(context, goto_url, bundle);
                                            }else {
                                                UrlOpenUtils.openUrlWithData(context, goto_url, null);
                                            }

                                        }else {
                                            ToastUtil.showWithDuration("暂时没有相关信息",0);
                                        }
                                    }
                                });
                            } else {
                                iv_more.setVisibility(View.GONE);
                            }
                            container.addView(type1View);
                        } else if (templateType == 3) {
                            // Template 3: title on the left and info as the value on the right,
                            // with no icon.
                            View type1View = LayoutInflater.from(getContext()).inflate(R.layout.module_type_three, null, false);
                            TextView tv_text_left = type1View.findViewById(R.id.tv_text_left);
                            TextView tv_text_right = type1View.findViewById(R.id.tv_text_right);
                            ImageView iv_more = type1View.findViewById(R.id.iv_more);
                            View view_left = type1View.findViewById(R.id.view_left);
                            View view_right = type1View.findViewById(R.id.view_right);

                            String title = detailArr.get(j).getAsJsonObject().get("title").getAsString();
                            tv_text_left.setText(title);

                            String info = detailArr.get(j).getAsJsonObject().get("info").getAsString();
                            tv_text_right.setText(info);
                            // For the phone row with an empty value, the right side becomes a bind
                            // prompt in the highlight color.
                            if ("手机".equals(title) && TextUtils.isEmpty(info)) {
                                tv_text_right.setText("点击绑定");
                                tv_text_right.setTextColor(getResources().getColor(R.color.bottom_selected));
                            }

                            // When the config requires a phone check and the is_checked_phone
                            // preference is false or unset, the phone row shows a bind prompt even
                            // if info holds a value. Because this runs after the check above, it
                            // overrides it.
                            if (AppConfig.isPhoneCheckRequired()) {
                               boolean isChecked =(Boolean) AppPrefs.getPref("is_checked_phone",false);
                                if ("手机".equals(title) && !isChecked){
                                    tv_text_right.setText("绑定手机号");
                                    tv_text_right.setTextColor(getResources().getColor(R.color.bottom_selected));
                                }
                            }
                         final   String goto_url = detailArr.get(j).getAsJsonObject().get("goto_url").getAsString();
                         // Read again into a final because info above is not final and cannot be
                         // captured by the listener.
                         final   String info2 = detailArr.get(j).getAsJsonObject().get("info").getAsString();

                            String elementAlignment = detailArr.get(j).getAsJsonObject().get("alignment").getAsString();
                            // Same alignment rule as template 1.
                            if ("left".equals(elementAlignment)) {
                                view_right.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                            }else if ("right".equals(elementAlignment)){
                                view_left.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                            }
                            if (isClick) {
                                iv_more.setVisibility(View.VISIBLE);
                                type1View.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(goto_url)) {
                                            if (!TextUtils.isEmpty(info2)){
                                                Bundle bundle = new Bundle();
                                                bundle.putString("info",info2);
                                                UrlOpenUtils.openUrlWithData(context, goto_url, bundle);
                                            }else {
                                                UrlOpenUtils.openUrlWithData(context, goto_url, null);
                                            }

                                        }else {
                                            ToastUtil.showWithDuration("暂时没有相关信息",0);
                                        }
                                    }
                                });
                            } else {
                                iv_more.setVisibility(View.GONE);
                            }
                            container.addView(type1View);
                        } else if (templateType == 4) {
                            // Template 4: heading, subheading and a time range, with
                            // icon_default_logo as the placeholder. It has no alignment handling.
                            View type1View = LayoutInflater.from(getContext()).inflate(R.layout.module_type_four, null, false);
                            TextView tv_top = type1View.findViewById(R.id.tv_top);
                            TextView tv_middle = type1View.findViewById(R.id.tv_middle);
                            TextView tv_bottom = type1View.findViewById(R.id.tv_bottom);
                            ImageView iv_icon = type1View.findViewById(R.id.iv_icon);
                            ImageView iv_more = type1View.findViewById(R.id.iv_more);

                            tv_top.setText(detailArr.get(j).getAsJsonObject().get("heading").getAsString());
                            tv_middle.setText(detailArr.get(j).getAsJsonObject().get("subheading").getAsString());
                            // start_time and end_time are joined with a dash, so 9 and 18 show as
                            // 9-18.
                            tv_bottom.setText(detailArr.get(j).getAsJsonObject().get("start_time").getAsString()
                                    + "-" + detailArr.get(j).getAsJsonObject().get("end_time").getAsString());
                            ImageLoaderHelper.displayImage(iv_icon,
                                    detailArr.get(j).getAsJsonObject().get("icon").getAsString(),
                                    R.drawable.icon_default_logo);
                            final String goto_url = detailArr.get(j).getAsJsonObject().get("goto_url").getAsString();
                            final String info = detailArr.get(j).getAsJsonObject().get("info").getAsString();

                            if (isClick) {
                                iv_more.setVisibility(View.VISIBLE);
                                type1View.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(goto_url)) {
                                            if (!TextUtils.isEmpty(info)){
                                                Bundle bundle = new Bundle();
                                                bundle.putString("info",info);
                                                UrlOpenUtils.openUrlWithData(context, goto_url, bundle);
                                            }else {
                                                UrlOpenUtils.openUrlWithData(context, goto_url, null);
                                            }

                                        }else {
                                            ToastUtil.showWithDuration("暂时没有相关信息",0);
                                        }
                                    }
                                });
                            } else {
                                iv_more.setVisibility(View.GONE);
                            }
                            container.addView(type1View);
                        }
                        // 同种类型之间设置分割线
                        if (j < detailArr.size() - 1) {
                            // A thin line follows every detail except the module's last, so a
                            // module with n rows gets n-1 lines.
                            View moduleLineView = LayoutInflater.from(getContext()).inflate(R.layout.module_line_view, null, false);
                            container.addView(moduleLineView);
                        }
                    }
                    // 不同类型之间添加分割线
                    if (i < modules.size() - 1) {
                        // A separator follows every module except the last, so none trails the
                        // list.
                        View moduleSeparateView = LayoutInflater.from(getContext()).inflate(R.layout.module_separate_view, null, false);
                        container.addView(moduleSeparateView);
                    }
                }
                break;
            case 400:
            case 600:
                // Shows the server's error message and leaves the rows already on screen.
                ToastUtil.show(baseBean.getErrorMsg());
                break;
        }
    }

    /**
     * Contract callback with nothing to do on this screen.
     */
    @Override
    public void returnExitState(BaseBean baseBean) {

    }

    /**
     * Contract callback with nothing to do on this screen.
     */
    @Override
    public void returnSaveAvatarResult(BaseBean baseBean) {

    }

    /**
     * Contract callback with nothing to do on this screen.
     */
    @Override
    public void returnPostFileAvatarResult(BaseBean baseBean) {

    }

    @Override
    protected boolean isStatisticsEnabled() {
        // Sets the statistics source as a side effect before enabling statistics, so every call
        // both marks this screen as the personal source and turns statistics on.
        statisticsSource = StatisticsConstants.PERSONNAL;
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
