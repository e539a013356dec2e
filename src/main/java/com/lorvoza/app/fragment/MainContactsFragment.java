/*
 * Shows the contacts tab: linkmen (obj_type 2) sorted by ContactPinyinIndexer, followed by groups
 * (obj_type 1), switching between list, empty and no-network views. Every load goes through
 * presenter.getContracts(true), started by the first visible showing, pull-to-refresh, the retry
 * button, three local broadcasts or a removed favourite. The presenter answers in
 * onContractsReceived, which copies the result into loadedContracts and splits it by type. The
 * linkmen are then sorted on a SortTask, whose completion on the main thread rebuilds contracts
 * and the adapter. The click handlers index contracts by list position, so they read whatever the
 * last finished sort produced.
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
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsBean;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.entity.DataHolder;
import com.lorvoza.app.model.MainContactsModel;
import com.lorvoza.app.presenter.MainContactsPresenter;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ContactPinyinIndexer;
import unnamed.ContractIndexAdapter;
import unnamed.ContractListContract;
import unnamed.DialogUtils;
import unnamed.ToastUtil;

public class MainContactsFragment extends BaseFragment<MainContactsPresenter, MainContactsModel> implements ContractListContract.ContractListView {

    @BindView(R.id.ll_nodata)
    LinearLayout mllNoData;
    @BindView(R.id.btn_clickload)
    Button mBtnRefresh;
    @BindView(R.id.ll_nonet)
    LinearLayout mllNoNet;
    @BindView(R.id.lv_linkman)
    ListView mListView;
    @BindView(R.id.swipe_ly)
    SwipeRefreshLayout mSwipRefreshLayout;
    @BindView(R.id.ll_search)
    LinearLayout mllSearch;

    /**
     * Values passed to showState; 0 selects the empty-data view.
     */
    private final int noNetState = 1;
    private final int listState = 2;
    /**
     * Backing list of the adapter: sorted linkmen first, then groups. Click and long-click
     * positions index straight into it.
     */
    private List<ContractsItem> contracts = new ArrayList();
    /**
     * Copy of the last successful server result, the input to splitContracts.
     */
    private List<ContractsItem> loadedContracts = new ArrayList();
    private List<ContractsItem> sortedLinkmen = new ArrayList();
    private ContractIndexAdapter contactsAdapter;
    /**
     * Refilled on each split and read again when the sort finishes, so groups are appended only
     * after the sort completes.
     */
    private List<ContractsItem> groupItems = new ArrayList();
    private List<ContractsItem> linkmanItems = new ArrayList();
    public static String REFRESH_ACTION = "refreshData";
    private NestingRefreshReceiver nestingRefreshReceiver;
    /**
     * All three actions trigger the same full reload. This includes the removal notice whose name
     * matches the extra sent to LinkManActivity.
     */
    private class NestingRefreshReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("remove_position")) {

                presenter.getContracts(true);
            }

            if (intent.getAction().equals("refresh_outerlink")) {

                presenter.getContracts(true);

            }

            if (intent.getAction().equals(REFRESH_ACTION)) {

                presenter.getContracts(true);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered once the view exists and unregistered in onDestroy, so broadcasts are handled
        // for the whole span between the two.
        nestingRefreshReceiver = new NestingRefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("remove_position");
        intentFilter.addAction("refresh_outerlink");
        intentFilter.addAction(REFRESH_ACTION);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(nestingRefreshReceiver, intentFilter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_contacts;
    }

    @Override
    protected void initData() {
        presenter.setVM(this, model);
    }

    /**
     * Ensures only one initial load, from whichever of onHiddenChanged or onResume first sees the
     * tab visible. Later loads come only from user actions or broadcasts.
     */
    private boolean firstLoad = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden && firstLoad == true) {
            presenter.getContracts(true);
            firstLoad = false;
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tab the screen opens on is shown without a hidden change, so it loads here.
        if (!isHidden() && firstLoad) {
            presenter.getContracts(true);
            firstLoad = false;
        }
    }

    @Override
    protected void initViews() {

        titleBar.setTitleBarText(R.string.main_tab_contacts);
        if (AppConfig.isFeedbackEnabled()) {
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

        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getContracts(true);
            }
        });

        // Pull-to-refresh disables the swipe until a result arrives, so a second pull cannot start
        // a parallel load.
        mSwipRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        mSwipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Swipe stays disabled while loading. It is re-enabled once the sort is applied,
                // or on any failing result.
                mSwipRefreshLayout.setEnabled(false);
              presenter.getContracts(true);
            }

        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 2 opens the person page with user_id and its list position. Type 1 opens
                // the group page, passing the group in the intent and its children through
                // DataHolder under "contracts_data_main". Other types do nothing.
                if (contracts.get(position).getObj_type() == 2) {
                    //user
                    Intent intent = new Intent(getActivity(), LinkManActivity.class);
                    intent.putExtra("user_id", contracts.get(position).getUser_id());
                    intent.putExtra("remove_position", position);
                    startActivity(intent);
                } else if (contracts.get(position).getObj_type() == 1) {
                    //group
                    Intent intent = new Intent(getActivity(), ContractsActivity.class);
                    intent.putExtra("contracts_data", contracts.get(position).getGroup());
                    DataHolder.getInstance().save("contracts_data_main", contracts.get(position).getChild());
                    getActivity().startActivity(intent);
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (contracts.get(position).getObj_type() == 2) {
                    // Tests the lowest bit of op_type. For example, 5 becomes "101", whose last
                    // char is '1', so removal is offered; 4 becomes "100", so nothing is shown.
                    // Only linkmen are checked.
                    String binaryString = Integer.toBinaryString(contracts.get(position).getOp_type());
                    if (binaryString.charAt(binaryString.length() - 1) == '1') {
                        CustomAlertDialog dialog = new CustomAlertDialog(getContext());
                        dialog.addItem("移除收藏联系人", new CustomAlertDialog.onSeparateItemClickListener() {
                            @Override
                            public void onClick() {
                                // The loading dialog is closed in onOuterContractRemoved whatever
                                // the result code.
                                DialogUtils.showDefaultLoadingDialog(getActivity());
                                presenter.removeOuterContract(contracts.get(position).getUser_id());
                            }
                        });
                        dialog.show();
                    }
                }
                // Returning true consumes the long press even when no dialog was shown, so no item
                // click follows.
                return true;
            }
        });

        mllSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), SearchContractActivity.class));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Casts the host to MainActivity and records page statistics only when this tab is the
        // current one.
        if(((MainActivity)getActivity()).getCurrentFragment() instanceof MainContactsFragment){
            recordPageStatistics(true);
        }
    }

    @Override
    public void onContractsReceived(BaseBean data) {
        LogUtil.i("contacts_log", "刷新通讯录列表");
        switch (data.getResultCode()) {
            case 200:
                // The success path leaves the swipe spinner running. applySortedList stops it
                // after the sort.
                List<ContractsItem> items = ((ContractsBean) data).getResult();
                loadedContracts.clear();
                loadedContracts.addAll(items);
                // An empty result still goes through splitContracts. Sorting nothing then clears
                // contracts and stops the spinner.
                if (loadedContracts.size() > 0) {
                    showState(listState);
                } else {
                    showState(0);
                }
                splitContracts();
                break;
            case 400:
            case 600:
                ToastUtil.show((CharSequence) data.getErrorMsg());
                // Both 400 and 600 show the no-network view with the server message. Other codes
                // leave the views as they are and only stop the refresh.
                showState(noNetState);
                mSwipRefreshLayout.setRefreshing(false);
                mSwipRefreshLayout.setEnabled(true);
                break;
            default:
                mSwipRefreshLayout.setRefreshing(false);
                mSwipRefreshLayout.setEnabled(true);
                break;
        }
    }

    @Override
    public void onOuterContractRemoved(BaseBean data){
        DialogUtils.dismissLoadingDialog();
        // A non-200 answer only closes the dialog and leaves the list unchanged. Success reloads
        // the whole list.
        if (data.getResultCode() == 200) {
            ToastUtil.show((CharSequence) ((AddContractBean) data).getResult().getMessage());
            presenter.getContracts(true);
        }
    }

    /**
     * Only types 1 and 2 are kept; items of any other obj_type are dropped from the display.
     */
    private void splitContracts() {
        linkmanItems.clear();
        groupItems.clear();
        for (int i = 0; i < loadedContracts.size(); i++) {
            if(loadedContracts.get(i).getObj_type() == 1){
                groupItems.add(loadedContracts.get(i));
            } else if (loadedContracts.get(i).getObj_type() == 2){
                linkmanItems.add(loadedContracts.get(i));
            }
        }
        SortTask sortTask = new SortTask();
        // The task gets its own copy, so the background thread never reads linkmanItems while the
        // main thread clears or refills it.
        sortTask.execute(new ArrayList<ContractsItem>(linkmanItems));
    }

    /**
     * Each state sets all four views. The search bar is shown only with the list. An unknown state
     * value changes nothing.
     */
    private void showState(int state) {
        if (state == listState) {
            mSwipRefreshLayout.setVisibility(View.VISIBLE);
            mllNoData.setVisibility(View.GONE);
            mllNoNet.setVisibility(View.GONE);
            mllSearch.setVisibility(View.VISIBLE);
        } else if (state == 0) {
            mSwipRefreshLayout.setVisibility(View.GONE);
            mllNoData.setVisibility(View.VISIBLE);
            mllNoNet.setVisibility(View.GONE);
            mllSearch.setVisibility(View.GONE);
        } else if (state == noNetState) {
            mSwipRefreshLayout.setVisibility(View.GONE);
            mllNoData.setVisibility(View.GONE);
            mllNoNet.setVisibility(View.VISIBLE);
            mllSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Sorting runs in doInBackground off the main thread. onPostExecute applies the result on the
     * main thread, where the views may be touched.
     */
    class SortTask extends AsyncTask<List<ContractsItem>, Integer, List<ContractsItem>> {
        @Override
        protected List<ContractsItem> doInBackground(List<ContractsItem>... params) {
            return sortInBackground(params);
        }

        @Override
        protected void onPostExecute(List<ContractsItem> result) {
            applySortedList(result);
        }

        protected List<ContractsItem> sortInBackground(List<ContractsItem>... params) {
            return ContactPinyinIndexer.sortContacts(params[0]);
        }

        protected void applySortedList(List<ContractsItem> result) {
            super.onPostExecute(result);
            sortedLinkmen.clear();
            sortedLinkmen.addAll(result);
            // contracts changes only here. With 3 sorted linkmen and 2 groups, positions 0–2 are
            // linkmen and 3–4 are groups.
            contracts.clear();
            contracts.addAll(sortedLinkmen);
            contracts.addAll(groupItems);
            // A new adapter is built over the same contracts list on each load, replacing the
            // previous one.
            contactsAdapter = new ContractIndexAdapter(getActivity(), contracts);
            mListView.setAdapter(contactsAdapter);
            // The task worked on a copy, so the split-time list is no longer needed. It is
            // refilled on the next split.
            linkmanItems.clear();
            mSwipRefreshLayout.setRefreshing(false);
            mSwipRefreshLayout.setEnabled(true);
        }
    }

    @Override
    protected boolean isStatisticsEnabled() {
        // Sets statisticsSource as a side effect before reporting that statistics are on, so
        // callers must call this before the source is used.
        statisticsSource = StatisticsConstants.CONTACTSHOME;
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated. Without it the receiver would stay
        // registered and keep calling the presenter after destruction.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(nestingRefreshReceiver);
    }
}
