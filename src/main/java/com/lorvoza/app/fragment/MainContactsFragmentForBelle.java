/*
 * Shows the contact list screen. It asks the presenter for contacts, splits the reply into persons
 * (obj_type 2) and groups (obj_type 1), sorts the persons on a background AsyncTask and shows them
 * before the groups in one ListView. The presenter's replies come back through the callbacks
 * below. Error codes, and the JWT local broadcast, start a recovery chain: handleErrorCode, then
 * ensureConfigAndToken, then getConfig/onConfigReceived, then getAppToken/onAppTokenReceived, then
 * JwtRefreshManager, then onJwtRefresh, which reloads the list. The full load runs once, on first
 * visibility, guarded by firstLoad. Later shows only check the stored contracts version, and
 * allItems is shared by the adapter and the click handlers, so its order must match the rows.
 */
package com.lorvoza.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.ContractsActivity;
import com.lorvoza.app.activity.LinkManActivity;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.activity.SearchContractActivity;
import com.lorvoza.app.db.StatisticsConstants;
import com.lorvoza.app.entity.AddContractBean;
import com.lorvoza.app.entity.AppTokenBean;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.Commands;
import com.lorvoza.app.entity.ConfigClientConstBean;
import com.lorvoza.app.entity.ContractsForBelleBean;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.entity.ContractsVersionBean;
import com.lorvoza.app.entity.DataHolder;
import com.lorvoza.app.model.MainContactsForBelleModel;
import com.lorvoza.app.presenter.MainContactsForBellePresenter;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.ContactPinyinIndexer;
import unnamed.ContractConfigContract;
import unnamed.ContractIndexAdapter;
import unnamed.DialogUtils;
import unnamed.JsonUtils;
import unnamed.JwtRefreshListener;
import unnamed.JwtRefreshManager;
import unnamed.ToastUtil;

/**
 * @type 通讯录主页
 */

public class MainContactsFragmentForBelle extends BaseFragment<MainContactsForBellePresenter, MainContactsForBelleModel> implements ContractConfigContract.ContractConfigView, JwtRefreshListener {
    @BindView(R.id.ll_nodata)
    LinearLayout mllNoData;
    @BindView(R.id.ll_nonet)
    LinearLayout mllNoNet;
    @BindView(R.id.lv_linkman)
    ListView mListView;
    @BindView(R.id.swipe_ly)
    SwipeRefreshLayout mSwipRefreshLayout;
    @BindView(R.id.ll_search)
    LinearLayout mllSearch;
    @BindView(R.id.btn_clickload)
    Button mBtnRefresh;


    /**
     * Values passed to showState; 0 stands for the empty-list state and has no constant of its
     * own.
     */
    private final int stateError = 1;
    private final int stateContent = 2;
    private ContractIndexAdapter adapter;
    /**
     * Rows backing the list adapter. Right after a reply it holds the raw server order, and once
     * applyContacts runs it holds sorted persons followed by groups. The click handlers index it
     * by row position, so it must stay the list the adapter shows.
     */
    private List<ContractsItem> allItems = new ArrayList<>();
    /**
     * Sorted persons from the last applied sort; cleared and refilled in applyContacts.
     */
    private List<ContractsItem> contactItems = new ArrayList<>();
    /**
     * Groups (obj_type 1) from the last reply, appended after the persons in applyContacts.
     */
    private List<ContractsItem> groupItems = new ArrayList<>();
    /**
     * A copy of this list is handed to the background sort task (a second load may refill it
     * before the first sort is applied); it is cleared once the sorted result has been applied.
     */
    private List<ContractsItem> pendingContactItems = new ArrayList<>();
    /**
     * True until the first load. Both onResume and onHiddenChanged check and clear it, so only one
     * of them starts the first request.
     */
    private boolean firstLoad = true;

    /**
     * Runs after a new JWT is stored and notifyJwtRefresh is called, which happens in
     * onAppTokenReceived.
     */
    @Override
    public void onJwtRefresh() {
        loadContacts(true);
    }

    /**
     * Reads user_id from prefs through its string form, so a stored 42 becomes 42 and a missing
     * pref gives -1. A stored value that is not a whole number makes parseInt throw.
     */
    private void loadContacts(boolean needShowLoadingDialog) {
        presenter.getContracts(-1, Integer.parseInt(String.valueOf(AppPrefs.getPref("user_id", -1))), needShowLoadingDialog);
    }

    /**
     * The reply arrives in onContractsVersionReceived, which reloads only when the version differs
     * from the stored one.
     */
    private void checkContractsVersion() {
        presenter.getContractsVersion();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The receiver registered below is unregistered in onDestroy.
        actionReceiver = new ActionReceiver();
        IntentFilter iFilter = new IntentFilter();
        // Three of these actions just reload the list; the JWT action is passed to handleErrorCode
        // with the code carried in the intent extra.
        iFilter.addAction("remove_position");
        iFilter.addAction("refresh_outerlink");
        iFilter.addAction(refreshDataAction);
        iFilter.addAction(Commands.ACTION_REFRUSH_JWT_FOR_ADDRESS_LIST);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(actionReceiver, iFilter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_contacts;
    }

    @Override
    protected void initData() {
        // Hands this fragment and the model to the presenter, whose replies return through the
        // callbacks below.
        presenter.setVM(this, model);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the tab becomes visible the version is checked, but the full load happens only
        // the first time. The first show both loads and checks; later shows only check.
        if (!hidden) {
            if (firstLoad) {
                loadContacts(true);
                firstLoad = false;
            }
        }
        if (presenter != null) {
            if (!hidden) {
                checkContractsVersion();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as the listener so onJwtRefresh fires; again on each return, as
        // the screens opened from here (department, search, card) register themselves.
        JwtRefreshManager.getInstance().setListener(this);
        // A tab the screen opens on is shown without a hidden change, so it loads here.
        if (!isHidden() && firstLoad) {
            loadContacts(true);
            firstLoad = false;
        }
    }

    @Override
    protected void initViews() {
        titleBar.setTitleBarText(R.string.main_tab_contacts);
        // When this flag is set the title bar gets a second menu icon, but all three handlers are
        // empty, so taps on it do nothing.
        if (AppConfig.isFeatureDisabled1()) {
            titleBar.setMenuIcon2(R.drawable.feedback);
            titleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
                @Override
                public void backListener(View view) {
                }

                @Override
                public void menuListener(View view) {
                }

                @Override
                public void menu2Listener(View view) {
                }
            });
        }
        mBtnRefresh.setOnClickListener(new View.OnClickListener() { //点击刷新网络
            @Override
            public void onClick(View view) {
                loadContacts(true);
            }
        });
        mSwipRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        mSwipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh is disabled while loading so a second pull cannot start another
                // request. applyContacts and every failing reply enable it again.
                mSwipRefreshLayout.setEnabled(false);
                loadContacts(true);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // obj_type 2 opens the person screen with the user id and row position. obj_type 1
                // opens the group screen, passing the group in the intent and the whole row
                // through DataHolder under contracts_data_main. Rows of any other type do nothing.
                if (allItems.get(position).getObj_type() == 2) {
                    // 个人
                    Intent intent = new Intent(getActivity(), LinkManActivity.class);
                    intent.putExtra("user_id", allItems.get(position).getUser_id());
                    intent.putExtra("remove_position", position);
                    startActivity(intent);
                } else if (allItems.get(position).getObj_type() == 1) {
                    //群
                    Intent intent = new Intent(getActivity(), ContractsActivity.class);
                    intent.putExtra("contracts_data", allItems.get(position).getGroup());
                    DataHolder.getInstance().save("contracts_data_main", allItems.get(position));
                    getActivity().startActivity(intent);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Only persons whose op_type has its lowest bit set get the remove dialog. For
                // example, 5 is "101", which ends in 1, so it shows; 4 is "100", so it does not.
                // The long click is consumed either way.
                if (allItems.get(position).getObj_type() == 2) {
                    String opType = Integer.toBinaryString(allItems.get(position).getOp_type());
                    if (opType.charAt(opType.length() - 1) == '1') {
                        CustomAlertDialog customAlertDialog = new CustomAlertDialog(getContext());
                        customAlertDialog.addItem("移除收藏联系人", new CustomAlertDialog.onSeparateItemClickListener() {
                            @Override
                            public void onClick() {
                                // onOuterContractRemoved dismisses this dialog and reloads the
                                // list on 200.
                                DialogUtils.showDefaultLoadingDialog(getActivity());
                                presenter.removeOuterContract(allItems.get(position).getUser_id());
                            }
                        });
                        customAlertDialog.show();
                    }
                }
                return true;
            }
        });
        mllSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), SearchContractActivity.class));
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Casts the host to MainActivity and records statistics only when its current fragment is
        // this screen, so a pause while another tab is shown records nothing.
        if (((MainActivity) getActivity()).getCurrentFragment() instanceof MainContactsFragmentForBelle) {
            recordPageStatistics(true);
        }
    }


    @Override
    public void onContractsReceived(BaseBean t) {
        LogUtil.i("jdoe", "刷新通讯录列表");
        // On 200, allItems is replaced with the raw reply and shown at once, then
        // splitContractItems sorts the persons in the background. The refresh spinner stops only
        // when that sort is applied. Every other code stops the spinner and re-enables
        // pull-to-refresh right here.
        switch (t.getResultCode()) {
            case 200:
                ContractsForBelleBean contractsForBelleBean = (ContractsForBelleBean) t;
                int verion = Integer.parseInt("" + AppPrefs.getPref("contracts_verion", -1));
                // Stores the reply's version so the next version check sees no change. For
                // example, a stored 3 with a reply of 4 writes 4.
                if (contractsForBelleBean.getResult().getVersion() != verion) {
                    AppPrefs.putPref("contracts_verion", contractsForBelleBean.getResult().getVersion());
                }
                List<ContractsItem> res_items = contractsForBelleBean.getResult().getData();
                allItems.clear();
                allItems.addAll(res_items);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // An empty reply shows the no-data view (state 0) instead of the list.
                if (allItems.size() > 0) {
                    showState(stateContent);
                } else {
                    showState(0);
                }
                splitContractItems();
                break;
            case 400:
            // 400 and 600 switch to the error view. 2200–2203 keep the current view and start
            // token recovery. Any other code only shows a toast.
            case 600:
                ToastUtil.show(t.getErrorMsg());
                showState(stateError);
                mSwipRefreshLayout.setRefreshing(false);
                mSwipRefreshLayout.setEnabled(true);
                break;
            case 2200:
            case 2201:
            case 2202:
            case 2203:
                mSwipRefreshLayout.setRefreshing(false);
                mSwipRefreshLayout.setEnabled(true);
                handleErrorCode(t.getResultCode());
                break;
            default:
                ToastUtil.show(t.getErrorMsg());
                mSwipRefreshLayout.setRefreshing(false);
                mSwipRefreshLayout.setEnabled(true);
                break;

        }
    }


    /**
     * Always clears the stored address-list JWT first, even for codes that match no case. 2200
     * keeps the stored config, so recovery can go straight to a new token. 400 and 2201–2203 also
     * clear the config, so ensureConfigAndToken fetches it again first.
     */
    private void handleErrorCode(int errorCode) {
        AppPrefs.saveJwtForAddressList("");
        switch (errorCode) {
            case 400:
                AppPrefs.saveConfigClientConst("");
                ensureConfigAndToken();
                break;
            case 2200:
                ensureConfigAndToken();
                break;
            case 2201:
                AppPrefs.saveConfigClientConst("");
                ensureConfigAndToken();
                break;
            case 2202:
                AppPrefs.saveConfigClientConst("");
                ensureConfigAndToken();
                break;
            case 2203:
                AppPrefs.saveConfigClientConst("");
                ensureConfigAndToken();
                break;
            default:
                break;
        }
    }

    private void ensureConfigAndToken() {
        // When canRefresh allows it, requests whatever is missing: the config if it is absent or
        // incomplete, otherwise a token if the JWT is empty. If both are present, nothing is
        // requested.
        if (JwtRefreshManager.getInstance().canRefresh()) {
            if (TextUtils.isEmpty(AppPrefs.getConfigClientConst())) {
                presenter.getConfig();
                return;
            } else {
                // Any missing link in the chain config, result, addresslist_info, app_key counts
                // as an incomplete config and is refetched. For example, a stored config whose
                // addresslist_info is null goes to getConfig.
                ConfigClientConstBean constBean = JsonUtils.fromJson(AppPrefs.getConfigClientConst(), ConfigClientConstBean.class);
                if (constBean == null || (constBean != null && constBean.getResult() == null) ||
                        constBean != null && constBean.getResult() != null && constBean.getResult().getAddresslist_info() == null ||
                        constBean != null && constBean.getResult() != null && constBean.getResult().getAddresslist_info() != null && TextUtils.isEmpty(constBean.getResult().getAddresslist_info().getApp_key())) {
                    //异常情况，重新获取config
                    presenter.getConfig();
                    return;
                }
                if (TextUtils.isEmpty(AppPrefs.getJwtForAddressList())) {
                    // The config was found non-empty above, so this branch asks for the token with
                    // the stored app_id.
                    if (!TextUtils.isEmpty(AppPrefs.getConfigClientConst())) {
                        //有config，直接去令牌
                        presenter.getAppToken(String.valueOf(constBean.getResult().getAddresslist_info().getApp_id()));
                    } else {
                        //重新获取config
                        presenter.getConfig();
                    }
                }
            }
        } else {
            ToastUtil.show("系统出错，请稍后再试");
        }
        // Reached after a token request, when a JWT already exists, or when refreshing is not
        // allowed; the getConfig paths return before this line.
        JwtRefreshManager.getInstance().decrementRefreshCount();
    }

    @Override
    public void onOuterContractRemoved(BaseBean t) {
        DialogUtils.dismissLoadingDialog();
        if (t.getResultCode() == 200) {
            //设置成功直接刷新
            ToastUtil.show(((AddContractBean) t).getResult().getMessage());
            //刷新收藏联系人
            loadContacts(true);
        }
    }

    @Override
    public void onContractsVersionReceived(BaseBean t) {
        switch (t.getResultCode()) {
            case 200:
                ContractsVersionBean contractsVersionBean = (ContractsVersionBean) t;
                int verion = Integer.parseInt("" + AppPrefs.getPref("contracts_verion", -1));
                if (contractsVersionBean.getResult().getVersion() != verion) {
                    loadContacts(true);
                    AppPrefs.putPref("contracts_verion", contractsVersionBean.getResult().getVersion());
                }
                break;
            case 400:
            case 600:
                ToastUtil.show(t.getErrorMsg());
                break;
            case 2200:
            case 2201:
            case 2202:
            case 2203:
                handleErrorCode(t.getResultCode());
                break;
            default:
                ToastUtil.show(t.getErrorMsg());
                break;
        }
    }

    @Override
    public void onConfigReceived(BaseBean t) {
        switch (t.getResultCode()) {
            case 200:
                ConfigClientConstBean configClientConstBean = (ConfigClientConstBean) t;
                if (configClientConstBean != null && configClientConstBean.getResult() != null) {
                    AppPrefs.saveConfigClientConst(JsonUtils.toJsonUnescaped(configClientConstBean));
                    if (configClientConstBean.getResult().getAddresslist_info() != null) {
                        presenter.getAppToken(configClientConstBean.getResult().getAddresslist_info().getApp_id() + "");
                    }
                }
                break;
            default:
                ToastUtil.show(t.getErrorMsg());
                break;
        }
    }

    @Override
    public void onAppTokenReceived(BaseBean t) {
        switch (t.getResultCode()) {
            case 200:
                AppTokenBean appTokenBean = (AppTokenBean) t;
                if (appTokenBean.getResult() != null && !TextUtils.isEmpty(appTokenBean.getResult().getJwt())) {
                    AppPrefs.saveJwtForAddressList(appTokenBean.getResult().getJwt());
                    //通知令牌刷新
                    JwtRefreshManager.getInstance().notifyJwtRefresh();
                } else {
                    ensureConfigAndToken();
                    ToastUtil.show(t.getErrorMsg());
                }
                break;
            default:
                ensureConfigAndToken();
                ToastUtil.show(t.getErrorMsg());
                break;
        }
    }

    /**
     * Splits allItems by obj_type into groups and pending persons. Rows of any other type are
     * dropped from the list once applyContacts rebuilds it, and only the persons are sorted.
     */
    private void splitContractItems() {
        pendingContactItems.clear();
        groupItems.clear();
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).getObj_type() == 1) {
                groupItems.add(allItems.get(i));
            } else if (allItems.get(i).getObj_type() == 2) {
                pendingContactItems.add(allItems.get(i));
            }
        }
        new ContractsLoadTask().execute(new ArrayList<>(pendingContactItems));
    }

    /**
     * Sorts persons off the main thread with ContactPinyinIndexer and applies the result on the
     * main thread; each 200 reply starts a new task.
     */
    class ContractsLoadTask extends AsyncTask<List<ContractsItem>, Void, List<ContractsItem>> {

        @Override
        protected List<ContractsItem> doInBackground(List<ContractsItem>... items) {
            return filterContacts(items);
        }

        @Override
        protected void onPostExecute(List<ContractsItem> contractItems) {
            applyContacts(contractItems);
        }

        protected List<ContractsItem> filterContacts(List<ContractsItem>... items) {
            List<ContractsItem> destContourItems = items[0];
            return ContactPinyinIndexer.sortContacts(destContourItems);
        }

        /**
         * Rebuilds allItems as sorted persons followed by groups. For example, two persons and one
         * group give rows 0–1 for the persons in sorted order and row 2 for the group. A fresh
         * adapter is set on every apply, and pull-to-refresh is enabled again here.
         */
        protected void applyContacts(List<ContractsItem> sortedResult) {
            super.onPostExecute(sortedResult);
            contactItems.clear();
            contactItems.addAll(sortedResult);
            allItems.clear();
            allItems.addAll(contactItems);
            allItems.addAll(groupItems);
            adapter = new ContractIndexAdapter(getActivity(), allItems);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            pendingContactItems.clear();
            mSwipRefreshLayout.setRefreshing(false);
            mSwipRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Toggles the list, the empty view, the no-network view and the search bar; a state value
     * other than 0, 1 or 2 changes nothing.
     */
    private void showState(int state) {
        if (state == stateContent) {
            mSwipRefreshLayout.setVisibility(View.VISIBLE);
            mllNoData.setVisibility(View.GONE);
            mllNoNet.setVisibility(View.GONE);
            mllSearch.setVisibility(View.VISIBLE);
        } else if (state == 0) {
            mSwipRefreshLayout.setVisibility(View.GONE);
            mllNoData.setVisibility(View.VISIBLE);
            mllNoNet.setVisibility(View.GONE);
            mllSearch.setVisibility(View.GONE);
        } else if (state == stateError) {
            mSwipRefreshLayout.setVisibility(View.GONE);
            mllNoData.setVisibility(View.GONE);
            mllNoNet.setVisibility(View.VISIBLE);
            mllSearch.setVisibility(View.GONE);
        }
    }


    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("remove_position")) {
                loadContacts(true);
            }
            if (intent.getAction().equals("refresh_outerlink")) {
                loadContacts(true);
            }
            if (intent.getAction().equals(refreshDataAction)) {
                loadContacts(true);
            }
            if (Commands.ACTION_REFRUSH_JWT_FOR_ADDRESS_LIST.equals(intent.getAction())) {
                // A missing extra gives -1, which in handleErrorCode only clears the stored JWT.
                int errorCode = intent.getIntExtra("extra_addresslist_jwt_code", -1);
                handleErrorCode(errorCode);
            }
        }
    }

    @Override
    protected boolean isStatisticsEnabled() {
        // Sets the statistics source as a side effect each time this is asked.
        statisticsSource = StatisticsConstants.CONTACTSHOME;
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated. Passing null to setListener undoes the
        // registration made in onResume.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(actionReceiver);
        JwtRefreshManager.getInstance().setListener(null);
    }

    /**
     * Action name that makes the receiver reload the list; it is public and static, so any class
     * can broadcast the same string.
     */
    public static String refreshDataAction = "refreshData";
    private ActionReceiver actionReceiver;
}
