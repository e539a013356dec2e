/*
 * Home tab fragment that shows the work bench: server groups of light apps in an expandable list,
 * an optional group of locally installed apps, and an optional dashboard web page above them.
 * Loading runs as a chain through the presenter: with no usable client config it fetches one, then
 * requests a token whose JWT is stored, then requests the work bench, and each reply callback
 * re-enters loadWorkBench until the bench arrives in onWorkBenchReceived. A good reply is cached
 * in a per-user file, which the offline path and the debug-install broadcast render instead.
 * Clicking an app stores currentItem, appId and md5 and requests an app token; onAppTokenReceived
 * then starts AppPageActivity, and without network a stored token plus cached files are used
 * instead. Local broadcasts, onHiddenChanged and reload() start further loads.
 */
package com.lorvoza.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.activity.LightAppStoreActivity;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.db.DebugLightAppInfoDBHelper;
import com.lorvoza.app.db.LightAppInfoDBHelper;
import com.lorvoza.app.db.StatisticsConstants;
import com.lorvoza.app.entity.AppManifestBean;
import com.lorvoza.app.entity.AppTokenBean;
import com.lorvoza.app.entity.AppTokenItem;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.Commands;
import com.lorvoza.app.entity.ConfigClientConstBean;
import com.lorvoza.app.entity.DashboardBean;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.entity.WorkBenchBean;
import com.lorvoza.app.model.MainMainModel;
import com.lorvoza.app.presenter.MainMainPresenter;
import com.lorvoza.app.widget.FullExpandableListView;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ApiModelDialogSubscriber;
import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.CacheFiles;
import unnamed.ChattingAccountHelper;
import unnamed.ConfirmCallback;
import unnamed.DialogUtils;
import unnamed.FeedbackHelper;
import unnamed.FileUtils;
import unnamed.JsonUtils;
import unnamed.NetworkInfoUtil;
import unnamed.SafeHandler;
import unnamed.ToastUtil;
import unnamed.UrlOpenUtils;
import unnamed.WorkBenchAdapter2;
import unnamed.WorkBenchContract;

/**
 * 首页
 */
public class MainMainFragment extends BaseFragment<MainMainPresenter, MainMainModel> implements WorkBenchAdapter2.OnWorkBenchClickListener, WorkBenchContract.WorkBenchView {

    /**
     * Views bound by ButterKnife from R.layout.fragment_main; they are usable only once the view
     * has been created and bound.
     */
    @BindView(R.id.ll_loading)
    LinearLayout mllLoading;
    @BindView(R.id.elv_work_bench)
    FullExpandableListView elv_work_bench;
    @BindView(R.id.swipe_ly)
    SwipeRefreshLayout mSwipRefreshLayout;
    @BindView(R.id.ll_nonet)
    LinearLayout mNoNetView;
    @BindView(R.id.btn_clickload)
    Button mBtnRefresh;
    @BindView(R.id.swipe_ly_nodata)
    SwipeRefreshLayout mSwipRefreshLayoutNodata;
    @BindView(R.id.ll_nodata)
    LinearLayout mNoDataView;
    @BindView(R.id.dashboard)
    FrameLayout dashborad;
    @BindView(R.id.main_tva)
    TextView mainTv1;
    @BindView(R.id.main_tvb)
    TextView mainTv2;
    @BindView(R.id.main_tvc)
    TextView mainTv3;
    @BindView(R.id.feedback_inpage)
    LinearLayout feedbackInpage;
    @BindView(R.id.feedemail_inpage)
    TextView feedEmail;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.divider_line)
    View divider_line;
    /**
     * Item of the last click. onAppTokenReceived reads its scheme and then replaces it with the
     * app info from the token reply.
     */
    private MainPageItem currentItem;
    /**
     * appId, resource and md5 are written by the click handlers and read later by the asynchronous
     * token reply; addDashboard also writes appId and resource.
     */
    private String appId;
    private String resource;
    private String md5;
    /**
     * Counts JWT retries in onWorkBenchReceived and is reset only by results 200, 400 and 600.
     * With maxRetryCount 2 the check passes at 0, 1 and 2, so at most three refreshes run in a
     * row.
     */
    public int retryCount = 0;
    //重试次数，最多重试三次
    public int maxRetryCount = 2;
    /**
     * Set after AppPageActivity is started and cleared by a handler runnable one second later;
     * while it is set, clicks open nothing, so a double tap does not start two pages.
     */
    private boolean isNavigating = false;
    /**
     * User id read when an installed app is clicked, used to look up the debug token record when
     * the token reply arrives.
     */
    private int debugUserId;
    private AppTokenBean appToken;
    private WorkBenchAdapter2 adapter;
    /**
     * The same list object is given to the adapter and to setGroups; renderWorkBench clears and
     * refills it in place.
     */
    private List<WorkBenchBean.WorkBenchGroupItem> groups = new ArrayList<>();
    /**
     * Cleared before each work bench request and set again when renderWorkBench finds a dashboard
     * member.
     */
    private DashboardBean dashboardData;
    /**
     * Placeholder shown in the dashboard container while offline; holding it lets renderDashboard
     * add it once and remove it on the next online render.
     */
    private View dashboardNoNetView;
    private WorkBenchBean workBench;
    private LocalBroadcastManager localBroadcastManager;
    private SafeHandler handler;
    /**
     * Locally installed apps from AppPrefs, reloaded in initViews and on the debug-install
     * broadcast, and shown as one extra group after the server groups.
     */
    List<MainPageItem> offlineApps = new ArrayList<>();
    //本地安装的离线包判断
    private boolean isOfflineDebug = false;
    //本地安装的在线包判断
    private boolean isOnlineDebug = false;

    /**
     * Set by the my-dashboard broadcast and consumed the next time the fragment becomes visible,
     * in onHiddenChanged.
     */
    private boolean needRefresh = false;

    /**
     * Unfiltered members of the last group of type 2 seen by filterGroups, handed to the app store
     * screen.
     */
    private List<MainPageItem> myLightApps = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }


    /**
     * Handles the five actions registered in onViewCreated. Each action has its own if, so an
     * intent runs only the branch for its action. REFRESH_DASGBOARD and REFRESH_LIGHTAPP reload at
     * once, passing skipIntercepter true and false respectively, while ACTION_REFRESH_MY_DASHBOARD
     * only defers the reload until the fragment is shown.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Commands.REFRESH_DASGBOARD.equals(intent.getAction())) {
                loadWorkBench(true, true);
            }

            if (Commands.ACTION_REFRESH_MY_DASHBOARD.equals(intent.getAction())) {
                needRefresh = true;
            }

            if (Commands.REFRESH_LIGHTAPP.equals(intent.getAction())) {
                loadWorkBench(false, true);
            }

            if (Commands.ACTION_REFRUSH_JWT_FOR_WORK_BENCH.equals(intent.getAction())) {
                // A missing extra gives -1, which refreshJwt treats like any code outside 2201 to
                // 2203: only the JWT is cleared before reloading.
                int errcode = intent.getIntExtra("extra_workbench_jwt_code", -1);
                refreshJwt(errcode);
            }

            if (Commands.REFRESH_DEBUG_OFFLINE_LIGHTAPP.equals(intent.getAction())) {
                int operate_type = intent.getIntExtra("extra_operate_lightapp_type", 0);
                // Rebuilds from disk with no network request: installed apps from AppPrefs plus
                // the current user's cached work bench, rendered with refreshDashboard false so
                // the dashboard page stays as it is.
                offlineApps.clear();
                offlineApps.addAll(AppPrefs.getMainPageItems());
                String widgetJson = FileUtils.
                        readFile(getContext(), "json_for_work_bench",
                                String.valueOf(AppPrefs.getPref("user_id", 0)));
                if (!TextUtils.isEmpty(widgetJson)) {

                    workBench = JsonUtils.fromJson(widgetJson, WorkBenchBean.class);
                    renderWorkBench(false, workBench, buildOfflineGroup(offlineApps));
                } else {
                    // With no cached file the no-network view is shown, even when installed apps
                    // exist.
                    showState(1);
                }
                // Values other than 1 to 4, including the default 0, show no toast.
                switch (operate_type) {
                    case 1:
                        ToastUtil.show(getString(R.string.light_app_has_install));
                        break;
                    case 2:
                        ToastUtil.show(getString(R.string.light_app_has_uninstall));
                        break;
                    case 3:
                        ToastUtil.show(getString(R.string.light_app_debug_online_install));
                        break;
                    case 4:
                        ToastUtil.show(getString(R.string.light_app_debug_online_uninstall));
                        break;
                }

            }
        }
    };
    /**
     * Set whenever content was shown or an app was opened without network; reload() reloads only
     * while it is set and the network is back.
     */
    private boolean pendingNetRetry = false;
    /**
     * Guards unregisterReceiver in onDestroy so it runs only after registration.
     */
    boolean receiverRegistered = false;

    /**
     * Clears the stored JWT so the next load asks for a new token. For 2201, 2202 and 2203 it also
     * clears the client config, so loadWorkBench starts again from getConfigClientConst; for
     * example 2200 keeps the config and goes straight to getAppToken with states 1.
     */
    private void refreshJwt(int errcode) {
        AppPrefs.saveJwtForWorkBench("");
        switch (errcode) {
            case 2201:
                AppPrefs.saveConfigClientConst("");
                break;
            case 2202:
                AppPrefs.saveConfigClientConst("");
                break;
            case 2203:
                AppPrefs.saveConfigClientConst("");
                break;
        }
        loadWorkBench(true, true);
    }

    /**
     * State 0 shows the no-data panel, 2 shows the work bench list, and any other value (1 is
     * used) shows the no-network view. The panels are reset first, so only the chosen one stays
     * visible.
     */
    private void showState(int state) {
        mSwipRefreshLayout.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.GONE);
        mNoNetView.setVisibility(View.GONE);
        if (0 == state) {
            mSwipRefreshLayoutNodata.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.VISIBLE);
            // The brief channel shows only the second text line; otherwise lines one and three and
            // the feedback entry are shown, after the custom channel has swapped in its own texts.
            if (AppConfig.isBriefNoDataChannel()) {
                feedbackInpage.setVisibility(View.GONE);
                feedEmail.setVisibility(View.GONE);
                mainTv1.setVisibility(View.GONE);
                mainTv2.setVisibility(View.VISIBLE);
                mainTv3.setVisibility(View.GONE);
            } else {
                if (AppConfig.isCustomNoPowerTextChannel()) {
                    mainTv1.setText(R.string.no_power_belletone);
                    mainTv3.setText(R.string.no_power2_belletone);
                    feedEmail.setText(R.string.no_power3_belletone);
                }
                feedbackInpage.setVisibility(View.VISIBLE);
                feedEmail.setVisibility(View.VISIBLE);
                mainTv1.setVisibility(View.VISIBLE);
                mainTv2.setVisibility(View.GONE);
                mainTv3.setVisibility(View.VISIBLE);
            }
        } else if (2 == state) {
            mSwipRefreshLayoutNodata.setVisibility(View.GONE);
            mSwipRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            mSwipRefreshLayoutNodata.setVisibility(View.GONE);
            mNoNetView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void initViews() {
        LogUtil.i("devuser", "initview");
        // Message 1 asks for the no-permission dialog; it is sent from onAppTokenReceived,
        // openSchemeItem and onInstallOfflineAppClick.
        handler = new SafeHandler<>(getActivity(), new SafeHandler.MessageListener() {
            @Override
            public void onMessage(Message msg) {
                if (msg.what == 1) {
                    showNoPermissionDialog();
                }
            }

        });
        offlineApps.clear();
        offlineApps.addAll(AppPrefs.getMainPageItems());
        // The adapter shares the groups list, and this fragment receives its member and add
        // clicks.
        adapter = new WorkBenchAdapter2(getActivity(), groups);
        adapter.setListener(this);
        elv_work_bench.setAdapter(adapter);
        // A null indicator removes the default expand arrow from each group header.
        elv_work_bench.setGroupIndicator(null);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_enter_from_bottom);
        elv_work_bench.setAnimation(animation);

        mSwipRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        // Both pull-to-refresh layouts reload with skipIntercepter false, while the retry button
        // and the reply callbacks pass true.
        mSwipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWorkBench(false, true);
            }
        });
        mSwipRefreshLayoutNodata.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        mSwipRefreshLayoutNodata.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWorkBench(false, true);
            }
        });
        // The no-data layout starts hidden; showState decides it later.
        mSwipRefreshLayoutNodata.setVisibility(View.GONE);

        titleBar.setTitleBarText(R.string.main_tab_main);

        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWorkBench(true, true);
            }
        });


        feedbackInpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackHelper.openSavedFeedback();
            }
        });
    }

    /**
     * Passes the stored work bench JWT and the unfiltered members of the last type-2 group; the
     * cast holds because myLightApps is always the ArrayList it was initialized with.
     */
    private void openAppStore() {
        Intent it = new Intent(getActivity(), LightAppStoreActivity.class);
        it.putExtra("extra_jwt", AppPrefs.getJwtForWorkBench());
        it.putParcelableArrayListExtra("extra_my_light_apps", (ArrayList) myLightApps);
        getActivity().startActivity(it);
    }

    /**
     * Sets the dashboard height from a density band, computing dp × density + 0.5 and truncating
     * to pixels. Example: density 2.0 falls in (1.5, 2], so 305 × 2 + 0.5 = 610.5 gives 610 px;
     * density 3.0 gives 308 × 3 + 0.5 = 924.5, so 924 px. Densities above 3.5 use AppConfig.dpToPx
     * with 307.
     */
    private void adjustDashboardHeight(FrameLayout dashborad) {
        float density = getActivity().getResources().getDisplayMetrics().density;
        Log.e("density", density + "");
        if (density <= 1) {
            ViewGroup.LayoutParams layoutParams = dashborad.getLayoutParams();
            layoutParams.height = (int) (410 * density + 0.5f);
            dashborad.setLayoutParams(layoutParams);
        } else if (density > 1 && density <= 1.5) {
            ViewGroup.LayoutParams layoutParams = dashborad.getLayoutParams();
            layoutParams.height = (int) (270 * density + 0.5f);
            dashborad.setLayoutParams(layoutParams);
        } else if (density > 1.5 && density <= 2) {
            ViewGroup.LayoutParams layoutParams = dashborad.getLayoutParams();
            layoutParams.height = (int) (305 * density + 0.5f);
            dashborad.setLayoutParams(layoutParams);
        } else if (density > 2 && density <= 2.625) {
            ViewGroup.LayoutParams layoutParams = dashborad.getLayoutParams();
            layoutParams.height = (int) (350 * density + 0.5f);
            dashborad.setLayoutParams(layoutParams);
        } else if (density > 2.625 && density < 3) {
            ViewGroup.LayoutParams layoutParams = dashborad.getLayoutParams();
            layoutParams.height = (int) (336 * density + 0.5f);
            dashborad.setLayoutParams(layoutParams);
        } else if (density >= 3 && density <= 3.5) {
            ViewGroup.LayoutParams layoutParams = dashborad.getLayoutParams();
            layoutParams.height = (int) (308 * density + 0.5f);
            dashborad.setLayoutParams(layoutParams);

        } else {
            ViewGroup.LayoutParams layoutParams = dashborad.getLayoutParams();
            layoutParams.height = AppConfig.dpToPx(getActivity(), 307);
            dashborad.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void backListener(View v) {

    }

    /**
     * Network available: with no stored config it fetches config, with config but no JWT it
     * requests a token (states 1), otherwise it requests the work bench. No network: it renders
     * the cached file plus offline apps and marks a retry for reload. skipIntercepter is
     * passed through to the work bench request unchanged.
     */
    private void loadWorkBench(boolean skipIntercepter, boolean refreshDashboard) {
        // Only one presenter request is started per call; its reply callback calls loadWorkBench
        // again to take the next step.
        if (NetworkInfoUtil.isNetworkAvailable(getActivity())) {
            LogUtil.e("devuser", "appkey=" + AppPrefs.getConfigClientConst());
            LogUtil.e("devuser", "jwt=" + (TextUtils.isEmpty(AppPrefs.getJwtForWorkBench()) ? "" : "***"));

            if (TextUtils.isEmpty(AppPrefs.getConfigClientConst())) {
                presenter.getConfigClientConst();
            } else {
                // A stored config that fails to parse or lacks a work bench app key counts as
                // missing and is fetched again.
                ConfigClientConstBean configClientConstBean = JsonUtils.fromJson(AppPrefs.getConfigClientConst(), ConfigClientConstBean.class);
                if (configClientConstBean != null
                        && configClientConstBean.getResult() != null
                        && configClientConstBean.getResult().getWorkbench_info() != null
                        && !TextUtils.isEmpty(configClientConstBean.getResult().getWorkbench_info().getApp_key())) {
                    if (TextUtils.isEmpty(AppPrefs.getJwtForWorkBench())) {
                        if (!TextUtils.isEmpty(AppPrefs.getConfigClientConst())) {
                            presenter.getAppToken(String.valueOf(configClientConstBean.getResult().getWorkbench_info().getApp_id()), 1);
                        } else {
                            presenter.getConfigClientConst();
                        }
                    } else {
                        // Cleared so the dashboard found in the coming reply replaces any earlier
                        // one.
                        dashboardData = null;
                        presenter.getWorkBenchBeanRequest(AppPrefs.getJwtForWorkBench(), configClientConstBean.getResult().getWorkbench_info().getApp_key(), skipIntercepter);
                    }

                } else {
                    presenter.getConfigClientConst();
                }
            }
        } else {
            // Offline: stops both spinners a pull may have started, then falls back to the cached
            // file.
            mSwipRefreshLayout.setRefreshing(false);
            mSwipRefreshLayoutNodata.setRefreshing(false);
            ToastUtil.showResource(R.string.no_net);
            String widgetJson = FileUtils.
                    readFile(getContext(), "json_for_work_bench",
                            String.valueOf(AppPrefs.getPref("user_id", 0)));
            if (!TextUtils.isEmpty(widgetJson)) {

                workBench = JsonUtils.fromJson(widgetJson, WorkBenchBean.class);
                renderWorkBench(refreshDashboard, workBench, buildOfflineGroup(offlineApps));
            } else {
                showState(1);
            }
            pendingNetRetry = true;
        }
    }

    @Override
    public void menuListener(View v) {
        super.menuListener(v);
    }

    /**
     * When the fragment is shown again after a my-dashboard broadcast, it reloads once and clears
     * the flag.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (needRefresh) {
                loadWorkBench(true, true);
                needRefresh = false;
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Hands this view and the model to the presenter; the presenter answers through the
     * WorkBenchView callbacks below.
     */
    @Override
    protected void initData() {
        presenter.setVM(this, model);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.i("devuser", "MainMainFragment onCreate() 执行了");
        // The first load starts before the receiver is registered, so broadcasts sent before
        // registration are not received.
        loadWorkBench(false, true);

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Commands.REFRESH_DASGBOARD);
        intentFilter.addAction(Commands.REFRESH_LIGHTAPP);
        intentFilter.addAction(Commands.ACTION_REFRESH_MY_DASHBOARD);
        intentFilter.addAction(Commands.ACTION_REFRUSH_JWT_FOR_WORK_BENCH);
        intentFilter.addAction(Commands.REFRESH_DEBUG_OFFLINE_LIGHTAPP);
        //本地广播，只在应用内有效
        localBroadcastManager.registerReceiver(refreshReceiver, intentFilter);
        receiverRegistered = true;
    }

    /**
     * Builds the arguments for the embedded AppPageFragment from the query of the dashboard
     * member's scheme; a null item or empty scheme only shows the error toast.
     */
    private void addDashboard(MainPageItem content) {
        LogUtil.i("devuser", "addDashboard");
        Bundle data = new Bundle();
        if (content == null || TextUtils.isEmpty(content.getScheme())) {
            ToastUtil.show(getString(R.string.no_reason_error));
        } else {
            Uri uri = Uri.parse(content.getScheme());
            appId = uri.getQueryParameter("app_id");
            resource = uri.getQueryParameter("resource");
            // app_id in the dashboard scheme must be present and numeric; otherwise the error
            // toast is shown and no dashboard page is added.
            try {
                content.setApp_id(Integer.parseInt(appId));
            } catch (NumberFormatException e) {
                ToastUtil.show(getString(R.string.no_reason_error));
                return;
            }
            data.putString("appId", appId);
            LogUtil.i("devuser dashboard appId=", appId);
            data.putString("appUrl", resource);
            data.putParcelable("content", content);
            data.putString("from", "for_dashboard");//表明是仪表盘，区别于打开小程序的dialog

            addAppPageFragment(data);
        }
    }

    /**
     * Uses the child fragment manager, so the dashboard page belongs to this fragment and lives
     * inside its dashboard container.
     */
    void addAppPageFragment(Bundle data) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment appPageFragment = new AppPageFragment();
        appPageFragment.setArguments(data);
        transaction.replace(R.id.dashboard, appPageFragment);
        // commitAllowingStateLoss lets the replace run after the activity has saved its state, at
        // the cost of losing it on restore. replace drops the previous dashboard page, so renders
        // do not stack web pages in the container.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Stops the spinners, shows the list layout and hides the loading view for every result code;
     * codes not listed in the switch change nothing more.
     */
    @Override
    public void onWorkBenchReceived(BaseBean baseBean) {
        mSwipRefreshLayout.setRefreshing(false);
        mSwipRefreshLayoutNodata.setRefreshing(false);
        mSwipRefreshLayout.setVisibility(View.VISIBLE);

        mllLoading.setVisibility(View.GONE);
        switch (baseBean.getResultCode()) {
            case 200:
                // Only a good reply is written to the per-user cache file, so an error reply does
                // not overwrite it. The offline path and the debug-install broadcast read it back.
                String json = JsonUtils.toJsonUnescaped(baseBean);
                FileUtils.writeFile(getContext(), "json_for_work_bench", String.valueOf(AppPrefs.getPref("user_id", 0)), json);
                LogUtil.i("devuser 保存workBenchJson:", json);
                retryCount = 0;
                workBench = (WorkBenchBean) baseBean;
                renderWorkBench(true, workBench, buildOfflineGroup(offlineApps));
                break;
            case 400:
                retryCount = 0;
                ToastUtil.show(baseBean.getErrorMsg());
                showState(1);
                break;
            case 600:
                retryCount = 0;
                showState(1);
                break;
            case 2200:
            case 2201:
            case 2202:
            case 2203:
                // Example: the first three failing replies (retryCount 0, 1, 2) each call
                // refreshJwt and raise the count to 3; a fourth falls through and leaves the view
                // as it is.
                if (retryCount <= maxRetryCount) {
                    refreshJwt(baseBean.getResultCode());
                    retryCount++;
                }
                break;
        }
    }

    /**
     * Wraps installed apps into a synthetic group with a fixed negative id, sort 1 and a visible
     * name; returns null for a null or empty list, so renderWorkBench adds no group.
     */
    private WorkBenchBean.WorkBenchGroupItem buildOfflineGroup(List<MainPageItem> applications) {
        WorkBenchBean.WorkBenchGroupItem item = null;
        if (applications != null && applications.size() > 0) {
            item = new WorkBenchBean.WorkBenchGroupItem();
            item.setGroup_name(getString(R.string.install_offline_lightapp));
            item.setGroup_name_show(1);
            item.setGroup_id(-19881128);
            item.setGroup_sort(1);
            item.setMembers(applications);
        }
        return item;
    }

    /**
     * Hides the list while groups are rebuilt, then expands every group, calls fullScroll on the
     * scroll view and shows the list again. Server groups are filtered first and the offline group
     * goes last; the dashboard is searched only when refreshDashboard is set and the server result
     * is non-empty.
     */
    private void renderWorkBench(boolean refreshDashboard, WorkBenchBean workBenchBean, WorkBenchBean.WorkBenchGroupItem offlineGroup) {
        if (workBenchBean != null || offlineGroup != null) {
            elv_work_bench.setVisibility(View.GONE);

            groups.clear();
            if (workBenchBean != null && workBenchBean.getResult() != null && workBenchBean.getResult().size() > 0) {
                List<WorkBenchBean.WorkBenchGroupItem> data = new ArrayList<>();
                data.addAll(workBenchBean.getResult());
                List<WorkBenchBean.WorkBenchGroupItem> filteredData = filterGroups(data);
                groups.addAll(filteredData);
                if (refreshDashboard) {
                    // A fresh copy of the server result: filterGroups removed groups only from its
                    // own list, so the dashboard search still sees every group.
                    List<WorkBenchBean.WorkBenchGroupItem> dashboardSource = new ArrayList<>();
                    dashboardSource.addAll(workBenchBean.getResult());
                    dashboardData = findDashboardMember(dashboardSource);
                    renderDashboard(dashboardData);
                }
            }
            if (offlineGroup != null) {
                groups.add(offlineGroup);
            }
            adapter.setGroups(groups);
            //展开所有分类
            int groupCount = groups.size();
            if (groupCount > 0) {
                for (int i = 0; i < groupCount; i++) {
                    elv_work_bench.expandGroup(i);
                }
            }

            scrollView.fullScroll(33);
            elv_work_bench.setVisibility(View.VISIBLE);
        }


        // The state depends only on the server bean. A work bench with only offline apps (no
        // server bean) still ends in the no-data state.
        if (workBenchBean != null && 0 == workBenchBean.getError_code() && workBenchBean.getResult() != null && workBenchBean.getResult().size() > 0) {
            showState(2);
        } else {
            showState(0);
        }

    }

    //移除类型3的分组；类型2的分组只保留类型1的成员，并在末尾追加“更多”入口
    private List<WorkBenchBean.WorkBenchGroupItem> filterGroups(List<WorkBenchBean.WorkBenchGroupItem> source) {
        // Edits the given list and the group objects in it. The appended entry has member_type -1
        // and app_id -1900, the exact values onMemberClick checks to open the app store. A type-2
        // group with no members keeps them as they are but still clears myLightApps.
        Iterator<WorkBenchBean.WorkBenchGroupItem> iterator = source.iterator();
        while (iterator.hasNext()) {
            WorkBenchBean.WorkBenchGroupItem item = iterator.next();
            if (item.getGroup_type() == 3) {
                iterator.remove();
            }

            if (item.getGroup_type() == 2) {
                myLightApps.clear();
                if (item.getMembers() != null && item.getMembers().size() > 0) {
                    myLightApps.addAll(item.getMembers());
                    List<MainPageItem> filteredApps = new ArrayList<>();
                    for (MainPageItem pageItem : item.getMembers()) {
                        if (pageItem.getMember_type() == 1) {
                            filteredApps.add(pageItem);
                        }
                    }
                    MainPageItem item1 = new MainPageItem();
                    item1.setName("更多");
                    item1.setMember_type(-1);
                    item1.setApp_id(-1900);
                    filteredApps.add(item1);

                    item.setMembers(filteredApps);
                }
            }
        }
        return source;
    }

    /**
     * A null bean hides the container and brings back the title bar and divider. Otherwise the
     * height is set and the dashboard replaces the title bar, then the page is loaded only when
     * the network is up.
     */
    private void renderDashboard(DashboardBean dashboardData) {
        if (dashboardData != null) {

            adjustDashboardHeight(dashborad);

            // Clears the application-wide first-load flag once a dashboard is shown.
            if (BaseApplication.getInstance().isWebviewFirstLoad) {
                BaseApplication.getInstance().setWebviewFirstLoad(false);
            }

            dashborad.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);

            divider_line.setVisibility(View.GONE);

            // Offline, no page is loaded: the placeholder is added once, and pendingNetRetry lets
            // reload() try again.
            if (!NetworkInfoUtil.isNetworkAvailable(getActivity())) {
                if (dashboardNoNetView == null) {
                    dashboardNoNetView = LayoutInflater.from(getActivity()).inflate(R.layout.view_dashboard_no_net, null);
                    dashborad.addView(dashboardNoNetView);
                }
                pendingNetRetry = true;
            } else {
                if (dashboardNoNetView != null) {
                    dashborad.removeView(dashboardNoNetView);
                    dashboardNoNetView = null;
                }
                this.dashboardData = dashboardData;
                addDashboard(dashboardData.getResult());
            }
        } else {
            dashborad.setVisibility(View.GONE);

            titleBar.setVisibility(View.VISIBLE);
            divider_line.setVisibility(View.VISIBLE);
        }
    }

    //只有一个成员且成员类型为3的分组作为仪表盘
    private DashboardBean findDashboardMember(List<WorkBenchBean.WorkBenchGroupItem> source) {
        // Finds a group whose only member has member_type 3 and wraps that member as a
        // DashboardBean with error code 0. The break leaves only the inner loop, so when several
        // groups match the last one wins; groups with more than one member are skipped even if one
        // of them has type 3.
        DashboardBean dashboard = null;
        int count = source.size();
        for (int index = 0; index < count; index++) {
            WorkBenchBean.WorkBenchGroupItem item = source.get(index);
            int size = item.getMembers() == null ? 0 : item.getMembers().size();
            MainPageItem pageItem = null;
            for (int i = 0; i < size; i++) {
                pageItem = item.getMembers().get(i);
                if (size == 1 && pageItem.getMember_type() == 3) {
                    dashboard = new DashboardBean();
                    dashboard.setResult(pageItem);
                    dashboard.setError_code(0);
                    break;
                }

            }
        }
        return dashboard;

    }

    @Override
    public void onPause() {
        // Records page statistics only when MainActivity reports this fragment as the current tab;
        // the cast requires the host to be MainActivity.
        super.onPause();
        if (((MainActivity) getActivity()).getCurrentFragment() instanceof MainMainFragment)
            recordPageStatistics(true);
    }

    @Override
    public void onAppTokenReceived(BaseBean baseBean, int states) {
        LogUtil.i("devuser result_code=", baseBean.getResultCode() + " msg=" + baseBean.getErrorMsg());
        switch (baseBean.getResultCode()) {
            case 600:
                showState(1);
                break;
            case 200:
                appToken = (AppTokenBean) baseBean;
                if (appToken.getResult() != null) {
                    if (states == 1) {
                        AppPrefs.saveJwtForWorkBench(appToken.getResult().getJwt());
                        loadWorkBench(true, true);
                    } else {
                        Intent intent = new Intent(getActivity(), AppPageActivity.class);
                        // Order matters: the clicked item's scheme is copied onto the reply's app
                        // info before currentItem is replaced by that app info, so the page still
                        // gets the scheme.
                        appToken.getResult().getApp_info().setScheme(currentItem.getScheme());
                        intent.putExtra("token", appToken.getResult().getAccess_token());

                        intent.putExtra("appId", appId);
                        currentItem = appToken.getResult().getApp_info();
                        intent.putExtra("jwt", appToken.getResult().getJwt());
                        intent.putExtra("app_name", appToken.getResult().getApp_info().getName());
                        intent.putExtra("app_logo", appToken.getResult().getApp_info().getAvatar());
                        // The debug flags are set only by onInstallOfflineAppClick, where appId is
                        // String.valueOf of an int, so the parse below gets a number. The stored
                        // debug record gets the fresh tokens, and for offline debug its manifest
                        // is read back from the app_manifest query of its scheme.
                        if (isOfflineDebug || isOnlineDebug) {

                            AppTokenItem appTokenItem = DebugLightAppInfoDBHelper.getInstance().findAppToken(debugUserId, Integer.parseInt(appId), md5);
                            if (appTokenItem != null) {
                                if (isOfflineDebug) {
                                    Uri uri = Uri.parse(appTokenItem.getApp_info().getScheme());
                                    appTokenItem.getApp_info().getRun_info().setManifest(uri.getQueryParameter("app_manifest"));
                                }
                                appTokenItem.setAccess_token(appToken.getResult().getAccess_token());
                                appTokenItem.setJwt(appToken.getResult().getJwt());
                                DebugLightAppInfoDBHelper.getInstance().save(appTokenItem);
                            }
                            // Without a stored debug record the app info of this reply is used.
                            MainPageItem debugInfo = appTokenItem != null ? appTokenItem.getApp_info() : currentItem;
                            if (isOfflineDebug) {
                                intent.putExtra("from", "from_platform_offline_debug");
                            } else {
                                intent.putExtra("from", "from_platform_online_debug");

                                // Online debug passes the H5 url as appUrl only when run info
                                // exists.
                                if (debugInfo.getRun_info() != null) {
                                    intent.putExtra("appUrl", debugInfo.getRun_info().getH5_url());
                                }

                            }
                            intent.putExtra("md5", md5);
                            intent.putExtra("content", debugInfo);
                        } else {
                            intent.putExtra("content", currentItem);
                            // Normal apps store the whole token reply so openSchemeItem can open
                            // them later without network.
                            LightAppInfoDBHelper.getInstance().save(appToken.getResult());
                        }
                        getActivity().startActivity(intent);
                        isNavigating = true;
                        // Resets isNavigating after one second; onDestroy removes this runnable
                        // together with the handler's messages.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isNavigating = false;
                            }
                        }, 1000);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
                break;
            case ApiModelDialogSubscriber.NOPERSSION:
                ToastUtil.showResource(R.string.no_permission);
                break;
        }
    }

    @Override
    public void onConfigClientConstReceived(BaseBean baseBean) {
        // Stores the config only when it has a work bench app key and then reloads, which now
        // moves on to the token request. A 200 reply without a key shows the no-data state; other
        // codes only show their message.
        if (baseBean.getResultCode() == 200) {
            ConfigClientConstBean configClientConstBean = (ConfigClientConstBean) baseBean;
            if (configClientConstBean.getResult() != null
                    && configClientConstBean.getResult().getWorkbench_info() != null
                    && !TextUtils.isEmpty(configClientConstBean.getResult().getWorkbench_info().getApp_key())) {
                AppPrefs.saveConfigClientConst(JsonUtils.toJsonUnescaped(baseBean));
                loadWorkBench(true, true);
            } else {
                showState(0);
            }

        } else {
            ToastUtil.show(baseBean.getErrorMsg());
        }
    }

    /**
     * On confirm it reloads without replacing the dashboard and clears the stored chat account.
     */
    private void showNoPermissionDialog() {
        DialogUtils.showMessageDialog(getActivity(), "", getString(R.string.no_permission), getString(R.string.known), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                loadWorkBench(true, false);
                ChattingAccountHelper.clearChattingAccount();

            }

        });
    }

    @Override
    protected boolean isStatisticsEnabled() {
        // Sets the statistics source as a side effect of reporting that statistics are enabled.
        statisticsSource = StatisticsConstants.APPLIST;
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages and the isNavigating reset so none runs after the fragment is
        // gone.
        handler.removeCallbacksAndMessages(null);
        if (localBroadcastManager != null && receiverRegistered) {
            localBroadcastManager.unregisterReceiver(refreshReceiver);
            receiverRegistered = false;
        }

    }

    private void openSchemeItem(MainPageItem content) {
        // Both debug flags are cleared first, because the token reply uses them to choose the
        // debug path.
        isOfflineDebug = false;
        isOnlineDebug = false;
        if (content == null || TextUtils.isEmpty(content.getScheme())) {
            ToastUtil.show(getString(R.string.no_reason_error));
        } else {
            currentItem = content;
            Uri uri = Uri.parse(content.getScheme());
            appId = uri.getQueryParameter("app_id");
            resource = uri.getQueryParameter("resource");
            // A scheme without app_id is opened as a plain URL instead of a light app.
            if (TextUtils.isEmpty(appId)) {
                UrlOpenUtils.openUrl(getContext(), content.getScheme());
            } else {
                currentItem.setApp_id(Integer.parseInt(appId));

                if (!isNavigating) {
                    if (NetworkInfoUtil.isNetworkAvailable(getActivity())) {
                        presenter.getAppToken(appId, 0);
                    } else {
                        // Offline, the app opens only from a stored token whose run_type is "2"
                        // and whose cached files exist; otherwise message 1 shows the
                        // no-permission dialog.
                        int userId = (int) AppPrefs.getPref("user_id", -1);
                        AppTokenItem appTokenItem = LightAppInfoDBHelper.getInstance().findAppToken(userId, Integer.parseInt(appId));
                        if (appTokenItem != null && "2".equals(appTokenItem.getApp_info().getRun_info().getRun_type()) && CacheFiles.hasCache(getActivity(), userId, Integer.parseInt(appId))) {
                            Intent intent = new Intent(getActivity(), AppPageActivity.class);
                            MainPageItem item = appTokenItem.getApp_info();
                            intent.putExtra("jwt", appTokenItem.getJwt());
                            intent.putExtra("token", appTokenItem.getAccess_token());
                            intent.putExtra("appId", appId);

                            intent.putExtra("app_name", item.getName());
                            intent.putExtra("app_logo", item.getAvatar());
                            intent.putExtra("content", item);
                            intent.putExtra("md5", item.getRun_info().getMd5());
                            getActivity().startActivity(intent);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                        // A retry is marked even when the page opened from the cache.
                        pendingNetRetry = true;
                    }
                }
            }
        }
    }

    @Override
    public void onInstallOfflineAppClick(MainPageItem app) {
        // Requires run info with an md5; md5 then comes from the manifest JSON when present,
        // otherwise from run_info.
        if (app == null || app.getRun_info() == null || TextUtils.isEmpty(app.getRun_info().getMd5())) {
            ToastUtil.show(getString(R.string.no_reason_error));
        } else {
            currentItem = app;
            appId = String.valueOf(currentItem.getApp_id());
            if (TextUtils.isEmpty(currentItem.getRun_info().getAppManifestJson())) {
                md5 = currentItem.getRun_info().getMd5();
            } else {
                AppManifestBean appManifestBean = JsonUtils.fromJson(currentItem.getRun_info().getAppManifestJson(), AppManifestBean.class);
                md5 = appManifestBean.getMd5();
            }
            debugUserId = (int) AppPrefs.getPref("user_id", -1);
            if (TextUtils.isEmpty(appId)) {
                UrlOpenUtils.openUrl(getContext(), currentItem.getScheme());
            } else {

                // An md5 that starts with the app scheme and contains ://debug? marks online
                // debug; any other md5 marks offline debug.
                if (!TextUtils.isEmpty(md5) && md5.startsWith(AppConfig.getScheme()) && md5.contains("://debug?")) {
                    isOnlineDebug = true;
                    isOfflineDebug = false;
                } else {
                    isOfflineDebug = true;
                    isOnlineDebug = false;
                }
                if (!isNavigating) {
                    if (NetworkInfoUtil.isNetworkAvailable(getActivity())) {
                        presenter.getAppToken(appId, 0);
                    } else {
                        // Offline, both the debug record for this user, app and md5 and its cache
                        // file must exist; otherwise message 1 shows the no-permission dialog.
                        AppTokenItem appTokenItem = DebugLightAppInfoDBHelper.getInstance().findAppToken(debugUserId, Integer.parseInt(appId), md5);
                        if (appTokenItem != null && CacheFiles.hasCacheFile(Integer.parseInt(appId), md5)) {
                            Intent intent = new Intent(getActivity(), AppPageActivity.class);

                            intent.putExtra("jwt", appTokenItem.getJwt());
                            intent.putExtra("token", appTokenItem.getAccess_token());
                            intent.putExtra("appId", appId);

                            intent.putExtra("app_name", appTokenItem.getApp_info().getName());
                            intent.putExtra("app_logo", appTokenItem.getApp_info().getAvatar());
                            intent.putExtra("content", appTokenItem.getApp_info());
                            if (isOfflineDebug) {
                                intent.putExtra("from", "from_platform_offline_debug");
                            } else {
                                intent.putExtra("from", "from_platform_online_debug");
                            }
                            intent.putExtra("md5", md5);
                            getActivity().startActivity(intent);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                        pendingNetRetry = true;
                    }
                }
            }
        }
    }

    /**
     * Public entry for the host to reload after connectivity returns; it does nothing unless an
     * earlier offline step set pendingNetRetry.
     */
    public void reload() {
        if (NetworkInfoUtil.isNetworkAvailable(getActivity()) && pendingNetRetry) {
            loadWorkBench(true, true);
        }
    }

    @Override
    public void onMemberClick(MainPageItem item) {
        // All three sentinel fields must match, so a real app that happens to be named 更多 still
        // opens through openSchemeItem.
        if ("更多".equals(item.getName()) && -1900 == item.getApp_id() && -1 == item.getMember_type()) {
            openAppStore();
        } else {
            LogUtil.i("devuser scheme=", item.getScheme());
            openSchemeItem(item);
        }
    }

    @Override
    public void onAddClick() {
        // The adapter's add entry opens the same app store screen as the 更多 entry.
        openAppStore();
    }


}
