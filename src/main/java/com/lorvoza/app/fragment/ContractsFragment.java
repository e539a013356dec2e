/*
 * Shows a list of contacts and groups, with a letter index bar, a search entry and an empty-state
 * panel. onViewCreated takes the items stored under "contracts_data_main" in DataHolder and splits
 * them by object type, then sorts the contacts on a background AsyncTask. When the task finishes,
 * contacts and then groups go back into contractsItems and are shown through ContractIndexAdapter.
 * Tapping a group stores its children under the same key and opens ContractsActivity; tapping a
 * contact opens LinkManActivity. Removing a favourite contact runs from the long click to the
 * presenter, then to onOuterContractRemoved, then to a local broadcast that RemovePositionReceiver
 * uses to drop the row.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.ContractsActivity;
import com.lorvoza.app.activity.LinkManActivity;
import com.lorvoza.app.activity.SearchContractActivity;
import com.lorvoza.app.entity.AddContractBean;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.entity.DataHolder;
import com.lorvoza.app.model.MainContactsModel;
import com.lorvoza.app.presenter.MainContactsPresenter;
import com.lorvoza.app.widget.LetterView;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactPinyinIndexer;
import unnamed.ContractIndexAdapter;
import unnamed.ContractListContract;
import unnamed.DialogUtils;
import unnamed.ToastUtil;

public class ContractsFragment extends BaseFragment<MainContactsPresenter, MainContactsModel> implements ContractListContract.ContractListView {

    @BindView(R.id.lv_man)
    ListView mListView;
    @BindView(R.id.letterview)
    LetterView mLetterView;
    @BindView(R.id.tv_char)
    TextView mTvChar;
    @BindView(R.id.ll_nodata)
    LinearLayout mllNodata;
    @BindView(R.id.ll_search)
    LinearLayout mllSearch;
    private ContractIndexAdapter adapter;
    /**
     * Backs the list view. Click positions and broadcast positions index into it, and the adapter
     * is built over this same list, so its order is the order on screen.
     */
    private List<ContractsItem> contractsItems;
    private List<ContractsItem> contactItems;
    /**
     * Values of getObj_type: 1 marks a group row and 2 a contact row. classifyContacts drops any
     * other value.
     */
    private final int typeGroup = 1;
    private final int typeContact = 2;
    private List<ContractsItem> groupItems;
    private RemovePositionReceiver removeReceiver;
    /**
     * Row index of the contact whose removal is in progress; onOuterContractRemoved reads it back
     * to build the broadcast.
     */
    private int pendingRemovePosition;

    /**
     * The lists start empty, so classifyContacts and the receiver never see null before data
     * arrives.
     */
    public ContractsFragment() {
        contractsItems = new ArrayList<>();
        contactItems = new ArrayList<>();
        groupItems = new ArrayList<>();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contracts;
    }

    @Override
    public void initViews() {
        // Touching a letter jumps the list to the adapter's first position for that letter. -1
        // means no row matches, and the list stays where it is.
        mLetterView.setTextView(mTvChar);
        mLetterView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter != null && !TextUtils.isEmpty(s)) {
                    int index = adapter.getPositionForLetter(s.charAt(0));
                    if (index != -1 && mListView != null) {
                        mListView.setSelection(index);
                    }
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Groups pass their children through DataHolder under the key that onViewCreated
                // reads, so the next level shows them. Contacts pass their user id and row index.
                if (contractsItems.get(position).getObj_type() == typeContact) {
                    Intent intentLinkman = new Intent(getActivity(), LinkManActivity.class);
                    intentLinkman.putExtra("user_id", contractsItems.get(position).getUser_id());
                    intentLinkman.putExtra("remove_position", position);
                    startActivity(intentLinkman);
                } else if (contractsItems.get(position).getObj_type() == typeGroup) {
                    Intent intentLinker = new Intent(getActivity(), ContractsActivity.class);
                    intentLinker.putExtra("contracts_data", contractsItems.get(position).getGroup());
                    DataHolder.getInstance().save(
                            "contracts_data_main", contractsItems.get(position).getChild());
                    getActivity().startActivity(intentLinker);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // 2 is typeContact. Only the lowest bit of op_type enables removal: 5 gives "101",
                // whose last char is '1', so the dialog appears; 4 gives "100" and nothing
                // happens. The long click is consumed either way.
                if (contractsItems.get(position).getObj_type() == 2) {
                    String opType = Integer.toBinaryString(contractsItems.get(position).getOp_type());
                    char opNum = opType.charAt(opType.length() - 1);
                    if (opNum == '1') {
                        CustomAlertDialog dialog = new CustomAlertDialog(getContext());
                        dialog.addItem("移除收藏联系人", new CustomAlertDialog.onSeparateItemClickListener() {
                            @Override
                            public void onClick() {
                                DialogUtils.showDefaultLoadingDialog(getActivity());
                                presenter.removeOuterContract(contractsItems.get(position).getUser_id());
                                pendingRemovePosition = position;
                            }
                        });
                        dialog.show();
                    }
                }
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
    public void backListener(View viewLeft) {
        super.backListener(viewLeft);
        getActivity().finish();
    }

    @Override
    public void initData() {
        // Hooks this view and the model into the presenter; removal results come back through
        // onOuterContractRemoved.
        presenter.setVM(this, model);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A receiver left from an earlier view of this same instance is unregistered first, so
        // recreating the view never leaves two receivers removing rows.
        if (removeReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(removeReceiver);
        }
        removeReceiver = new RemovePositionReceiver();
        IntentFilter filterSend = new IntentFilter();
        filterSend.addAction("remove_position");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(removeReceiver, filterSend);

        // Replaces the constructor's list with the items a parent level stored, or with an empty
        // list when none were stored.
        contractsItems = (List<ContractsItem>) DataHolder.getInstance().retrieve("contracts_data_main");
        if (contractsItems == null) {
            contractsItems = new ArrayList<>();
        }
        // getArguments must be non-null here; an empty or missing title falls back to the contract
        // string.
        String title = getArguments().getString("contracts_data");
        if (TextUtils.isEmpty(title)) {
            titleBar.setTitleBarText(getString(R.string.contract));
        } else {
            titleBar.setTitleBarText(title);
        }
        // The choice is made on the unsorted list, before classifyContacts empties it.
        if (contractsItems != null && contractsItems.size() != 0) {
            updateListState(0);
        } else {
            updateListState(1);
        }
        classifyContacts();
        titleBar.setBackIcon(R.drawable.back);
        // Replaces the listener set by initTitleBar, so the title bar's back button calls
        // onBackPressed rather than this class's backListener.
        titleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View viewLeft) {
                getActivity().onBackPressed();
            }

            @Override
            public void menuListener(View viewRight) {

            }

            @Override
            public void menu2Listener(View viewRightMore) {

            }
        });
    }

    /**
     * State 0 leaves the letter bar and its character view untouched; any state other than 0 or 1
     * changes nothing.
     */
    private void updateListState(int state) {
        if (1 == state) {
            mllNodata.setVisibility(View.VISIBLE);
            mllSearch.setVisibility(View.GONE);
            mLetterView.setVisibility(View.GONE);
            mTvChar.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        } else if (0 == state) {
            mllNodata.setVisibility(View.GONE);
            mllSearch.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties contractsItems so the task can refill it, so the list holds nothing until the task
     * finishes. The letter bar is hidden when there are no contacts.
     */
    private void classifyContacts() {
        groupItems.clear();
        contactItems.clear();
        for (int i = 0; i < contractsItems.size(); i++) {
            if (contractsItems.get(i).getObj_type() == typeGroup) {
                groupItems.add(contractsItems.get(i));
            } else if (contractsItems.get(i).getObj_type() == typeContact) {
                contactItems.add(contractsItems.get(i));
            }
        }
        contractsItems.clear();
        if (contactItems.size() == 0) {
            mLetterView.setVisibility(View.GONE);
        }
        new LoadContactsTask().execute(new List[]{contactItems});
    }

    @Override
    public void onContractsReceived(BaseBean bean) {

    }

    @Override
    public void onOuterContractRemoved(BaseBean bean) {
        DialogUtils.dismissLoadingDialog();
        // Only result code 200 is handled, and the bean is then cast to AddContractBean. A
        // non-empty message is shown as a toast.
        if (bean.getResultCode() == 200) {
            AddContractBean addContractBean = (AddContractBean) bean;
            if (addContractBean != null && addContractBean.getResult() != null && !TextUtils.isEmpty(addContractBean.getResult().getMessage())) {
                ToastUtil.show((CharSequence) addContractBean.getResult().getMessage());
            }
            // Data 1 means removed. The position and user are broadcast; this list's own receiver
            // drops the row.
            if (addContractBean != null && addContractBean.getResult() != null && 1 == addContractBean.getResult().getData()) {
                // 广播被移除的位置
                Intent intent = new Intent("remove_position");
                intent.putExtra("remove_position", pendingRemovePosition);
                intent.putExtra("user_id", contractsItems.get(pendingRemovePosition).getUser_id());
                // LocalBroadcastManager delivers this to every receiver registered for the action,
                // including those of other ContractsFragment instances.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters in onDestroy rather than in onDestroyView, which pairs with the reuse check
        // in onViewCreated.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(removeReceiver);
        super.onDestroy();
    }

    /**
     * Raw AsyncTask: doInBackground sorts the contact list on a worker thread, and onPostExecute
     * runs on the UI thread and rebuilds the adapter.
     */
    class LoadContactsTask extends AsyncTask {

        private LoadContactsTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params holds the single contactItems list passed by classifyContacts; only its first
            // element is sorted.
            return sortContacts((List[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            List<ContractsItem> list = (List<ContractsItem>) o;
            onContactsLoaded(list);
        }

        @SafeVarargs
        protected final List<ContractsItem> sortContacts(List<ContractsItem>... contactItem) {
            return ContactPinyinIndexer.sortContacts(contactItem[0]);
        }

        protected void onContactsLoaded(List<ContractsItem> list) {
            super.onPostExecute(list);
            // Sorted contacts come first and groups after, so groups follow all contacts: e.g. 3
            // contacts and 2 groups put the groups at positions 3 and 4.
            contractsItems.addAll(list);
            contractsItems.addAll(groupItems);
            // Each run creates a new adapter over contractsItems itself, so later removals from
            // that list appear after notifyDataSetChanged.
            adapter = new ContractIndexAdapter(getActivity(), contractsItems);
            mListView.setAdapter(adapter);
        }
    }

    class RemovePositionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("remove_position")) {
                // The index defaults to 0 if the extra is missing. Out-of-range positions, and rows
                // of another user (another level's list), are ignored.
                int position = intent.getIntExtra("remove_position", 0);
                if (contractsItems.size() > position && contractsItems.get(position).getUser_id() == intent.getIntExtra("user_id", -1)) {
                    // Later rows shift up by one: removing position 2 of 5 leaves positions 0 to
                    // 3.
                    contractsItems.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
