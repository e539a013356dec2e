/*
 * Base fragment that inflates a layout chosen by the subclass, binds its views with ButterKnife,
 * creates a presenter and a model for its two type parameters, and runs subclass setup in a fixed
 * order. The lifecycle drives the flow: onCreateView inflates and binds. onViewCreated creates the
 * subscription holder, presenter and model, then calls initTitleBar, initViews and initData, and
 * onDestroyView releases them again. Subclasses may opt into stay-time statistics, which
 * onHiddenChanged records as start and end timestamps across show and hide events. It also offers
 * helpers that start activities with optional extras and set the title bar text.
 */
package com.lorvoza.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorvoza.app.R;
import com.lorvoza.app.db.StatisticsDBHelper;
import com.lorvoza.app.db.StatisticsData;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;
import com.lorvoza.app.widget.TitleBarView;

import unnamed.DialogUtils;
import unnamed.AppPrefs;
import unnamed.SubscriptionHolder;
import unnamed.TypeArgInstantiator;

public abstract class BaseFragment<T extends BasePresenter, E extends BaseModel> extends Fragment implements TitleBarView.TitleBarListener {
    public T presenter;
    public E model;
    private Unbinder unbinder;
    public TitleBarView titleBar;
    public View rootView;
    public SubscriptionHolder pageHelper;
    protected String email = "";
    protected String userId = "";
    /**
     * Copied into each saved StatisticsData record. Subclasses may set type, tag and source;
     * email, user id and the two timestamps are refreshed by recordPageStatistics.
     */
    protected String statisticsType = "0";
    protected String statisticsTag = "";
    protected String statisticsSource = "unknow";
    protected String startTime = "";
    protected String endTime = "";
    /**
     * True until the first onHiddenChanged call, whether or not statistics are enabled; it decides
     * whether a hide event saves a record.
     */
    private boolean isFirstVisit = true;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * Called when the tab screen is shown again; tabs that keep live data reload it here.
     */
    public void refresh(boolean showLoading) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isStatisticsEnabled()) {
            recordPageStatistics(hidden);
        }

        isFirstVisit = false;
    }

    /**
     * 是否使用点击时长统计
     */
    protected boolean isStatisticsEnabled() {
        // Off by default, so onHiddenChanged records nothing unless a subclass returns true.
        return false;
    }

    /**
     * 记录页面的停留时间
     */
    public void recordPageStatistics(boolean hidden) {
        // Account values are read again on every call, so a saved record carries the values
        // current at hide time.
        email = String.valueOf(AppPrefs.getPref("email", (Object) ""));
        userId = String.valueOf(AppPrefs.getPref("user_id", -1));

        // Shown: both timestamps restart at the current time in milliseconds. Hidden after an
        // earlier event: one record spanning startTime to now is saved, e.g. shown at 1000 and
        // hidden at 5000 gives start 1000, end 5000. A hide that is the very first event only
        // stamps startTime and saves nothing.
        if (!hidden) {
            startTime = endTime = String.valueOf(System.currentTimeMillis());
        } else {
            if (!isFirstVisit) {
                endTime = String.valueOf(System.currentTimeMillis());
                StatisticsData data = new StatisticsData(email, statisticsType, statisticsTag, statisticsSource, startTime, endTime, userId);
                StatisticsDBHelper.getInstance().save(data);
            } else {
                startTime = String.valueOf(System.currentTimeMillis());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // The Unbinder is kept for onDestroyView; binding here makes @BindView fields usable from
        // onViewCreated on.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageHelper = new SubscriptionHolder();
        //注入
        presenter = (T) TypeArgInstantiator.newTypeArgInstance(this, 0);
        model = (E) TypeArgInstantiator.newTypeArgInstance(this, 1);
        if (presenter != null) {
            presenter.mContext = getActivity();
        }
        // Order matters: the title bar is looked up before initViews, and initData runs last so it
        // can rely on the views and the presenter being set up.
        initTitleBar();
        initViews();
        initData();
    }

    protected void initTitleBar() {
        // The layout need not contain a titlebar view; without one titleBar stays null and
        // setTitleBarText ignores calls.
        titleBar = (TitleBarView) rootView.findViewById(R.id.titlebar);
        if (titleBar != null) {
            titleBar.setTitleBarListener(this);
        }
    }

    public void setTitle(CharSequence title) {
        setTitleBarText(title);
    }

    public void setTitleBarText(CharSequence text) {
        // Null text is ignored rather than shown, and so is any call when there is no title bar.
        if (text != null && titleBar != null) {
            titleBar.setTitleBarText(text.toString());
        }
    }

    /**
     * 返回按钮监听
     */
    @Override
    public void backListener(View viewLeft) {

    }

    @Override
    public void menuListener(View viewRight) {

    }

    @Override
    public void menu2Listener(View viewRightMore) {

    }

    /**
     * 打开新的activity
     */
    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * @param cls         跳转的activity对应的字节码对象
     * @param requestCode 请求码
     */
    public void openActivityForResult(Class<?> cls, int requestCode) {
        openActivityForResult(cls, null, requestCode);
    }

    /**
     * Extras are copied only when a bundle is given; the result returns to this fragment's
     * onActivityResult with the same requestCode.
     */
    public void openActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Teardown runs before super.onDestroyView: presenter first, then any loading dialog and
        // subscriptions, and the view bindings last. pageHelper and unbinder come from
        // onViewCreated and onCreateView, so this relies on both having run; unbinding a second
        // time throws IllegalStateException.
        if (presenter != null)
            presenter.onDestrory();
        DialogUtils.dismissLoadingDialog();
        pageHelper.unsubscribeAll();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
