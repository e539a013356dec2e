/*
 * Shows the about page of a light app and lets the user uninstall it, install or uninstall a debug
 * online copy, clear its cache, or share it as a card. initViews reads the fragment arguments and
 * looks up the stored AppTokenItem, and together these decide which bottom button and rows are
 * shown. onViewCreated asks the presenter for the about info, which comes back through
 * onAboutInfoReceived; showAboutInfo then builds the page from the JSON and enables the recommend
 * button. The recommend button asks for a short link, and onSlinkReceived turns it into a card and
 * opens TransmitActivity. The fields appId, md5, uriSchemeDebug and appToken are filled in
 * initViews and read later by the click handlers; requestAboutInfo sends whatever appId and code
 * hold when it runs.
 */
package com.lorvoza.app.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.activity.TransmitActivity;
import com.lorvoza.app.db.DebugLightAppInfoDBHelper;
import com.lorvoza.app.db.LightAppInfoDBHelper;
import com.lorvoza.app.entity.AppManifestBean;
import com.lorvoza.app.entity.AppTokenItem;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.entity.Commands;
import com.lorvoza.app.entity.SlinkBean;
import com.lorvoza.app.model.AboutLightAppInfoModel;
import com.lorvoza.app.presenter.AboutLightAppPresenter;
import com.lorvoza.app.widget.CircleImageView;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import unnamed.AboutContract;
import unnamed.AppConfig;
import unnamed.CacheFiles;
import unnamed.CardMessageFactory;
import unnamed.DialogListener;
import unnamed.DialogUtils;
import unnamed.AppPrefs;
import unnamed.UploadCancelListener;
import unnamed.ToastUtil;
import unnamed.SelectionState;
import unnamed.JsonUtils;
import unnamed.ImageLoaderHelper;
import unnamed.UrlOpenUtils;

/**
 * The presenter and model come from BaseFragment; initData hands both this view and the model to
 * the presenter, and the two AboutContract.AboutView callbacks below deliver its results.
 */
public class AboutLightAppFragment extends BaseFragment<AboutLightAppPresenter, AboutLightAppInfoModel> implements
        AboutContract.AboutView {

    /**
     * Shows the logo URL taken from the about info in showAboutInfo.
     */
    @BindView(R.id.iv_light_app_icon)
    CircleImageView circleImageView;
    /**
     * Bottom bar holding tv_uninstall; shown only when the extra_show_bottom_operate_view argument
     * is true.
     */
    @BindView(R.id.ll_light_app_uninstall)
    LinearLayout ll_uninstall;
    /**
     * One button with three roles: uninstall an offline package, or install or uninstall a debug
     * online app. Its text and background are set in initViews and switched after an install.
     */
    @BindView(R.id.tv_light_app_uninstall)
    TextView tv_uninstall;
    /**
     * Stays disabled and grey until showAboutInfo has run, so that title and logo are filled in
     * before a share card is built.
     */
    @BindView(R.id.tv_light_app_recommend)
    TextView tv_recommend;

    /**
     * Receives every module view; showAboutInfo empties it first, so each response replaces the
     * page rather than adding to it.
     */
    @BindView(R.id.container)
    LinearLayout container;

    /**
     * Clear-cache row; shown only when the extra_can_clean_cache argument is true.
     */
    @BindView(R.id.rl_light_app_clean_cache)
    RelativeLayout rl_clean_cache;
    /**
     * Hidden while cleaning, and the progress bar below takes its place.
     */
    @BindView(R.id.iv_clean_cache_arrow_right)
    ImageView iv_clean_cache_arrow_right;
    @BindView(R.id.pb_clean_cache)
    ProgressBar pb_clean_cache;

    /**
     * 是否显示清除缓存
     */
    private boolean canCleanCache = false;
    /**
     * Read only in cleanCache: 1 and 2 pick the deletion path, and any other value deletes nothing
     * but still shows the done toast and leaves the page.
     */
    private int fromType = 0;//0:不清除，1,走SDK模式；2，走离线包机制
    /**
     * 是否显示底部操作按钮
     */
    private boolean showBottomOperateView = false;
    /**
     * 是否可卸载
     */
    private boolean canUninstall = false;
    /**
     * 是否为在线调试轻应用
     */
    private boolean fromDebugOnline = false;

    /**
     * Set to -1 when the argument is missing; it is the key for the about request, the DB lookups,
     * the cache files and the prefs entries.
     */
    private int appId;
    /**
     * Names the offline package: the cache file name, the DB lookup key when canUninstall is true,
     * and part of several prefs keys.
     */
    private String md5;
    /**
     * Read from the same "user_id" pref as the local userId in initViews, but kept as a field so
     * cleanCache can build its cache paths and prefs key.
     */
    private int userId2;
    /**
     * Sent along with appId in the about-info request.
     */
    private String code;
    /**
     * Names a debug online app: it is the prefs and DB key for it, it is sent with the short-link
     * request, and it decides the isDebug flag of the share card.
     */
    private String uriSchemeDebug;
    private int uninstallMode = 0;
    /**
     * 当前版本号，为空时不显示
     */
    private String currentVersion;

    /**
     * Set by showAboutInfo; logo and title feed the share card in onSlinkReceived.
     */
    private String logo;
    private String title;
    private String author;
    private String summary;

    /**
     * Found by initViews in one of two DB helpers. While it is null, tv_uninstall is hidden, so
     * installDebugOnlineApp can only be reached with a non-null token.
     */
    private AppTokenItem appToken;
    /**
     * Kept from onAttach because the dialog and URL-opening listeners need a Context when they
     * fire.
     */
    Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_lightapp;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sends the about-info request once the view exists; the answer arrives in
        // onAboutInfoReceived.
        requestAboutInfo();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void initViews() {
        // The choice is made at click time. Because the debug branch re-reads the prefs record,
        // the same button uninstalls after an install. If canUninstall and fromDebugOnline are
        // both false, a click does nothing.
        tv_uninstall.setOnClickListener(v -> {
            if (canUninstall) {
                uninstallOfflineApp();
            } else {
                //debug online light app
                if (fromDebugOnline) {
                    // A non-empty record stored under appId and uriSchemeDebug means the debug
                    // online app is installed.
                    String rawAppInfo = AppPrefs.getLightApp(appId, uriSchemeDebug);
                    if (!TextUtils.isEmpty(rawAppInfo)) {
                        uninstallDebugOnlineApp();
                    } else {
                        installDebugOnlineApp();
                    }
                }
            }
        });
        // Greyed and disabled here; showAboutInfo enables it and gives it the selected colour.
        tv_recommend.setEnabled(false);
        tv_recommend.setTextColor(getResources().getColor(R.color.color_999999));
        tv_recommend.setOnClickListener(v -> {
            // The token falls back to "" when none is stored. The response arrives in
            // onSlinkReceived, which builds the share card.
            presenter.getSlink(String.valueOf(AppPrefs.getPref("token", (Object) "")),
                    uriSchemeDebug, 2);
            LogUtil.i("lianghan", "uri_scheme_debug=" + uriSchemeDebug);
        });
        //清除缓存
        rl_clean_cache.setOnClickListener(v -> {
            // Only the right-hand "yes" button goes on to cleanCache; both buttons dismiss the
            // dialog first.
            DialogUtils.showTwoButtonDialog(context,
                    context.getResources().getString(R.string.light_app_clear_cache_notice),
                    context.getResources().getString(R.string.cancel),
                    context.getResources().getString(R.string.yes),
                    new DialogListener() {
                        @Override
                        public void OnLeftButtonClicked() {
                            DialogUtils.dismissConfirmDialog();
                        }

                        @Override
                        public void OnRightButtonClicked() {
                            DialogUtils.dismissConfirmDialog();
                            cleanCache();
                        }
                    });
        });

        // The fragment must be created with arguments; a null bundle would throw on the next line.
        final Bundle bundle = getArguments();
        canUninstall = bundle.getBoolean("extra_can_uninstall", false);
        appId = bundle.getInt("extra_app_id", -1);
        md5 = bundle.getString("extra_md5");
        code = bundle.getString("extra_code");
        uriSchemeDebug = bundle.getString("uri_scheme_debug");
        fromDebugOnline = bundle.getBoolean("EXTRA_LIGHTAPP_FROM_DEBUG_ONLINE");
        showBottomOperateView = bundle.getBoolean("extra_show_bottom_operate_view");

        //清除缓存需要的参数
        canCleanCache = bundle.getBoolean("extra_can_clean_cache");
        fromType = bundle.getInt("extra_from_type");
        // When no user is stored, the default -1 is cast back from the pref.
        userId2 = (Integer) AppPrefs.getPref("user_id", Integer.valueOf(-1));
        currentVersion = bundle.getString("extra_current_verson", "");

        // Same pref as userId2; used for the DB lookups below.
        int userId = (Integer) AppPrefs.getPref("user_id", Integer.valueOf(-1));
        rl_clean_cache.setVisibility(canCleanCache ? View.VISIBLE : View.GONE);
        // Uninstallable offline package: the token is looked up by md5. If no version came in the
        // arguments, the "current" value of the stored manifest JSON is used, so a manifest with
        // current "1.2" shows version 1.2.
        if (canUninstall) {
            uninstallMode = 2;
            appToken = DebugLightAppInfoDBHelper.getInstance().findAppToken(userId, appId, md5);
            // Each level of the token is checked for null before the manifest JSON is parsed, so a
            // partial record simply leaves currentVersion empty.
            if (TextUtils.isEmpty(currentVersion) && appToken != null && appToken.getApp_info() != null && appToken.getApp_info
                    ().getRun_info() != null && appToken.getApp_info().getRun_info().getAppManifestJson() != null) {
                currentVersion = JsonUtils
                        .fromJson(appToken.getApp_info().getRun_info().getAppManifestJson(), AppManifestBean.class)
                        .getCurrent();
            }
        } else {
            // Debug online apps are stored in the debug helper under uriSchemeDebug; ordinary apps
            // are found by user and app id alone.
            if (fromDebugOnline) {
                appToken = DebugLightAppInfoDBHelper.getInstance().findAppToken(userId, appId, uriSchemeDebug);
            } else {
                appToken = LightAppInfoDBHelper.getInstance().findAppToken(userId, appId);
            }
        }
        //是否显示底部卸载按钮
        ll_uninstall.setVisibility(showBottomOperateView ? View.VISIBLE : View.GONE);
        // Three outcomes: an uninstall label for offline packages, an install or uninstall label
        // for debug online apps, or a hidden button when no token was found.
        if (canUninstall && appToken != null) {
            tv_uninstall.setText(getString(R.string.light_app_uninstall));
            tv_uninstall.setVisibility(View.VISIBLE);
        } else if (fromDebugOnline                      //判断当前调试轻应用，安装还是需要卸载
                && appToken != null) {
            String rawAppInfo = AppPrefs.getLightApp(appId, uriSchemeDebug);
            // With no prefs record the app is not installed, so the button offers install on the
            // default background; otherwise it offers uninstall on the red one.
            if (TextUtils.isEmpty(rawAppInfo)) {
                tv_uninstall.setText(getString(R.string.light_app_debug_online_tv_install));
                tv_uninstall.setBackground(getResources().getDrawable(R.drawable.bg_4radius_shape));
            } else {
                tv_uninstall.setText(getString(R.string.light_app_debug_online_tv_uninstall));
                tv_uninstall.setBackground(getResources().getDrawable(R.drawable.bg_4radius_shape_red));
            }
            tv_uninstall.setVisibility(View.VISIBLE);
        } else {
            tv_uninstall.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the arrow for a spinner, deletes cached data according to fromType, then leaves for
     * MainActivity.
     */
    private void cleanCache() {
        iv_clean_cache_arrow_right.setVisibility(View.GONE);
        pb_clean_cache.setVisibility(View.VISIBLE);
        // SDK mode: files are found by user and app id.
        if (fromType == 1) {//走SDK 模式
            if (CacheFiles.hasCache(getActivity(), userId2, appId)) {//删除缓存的文件
                // The prefs entries are removed only if the files were deleted, so a failed delete
                // leaves them in place. For userId2 7 and appId 42 the first key is
                // "7_42_mainurl".
                if (CacheFiles.clearCache(getActivity(), userId2, appId)) {//如果删除完成就删除SP中缓存
                    AppPrefs.removePrefCommit(userId2 + "_" + appId + "_mainurl");
                    AppPrefs.removePrefCommit(md5);
                }
            }
        } else if (!TextUtils.isEmpty(md5) && fromType == 2) {//离线包模式
            if (CacheFiles.hasCacheFile(appId, md5)) {//判断离线包是否存在
                if (CacheFiles.clearCacheByName(getActivity(), appId, md5)) { // 单个文件删除离线包
                    AppPrefs.removeLightApp(appId, md5);
                }
            }
        }

        // Runs whether or not anything was deleted. The no-argument Handler posts to the looper of
        // the calling thread, which here is the click's thread, and after 500 ms it shows the
        // toast and restarts MainActivity.
        new Handler().postDelayed(new Runnable() {//延迟500毫秒跳转到首页
            @Override
            public void run() {
                ToastUtil.show(getString(R.string.light_app_clear_cache_done));
                Intent jumpIntent = new Intent(getActivity(), MainActivity.class);
                startActivity(jumpIntent);
                getActivity().finish();
            }
        }, 500);
    }


    /**
     * Deletes the package file, then clears the app info JSON, the light app record and the debug
     * main URL stored under appId and md5. It then tells local listeners and returns to
     * MainActivity with the uninstall flag.
     */
    private void uninstallOfflineApp() {
        CacheFiles.clearCacheByName(getActivity(), appId, md5); // 单个删除离线包
        AppPrefs.removeAppInfoJsonByKey(String.valueOf(appId), md5);
        AppPrefs.removeAppInfoJson(String.valueOf(appId), md5);
        AppPrefs.removeLightApp(appId, md5);
        AppPrefs.removeDebugLightAppMainUrl(String.valueOf(appId), md5);
        // Sent only within the app through LocalBroadcastManager; receivers tell operations apart
        // by extra_operate_lightapp_type.
        Intent broadIntent = new Intent(Commands.REFRESH_DEBUG_OFFLINE_LIGHTAPP);

        // In this file type 2 marks an offline uninstall, 3 a debug online install and 4 a debug
        // online uninstall.
        broadIntent.putExtra("extra_operate_lightapp_type", 2);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadIntent);
        Intent jumpIntent = new Intent(getActivity(), MainActivity.class);
        jumpIntent.putExtra("extra_uninstall_light_app", true);
        startActivity(jumpIntent);
        getActivity().finish();
    }

    /**
     * Undoes installDebugOnlineApp: it removes the prefs entries stored under uriSchemeDebug,
     * deletes no files, and then broadcasts type 4 and leaves for MainActivity.
     */
    private void uninstallDebugOnlineApp() {
        AppPrefs.removeAppInfoJsonByKey(String.valueOf(appId), uriSchemeDebug);
        AppPrefs.removeAppInfoJson(String.valueOf(appId), uriSchemeDebug);
        AppPrefs.removeLightApp(appId, uriSchemeDebug);
        Intent broadIntent = new Intent(Commands.REFRESH_DEBUG_OFFLINE_LIGHTAPP);
        broadIntent.putExtra("extra_operate_lightapp_type", 4);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadIntent);
        Intent jumpIntent = new Intent(getActivity(), MainActivity.class);
        jumpIntent.putExtra("extra_uninstall_light_app", true);
        startActivity(jumpIntent);
        getActivity().finish();
    }

    /**
     * Marks the app as installed: it stamps the save time, writes the app info JSON and the light
     * app record that the button checks, saves the token to the debug DB and broadcasts type 3. It
     * stays on the page and only flips the button to uninstall.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void installDebugOnlineApp() {
        appToken.getApp_info().setSaveTime(System.currentTimeMillis());
        // Serialised after the save time is set, so the stored JSON carries the new timestamp.
        String rawAppInfo = JsonUtils.toJsonUnescaped(appToken.getApp_info());
        AppPrefs.saveLightApp(uriSchemeDebug, appId);
        AppPrefs.saveAppInfoJson(String.valueOf(appId), uriSchemeDebug, rawAppInfo);
        DebugLightAppInfoDBHelper.getInstance().save(appToken);

        Intent broadIntent = new Intent(Commands.REFRESH_DEBUG_OFFLINE_LIGHTAPP);
        broadIntent.putExtra("extra_operate_lightapp_type", 3);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadIntent);
        tv_uninstall.setText(getString(R.string.light_app_debug_online_tv_uninstall));
        tv_uninstall.setBackground(getResources().getDrawable(R.drawable.bg_4radius_shape_red));
    }

    @Override
    protected void initData() {
        // Gives the presenter this view and the model, so that it can deliver the two callbacks
        // below.
        presenter.setVM(this, model);
    }

    /**
     * Receives the about-info response and renders the page. Result codes other than 200 and 400
     * are ignored silently.
     */
    @Override
    public void onAboutInfoReceived(BaseBeanForJsonString baseBean) {
        // Logs the whole response as unescaped JSON before it is handled.
        LogUtil.i("lianghan", "aboutInfoJson= " + JsonUtils.toJsonUnescaped(baseBean));
        switch (baseBean.getResultCode()) {
            case 200:
                showAboutInfo(baseBean);

                break;
            case 400:
                ToastUtil.show(baseBean.getErrorMsg());
                break;

        }
    }

    /**
     * Receives the short-link response started by the recommend button. It only acts on 200 and
     * casts the result to SlinkBean.
     */
    @Override
    public void onSlinkReceived(BaseBean baseBean) {
        if (baseBean.getResultCode() == 200) {
            // The cast relies on the presenter sending a SlinkBean for this call.
            final SlinkBean slinkBean = (SlinkBean) baseBean;
            // Whether the share card is marked as debug is decided from uriSchemeDebug.
            boolean isDebug = AppConfig.isDebugUrl(uriSchemeDebug);

            // A null title becomes an empty string, while the logo is passed as it stands; the
            // card is queued as the selected message before the transfer screen opens.
            SelectionState.selectMessage(CardMessageFactory.createLightAppMessage(
                    TextUtils.isEmpty(title) ? "" : title, SessionTypeEnum.P2P, logo,
                    slinkBean.getResult().getShort_link(), isDebug));
            // Both callbacks only log, so neither cancelling nor confirming the transfer changes
            // this page.
            TransmitActivity.setStateCallBack(new UploadCancelListener() {
                @Override
                public void onCancel() {
                    LogUtil.i("lianghan", "cancle");
                }

                @Override
                public void onConfirm() {
                    LogUtil.i("lianghan", "sure");
                }
            });
            TransmitActivity.start(getActivity(), 0);
        }
    }

    // 请求轻应用简介
    private void requestAboutInfo() {
        // Sends appId and code as they stand; the result is handled by onAboutInfoReceived.
        presenter.getAboutInfo(appId, code);

    }

    /**
     * Reads logo, author, title, summary and show_order.modules, a list of keys. Each key names a
     * module object with a "title" and a "detal" array of items, and each item becomes one row
     * chosen by its template_type.
     */
    private void showAboutInfo(BaseBeanForJsonString baseBean) {
        container.removeAllViews();
        JsonObject jsonObject = baseBean.getJsonElement().getAsJsonObject();
        logo = jsonObject.get("logo").getAsString();
        // Only these three reads are guarded. If author is missing, title and summary are not read
        // and keep their earlier values, and a null title later becomes "" on the card.
        try {
            author = jsonObject.get("author").getAsString();
            title = jsonObject.get("title").getAsString();
            summary = jsonObject.get("summary").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i("lianghan logo=", logo);
        ImageLoaderHelper.displayImage(circleImageView, logo, R.drawable.excel_default);

        // The modules list gives the display order. For ["intro","contact"], the "intro" object is
        // rendered first and "contact" second.
        JsonArray jsonArray = jsonObject.getAsJsonObject("show_order").getAsJsonArray("modules");
        int size = jsonArray.size();


        for (int i = 0; i < size; i++) {
            JsonObject jsonObjectItemValues = jsonObject.getAsJsonObject(jsonArray.get(i).getAsString());

            // A header view is added only when the module's title is non-empty.
            if (!TextUtils.isEmpty(jsonObjectItemValues.get("title").getAsString())) {
                View viewTitle = LayoutInflater.from(getContext()).inflate(R.layout.module_title, null, false);
                TextView tv_title = viewTitle.findViewById(R.id.tv_title);
                tv_title.setText(jsonObjectItemValues.get("title").getAsString());
                container.addView(viewTitle);
            }

            JsonArray detal = jsonObjectItemValues.getAsJsonArray("detal");
            for (int j = 0; j < detal.size(); j++) {
                // The version row goes in before item index 1, so it follows the first item and
                // its divider. This happens in each module with two or more items, and a module
                // with one item gets none.
                if (!TextUtils.isEmpty(currentVersion) && j == 1) {//在第一项后面加上版本号
                    addVersionView();
                }
                // Every item must carry click and template_type; the other fields read depend on
                // the template.
                boolean click = detal.get(j).getAsJsonObject().get("click").getAsBoolean();
                int template_type = detal.get(j).getAsJsonObject().get("template_type").getAsInt();
                // Templates 1 and 2 read the same fields (title, icon, goto_url, info, alignment)
                // and differ only in layout.
                if (template_type == 1) {
                    View viewTypeOne = LayoutInflater.from(getContext()).inflate(R.layout.module_type_one, null, false);
                    TextView tv_text = viewTypeOne.findViewById(R.id.tv_text);
                    CircleImageView iv_icon = viewTypeOne.findViewById(R.id.iv_icon);
                    ImageView iv_more = viewTypeOne.findViewById(R.id.iv_more);
                    View view_left = viewTypeOne.findViewById(R.id.view_left);
                    View view_right = viewTypeOne.findViewById(R.id.view_right);
                    tv_text.setText(detal.get(j).getAsJsonObject().get("title").getAsString());
                    ImageLoaderHelper.displayImage(iv_icon, detal.get(j).getAsJsonObject().get("icon")
                            .getAsString(), R.drawable.all_default);
                    final String gotoUrl = detal.get(j).getAsJsonObject().get("goto_url").getAsString();
                    final String info = detal.get(j).getAsJsonObject().get("info").getAsString();
                    final String alignment = detal.get(j).getAsJsonObject().get("alignment").getAsString();
                    if ("left".equals(alignment)) {//居左对齐
                        // LayoutParams(-2, -2, 1) is wrap_content with weight 1. Giving the right
                        // spacer the weight pushes the content left, and giving it to the left
                        // spacer pushes it right; any other alignment keeps the layout's default.
                        view_right.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1));
                    } else if ("right".equals(alignment)) {//居右对齐
                        view_left.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1));
                    }
                    // Clickable rows show the arrow and open goto_url. Info is put in a bundle
                    // under "info" only when it is non-empty, and an empty URL shows a short
                    // toast.
                    if (click == true) {
                        iv_more.setVisibility(View.VISIBLE);
                        viewTypeOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(gotoUrl)) {
                                    if (!TextUtils.isEmpty(info)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("info", info);
                                        UrlOpenUtils.openUrlWithData(context, gotoUrl, bundle);
                                    } else {
                                        UrlOpenUtils.openUrlWithData(context, gotoUrl, null);
                                    }
                                } else {
                                    ToastUtil.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                                }

                            }
                        });
                    } else {
                        iv_more.setVisibility(View.GONE);
                    }
                    container.addView(viewTypeOne);


                } else if (template_type == 2) {
                    View viewTypeTwo = LayoutInflater.from(getContext()).inflate(R.layout.module_type_two, null, false);
                    TextView tv_text = viewTypeTwo.findViewById(R.id.tv_text);
                    CircleImageView iv_icon = viewTypeTwo.findViewById(R.id.iv_icon);
                    ImageView iv_more = viewTypeTwo.findViewById(R.id.iv_more);
                    View view_left = viewTypeTwo.findViewById(R.id.view_left);
                    View view_right = viewTypeTwo.findViewById(R.id.view_right);
                    tv_text.setText(detal.get(j).getAsJsonObject().get("title").getAsString());
                    ImageLoaderHelper.displayImage(iv_icon, detal.get(j).getAsJsonObject().get("icon")
                            .getAsString(), R.drawable.all_default);
                    final String gotoUrl = detal.get(j).getAsJsonObject().get("goto_url").getAsString();
                    final String info = detal.get(j).getAsJsonObject().get("info").getAsString();
                    final String alignment = detal.get(j).getAsJsonObject().get("alignment").getAsString();
                    if ("left".equals(alignment)) {//居左对齐
                        view_right.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1));
                    } else if ("right".equals(alignment)) {//居右对齐
                        view_left.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1));
                    }
                    if (click == true) {
                        iv_more.setVisibility(View.VISIBLE);
                        viewTypeTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(gotoUrl)) {
                                    if (!TextUtils.isEmpty(info)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("info", info);
                                        UrlOpenUtils.openUrlWithData(context, gotoUrl, bundle);
                                    } else {
                                        UrlOpenUtils.openUrlWithData(context, gotoUrl, null);
                                    }
                                } else {
                                    ToastUtil.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    } else {
                        iv_more.setVisibility(View.GONE);
                    }
                    container.addView(viewTypeTwo);

                } else if (template_type == 3) {
                    View viewTypeThree = LayoutInflater.from(getContext()).inflate(R.layout.module_type_three, null, false);
                    TextView tv_text_left = viewTypeThree.findViewById(R.id.tv_text_left);
                    TextView tv_text_right = viewTypeThree.findViewById(R.id.tv_text_right);
                    ImageView iv_more = viewTypeThree.findViewById(R.id.iv_more);
                    View view_left = viewTypeThree.findViewById(R.id.view_left);
                    View view_right = viewTypeThree.findViewById(R.id.view_right);
                    tv_text_left.setMinimumWidth((int) getResources().getDimension(R.dimen.dp60v));
                    tv_text_left.setTextColor(getResources().getColor(R.color.color_999999));
                    tv_text_left.setText(detal.get(j).getAsJsonObject().get("title").getAsString());
                    tv_text_right.setText(detal.get(j).getAsJsonObject().get("info").getAsString());
                    final String gotoUrl = detal.get(j).getAsJsonObject().get("goto_url").getAsString();
                    final String info = detal.get(j).getAsJsonObject().get("info").getAsString();
                    final String alignment = detal.get(j).getAsJsonObject().get("alignment").getAsString();
                    if ("left".equals(alignment)) {//居左对齐
                        view_right.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1));
                    } else if ("right".equals(alignment)) {//居右对齐
                        view_left.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1));
                    }
                    if (click == true) {
                        iv_more.setVisibility(View.VISIBLE);
                        viewTypeThree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(gotoUrl)) {
                                    if (!TextUtils.isEmpty(info)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("info", info);
                                        UrlOpenUtils.openUrlWithData(context, gotoUrl, bundle);
                                    } else {
                                        UrlOpenUtils.openUrlWithData(context, gotoUrl, null);
                                    }
                                } else {
                                    ToastUtil.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                                }

                            }
                        });
                    } else {
                        iv_more.setVisibility(View.GONE);
                    }
                    container.addView(viewTypeThree);

                } else if (template_type == 4) {
                    View viewTypeFour = LayoutInflater.from(getContext()).inflate(R.layout.module_type_four, null, false);
                    TextView tv_top = viewTypeFour.findViewById(R.id.tv_top);
                    TextView tv_middle = viewTypeFour.findViewById(R.id.tv_middle);
                    TextView tv_bottom = viewTypeFour.findViewById(R.id.tv_bottom);
                    ImageView iv_icon = viewTypeFour.findViewById(R.id.iv_icon);
                    ImageView iv_more = viewTypeFour.findViewById(R.id.iv_more);

                    tv_top.setText(detal.get(j).getAsJsonObject().get("heading").getAsString());
                    tv_middle.setText(detal.get(j).getAsJsonObject().get("subheading").getAsString());
                    tv_bottom.setText(detal.get(j).getAsJsonObject().get("start_time").getAsString() + "-" + detal
                            .get(j).getAsJsonObject().get("end_time").getAsString());
                    ImageLoaderHelper.displayImage(iv_icon, detal.get(j).getAsJsonObject().get("icon").getAsString(),
                            R.drawable.icon_default_logo);
                    final String gotoUrl = detal.get(j).getAsJsonObject().get("goto_url").getAsString();
                    final String info = detal.get(j).getAsJsonObject().get("info").getAsString();
                    if (click == true) {
                        iv_more.setVisibility(View.VISIBLE);
                        viewTypeFour.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(gotoUrl)) {
                                    if (!TextUtils.isEmpty(info)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("info", info);
                                        UrlOpenUtils.openUrlWithData(context, gotoUrl, bundle);
                                    } else {
                                        UrlOpenUtils.openUrlWithData(context, gotoUrl, null);
                                    }
                                } else {
                                    ToastUtil.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    } else {
                        iv_more.setVisibility(View.GONE);
                    }
                    container.addView(viewTypeFour);

                }
                // Dividers go between items only. For three items, lines follow items 0 and 1; an
                // unknown template_type adds no row but still gets a divider.
                if (j < detal.size() - 1) {//如果最后一个或者只有一个就不再添加line
                    View moduleView = LayoutInflater.from(getContext()).inflate(R.layout.module_line_view, null, false);
                    container.addView(moduleView);
                }
            }
            // A larger separator goes between modules, never after the last one.
            if (i < jsonArray.size() - 1) {
                View moduleView = LayoutInflater.from(getContext()).inflate(R.layout.module_separate_view, null, false);
                container.addView(moduleView);
            }
        }
        // Sharing is enabled only after a successful render, so the card has this response's title
        // and logo.
        tv_recommend.setEnabled(true);
        tv_recommend.setTextColor(getResources().getColor(R.color.bottom_selected));
    }

    /**
     * 添加显示版本号的一行
     */
    private void addVersionView() {
        // Reuses the label and value layout of template 3 without a click action, and adds its own
        // divider so it sits between items like the others.
        View viewTypeFour = LayoutInflater.from(getContext()).inflate(R.layout.module_type_three, null, false);
        TextView tv_text_left = viewTypeFour.findViewById(R.id.tv_text_left);
        TextView tv_text_right = viewTypeFour.findViewById(R.id.tv_text_right);
        ImageView iv_more = viewTypeFour.findViewById(R.id.iv_more);
        iv_more.setVisibility(View.GONE);

        tv_text_left.setMinimumWidth((int) getResources().getDimension(R.dimen.dp60v));
        tv_text_left.setTextColor(getResources().getColor(R.color.color_999999));
        tv_text_left.setText(getString(R.string.light_app_version));
        tv_text_right.setText(currentVersion);
        container.addView(viewTypeFour);
        View moduleView = LayoutInflater.from(getContext()).inflate(R.layout.module_line_view, null, false);
        container.addView(moduleView);
    }


}
