/*
 * Contact picker screen built on TransmitBaseActivity's selection support. One presenter request
 * loads the tree, and onChoseContractsGet splits the reply into groups and people. A SortTask then
 * sorts the people off the UI thread and shows them followed by the groups in a fresh adapter.
 * Tapping a person toggles its check box and adds it to or removes it from the inherited
 * selectedContractersAdapter; tapping a group opens the next level. Selection changes made
 * elsewhere arrive through onSelectedDataChanged and onRemove, which redraw the lists.
 */
package com.lorvoza.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsForBelleBean;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.model.ChoseContactsModel;
import com.lorvoza.app.presenter.ChoseContactsPresenter;
import com.lorvoza.app.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactPinyinIndexer;
import unnamed.ContractSelectAdapter;
import unnamed.SelectContractContract;
import unnamed.SelectionState;
import unnamed.ToastUtil;

/**
 * Root of the standard contact picker: the whole contact tree in one request, people (sorted by
 * pinyin) first, then groups; a group opens LinkManForChoseActivity with its children.
 */
public class AddressListForChooseActivity extends TransmitBaseActivity<ChoseContactsPresenter, ChoseContactsModel> implements SelectContractContract.SelectContractView {
    /**
     * These are values of getObj_type; items of any other type are neither shown nor clickable.
     */
    private final int groupType = 1;
    private final int personType = 2;

    private LinearLayout mllNoNet;
    private LinearLayout mllNoData;
    private ListView mListView;
    private SwipeRefreshLayout mSwipRefreshLayout;
    private LinearLayout mllSearch;

    /**
     * Sorted people then groups once the sort has run; click positions index this list.
     */
    private List<ContractsItem> displayedItems = new ArrayList<>();
    /**
     * Groups from the latest reply, kept until SortTask appends them after the sorted people.
     */
    private List<ContractsItem> groups = new ArrayList<>();
    private ContractSelectAdapter contractAdapter;

    public static void start(Activity from) {
        Intent intent = new Intent();
        intent.setClass(from, AddressListForChooseActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_list_for_choose;
    }

    @Override
    protected void setPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mllNoNet = (LinearLayout) findViewById(R.id.ll_nonet);
        mllNoData = (LinearLayout) findViewById(R.id.ll_nodata);
        mListView = (ListView) findViewById(R.id.lv_linkman);
        mSwipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_ly);
        mllSearch = (LinearLayout) findViewById(R.id.ll_search);
        initViews();
        // The load starts right after the views are wired, so the reply always finds them ready.
        loadContracts(true);
    }

    private void initViews() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarText(R.string.chose_contracter);
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                onBackPressed();
            }

            @Override
            public void menuListener(View v) {
            }

            @Override
            public void menu2Listener(View v) {
            }
        });
        ((Button) findViewById(R.id.btn_clickload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContracts(true);
            }
        });
        mSwipRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        mSwipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe already shows its own spinner, so no extra loading is asked for;
                // onChoseContractsGet stops the spinner for every result code.
                loadContracts(false);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Until the first SortTask finishes, displayedItems is empty and taps are ignored.
                if (displayedItems.size() <= position) {
                    return;
                }
                ContractsItem clicked = displayedItems.get(position);
                // With 3 people and 2 groups, positions 0 to 2 are the sorted people and 3 to 4
                // are the groups, so the item's type decides the action.
                if (clicked.getObj_type() == personType) {
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
                    // Rows whose check box the adapter has disabled cannot be toggled by a tap.
                    if (!checkBox.isEnabled()) {
                        return;
                    }
                    checkBox.setChecked(!checkBox.isChecked());
                    // The check box is flipped first, and its new state decides whether the entry
                    // is added or removed.
                    ContractsItem item = SelectionState.createContact(clicked.getAccid(), clicked.getName_cn(), clicked.getAvatar_path(), SelectionState.MODE_CONTACT);
                    if (checkBox.isChecked()) {
                        selectedContractersAdapter.addContract(item);
                    } else {
                        selectedContractersAdapter.removeContract(item);
                    }
                } else if (clicked.getObj_type() == groupType) {
                    // The group's children are handed to the next level, and this screen stays
                    // open beneath it.
                    LinkManForChoseActivity.start(AddressListForChooseActivity.this, clicked.getChild());
                }
            }
        });
        mllSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMSearchContractActivity.start(AddressListForChooseActivity.this);
            }
        });
        refreshGridView(true);
    }

    /**
     * The flag asks for the helper accounts too when a message is being sent, as the search does.
     */
    private void loadContracts(boolean showLoading) {
        mPresenter.getChoseContracts(showLoading, SelectionState.getCurrentMessage() == null ? 0 : 1);
    }

    @Override
    public void onChoseContractsGet(BaseBean baseBean) {
        mSwipRefreshLayout.setRefreshing(false);
        switch (baseBean.getResultCode()) {
            case 200:
                // Only a 200 reply carries data; the cast assumes the presenter delivers a
                // ContractsForBelleBean for it.
                List<ContractsItem> data = ((ContractsForBelleBean) baseBean).getResult().getData();
                List<ContractsItem> people = new ArrayList<>();
                // groups is reset here, but displayedItems keeps the old rows until the sort
                // finishes.
                groups.clear();
                for (ContractsItem item : data) {
                    if (item.getObj_type() == groupType) {
                        groups.add(item);
                    } else if (item.getObj_type() == personType) {
                        people.add(item);
                    }
                }
                // The list shows when the reply holds any item at all, including items of types
                // that are dropped from it.
                setViewState(data.size() > 0 ? 2 : 0);
                new SortTask().execute(people);
                break;
            // Codes 400 and 600 switch to the no-network view. Any other code only shows the
            // message and leaves the current view as it is.
            case 400:
            case 600:
                ToastUtil.show(baseBean.getErrorMsg());
                setViewState(1);
                break;
            default:
                ToastUtil.show(baseBean.getErrorMsg());
                break;
        }
    }

    /**
     * Sorting runs on a background thread; onPostExecute then rebuilds displayedItems and sets a
     * new adapter on the UI thread.
     */
    private class SortTask extends AsyncTask<List<ContractsItem>, Void, List<ContractsItem>> {
        @Override
        protected List<ContractsItem> doInBackground(List<ContractsItem>... lists) {
            return ContactPinyinIndexer.sortContacts(lists[0]);
        }

        @Override
        protected void onPostExecute(List<ContractsItem> people) {
            displayedItems.clear();
            displayedItems.addAll(people);
            // Groups keep the server's order and always come after the people.
            displayedItems.addAll(groups);
            contractAdapter = new ContractSelectAdapter(AddressListForChooseActivity.this, displayedItems);
            mListView.setAdapter(contractAdapter);
        }
    }

    /**
     * 2 shows the list, 0 the no-data view and 1 the no-network view.
     */
    private void setViewState(int state) {
        mSwipRefreshLayout.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        mllSearch.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        mllNoData.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        mllNoNet.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSelectedDataChanged() {
        // The base class handles the change first; then this screen's list, the selected list and
        // the grid are redrawn.
        super.onSelectedDataChanged();
        if (contractAdapter != null) {
            contractAdapter.notifyDataSetChanged();
        }
        selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }

    @Override
    protected void onRemove() {
        // Only the contact list is redrawn here.
        if (contractAdapter != null) {
            contractAdapter.notifyDataSetChanged();
        }
    }
}
