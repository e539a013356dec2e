/*
 * Lists contacts or teams handed over by start() and lets the user tick them into the shared
 * selectedContractersAdapter inherited from TransmitBaseActivity. start() parks the list in the
 * DataHolder singleton and puts the type and search name in the intent; initData reads them back
 * and picks an adapter by type. For a contact search, scrolling to the end fetches further pages
 * from directorySearch and appends them. A token-expiry result sends a refresh request, and since
 * this activity is the JwtRefreshManager listener, onJwtRefresh then repeats the same page
 * request.
 */
package com.lorvoza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsBean;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.entity.DataHolder;
import com.lorvoza.app.widget.TitleBarView;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.ApiModelDialogSubscriber;
import unnamed.AppLauncher;
import unnamed.ContractSimpleAdapter;
import unnamed.JwtRefreshListener;
import unnamed.JwtRefreshManager;
import unnamed.ScrollImageController;
import unnamed.RecentContractAdapter;
import unnamed.SelectionState;
import unnamed.ToastUtil;

public class MoreContractsForChoseActivity extends TransmitBaseActivity implements JwtRefreshListener {
    private BaseAdapter adapter;
    private ArrayList<ContractsItem> contracts;

    /**
     * Keys shared by start() and initData. The list travels through DataHolder under "data"; the
     * other two travel as intent extras.
     */
    private static String dataKey = "data";
    private static String typeKey = "type";
    private static String searchNameKey = "search_name";

    /**
     * Read with -1 as the default. A value that matches neither mode leaves adapter null.
     */
    private int type;
    private String searchName;
    /**
     * Last page requested. It starts at 1, standing for the list passed to start().
     */
    private int pageIndex = 1;
    /**
     * hasMore and loading gate onScroll: a page is requested only while more may exist and none is
     * in flight.
     */
    private boolean hasMore = false;
    private boolean loading = false;
    private TextView footerView;

    @BindView(R.id.listview)
    ListView listView;

    public static void start(Context context, ArrayList<ContractsItem> brands, String searchName, int type) {
        Intent intent = new Intent(context, MoreContractsForChoseActivity.class);
        DataHolder.getInstance().save(dataKey, brands);
        intent.putExtra(typeKey, type);
        intent.putExtra(searchNameKey, searchName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_contracts_for_chose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JwtRefreshManager.getInstance().setListener(this);
        // initView runs first so the footer is added before initData sets the adapter; on older
        // Android versions, calling addFooterView after setAdapter throws.
        initView();
        initData();
    }

    private void initData() {
        // Unchecked cast of whatever was saved under "data". A missing entry becomes an empty
        // list.
        contracts = (ArrayList<ContractsItem>) DataHolder.getInstance().retrieve(dataKey);
        if (contracts == null) {
            contracts = new ArrayList<>();
        }
        type = getIntent().getIntExtra(typeKey, -1);
        searchName = getIntent().getStringExtra(searchNameKey);
        // 20 is the page size. Paging is on only for a contact list with a non-empty search name
        // and a full first page (the pages are contacts, never teams).
        if (type == SelectionState.MODE_CONTACT && !TextUtils.isEmpty(searchName) && contracts.size() == 20) {
            hasMore = true;
        }
        if (type == SelectionState.MODE_CONTACT) {
            adapter = new ContractSimpleAdapter(this, contracts);
        } else if (type == SelectionState.MODE_TEAM) {
            adapter = new RecentContractAdapter(this, contracts);
        }
        // Without an adapter, neither the list nor refreshGridView is set up.
        if (adapter != null) {
            listView.setAdapter(adapter);
            refreshGridView(true);
        }
    }

    private void initView() {
        footerView = (TextView) LayoutInflater.from(this).inflate(R.layout.footer_text_layout, null, false);
        TitleBarView titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleBarText("选择联系人");
        titleBar.setBackIcon(R.drawable.back);
        titleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                onBackPressed();
            }

            @Override
            public void menuListener(View view) {

            }

            @Override
            public void menu2Listener(View view) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past contracts.size() belong to the footer row. With 20 contacts
                // the footer is position 20, and tapping it does nothing.
                if (position < contracts.size()) {
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
                    // A disabled checkbox makes the row ignore taps. The entry built from the
                    // row's accid, name and avatar, with this list's type, is added or removed to
                    // match the box's new state.
                    if (checkBox.isEnabled()) {
                        checkBox.setChecked(!checkBox.isChecked());
                        ContractsItem item = SelectionState.createContact(contracts.get(position).getAccid(), contracts.get(position).getName_cn(),
                                contracts.get(position).getAvatar_path(), type);
                        if (checkBox.isChecked()) {
                            selectedContractersAdapter.addContract(item);
                        } else {
                            selectedContractersAdapter.removeContract(item);
                        }
                    }
                }
            }
        });
        listView.addFooterView(footerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused only while flinging and resumed on every other scroll
                // state.
                if (scrollState == SCROLL_STATE_FLING) {
                    ScrollImageController.getInstance().pauseRequests();
                } else {
                    ScrollImageController.getInstance().resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so this fires when the footer is on screen.
                // With 20 contacts plus the footer, first visible 13 and 8 visible sum to 21,
                // which triggers a load. The zero check skips calls before the list has any rows.
                if (hasMore && !loading && totalItemCount != 0 && totalItemCount == firstVisibleItem + visibleItemCount) {
                    pageIndex++;
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        // Set before the request so that later scroll events do not start a second one; any result
        // clears it.
        loading = true;
        footerView.setText("加载中...");
        // pageIndex is read when the request is made, after the increment, so the first page
        // fetched here is 2. The answer is handled on the main thread.
        ApiClient.getInstance().directorySearch(searchName, pageIndex, 1, 1)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiModelDialogSubscriber<ContractsBean>(MoreContractsForChoseActivity.this, new ContractsBean(), false) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        loading = false;
                        switch (baseBean.getResultCode()) {
                            case 200:
                                ContractsBean contractsBean = (ContractsBean) baseBean;
                                // A short page ends paging: 7 results turn hasMore off, yet all 7
                                // are still appended. A full page of 20 leaves paging on, so the
                                // next scroll to the end asks for another page.
                                if (contractsBean.getResult().size() < 20) {
                                    hasMore = false;
                                    footerView.setText("没有更多啦～");
                                }
                                contracts.addAll(contractsBean.getResult());
                                adapter.notifyDataSetChanged();
                                break;
                            // Token-expiry codes leave pageIndex unchanged, so when onJwtRefresh
                            // calls loadMore, the same page is requested again.
                            case 2200:
                            case 2201:
                            case 2202:
                            case 2203:
                                AppLauncher.sendAddressListJwtRefresh(MoreContractsForChoseActivity.this, baseBean.getResultCode());
                                break;
                            default:
                                // Other errors step pageIndex back while hasMore stays true, so
                                // reaching the end again retries the same page. The guard keeps
                                // pageIndex at 1 or more.
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                                ToastUtil.show(baseBean.getErrorMsg());
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onRemove() {
        // Hook called by the base class; it redraws the rows after a removal.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setPresenter() {

    }

    @Override
    public void onSelectedDataChanged() {
        // After the base handler runs, both the list and the selected-items adapter are redrawn,
        // then refreshGridView is called again.
        super.onSelectedDataChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }

    @Override
    public void onJwtRefresh() {
        // Repeats the request for the current pageIndex without incrementing it.
        loadMore();
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared before super.onDestroy, so the singleton no longer holds or
        // calls this activity.
        JwtRefreshManager.getInstance().setListener(null);
        super.onDestroy();
    }
}
