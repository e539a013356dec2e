/*
 * Shows one level of a contact picker. A list handed over through DataHolder is split into groups
 * and contacts, and the contacts are sorted off the UI thread by ContactPinyinIndexer. The
 * combined list, with sorted contacts first and groups after, feeds a ContractSelectAdapter that
 * has a letter index. Tapping a contact toggles its check box and adds or removes a matching entry
 * in the inherited selectedContractersAdapter. Tapping a group opens a new instance of this
 * activity, with either the group's own children or the members fetched through the presenter. A
 * fetch answered with a JWT code keeps the department id, so onJwtRefresh can ask again.
 */
package com.lorvoza.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsForBelleBean;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.entity.DataHolder;
import com.lorvoza.app.model.ChoseContactsForBelleModel;
import com.lorvoza.app.presenter.ChoseContactsForBellePresenter;
import com.lorvoza.app.widget.LetterView;
import com.lorvoza.app.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLauncher;
import unnamed.ContactPinyinIndexer;
import unnamed.ContractSelectAdapter;
import unnamed.JwtRefreshListener;
import unnamed.JwtRefreshManager;
import unnamed.AppPrefs;
import unnamed.ToastUtil;
import unnamed.SelectionState;
import unnamed.SelectContractPageContract;

public class LinkManForChoseForBelleActivity extends TransmitBaseActivity<ChoseContactsForBellePresenter, ChoseContactsForBelleModel> implements SelectContractPageContract.SelectContractPageView, JwtRefreshListener {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_link_man_for_chose;
    }

    /**
     * Values of getObj_type(): 1 marks a group row and 2 a single contact; splitContracts drops
     * rows of any other type.
     */
    private final int groupType = 1;
    private final int contactType = 2;
    @BindView(R.id.letterview)
    LetterView mLetterView;
    @BindView(R.id.tv_char)
    TextView mTvChar;
    @BindView(R.id.lv_man)
    ListView mListView;
    @BindView(R.id.ll_search)
    LinearLayout mllSearch;
    //无数据
    @BindView(R.id.ll_nodata)
    LinearLayout mllNodata;

    /**
     * Created only when the sort task finishes, so it stays null until then and each use checks
     * for that.
     */
    private ContractSelectAdapter adapter;
    /**
     * The department whose members were asked for and not yet received, -1 for none.
     */
    private int pendingDepartmentId = -1;

    /**
     * Rows the list view shows, indexed by list position. splitContracts empties it and the sort
     * task refills it, so a click before the sort ends fails the size check and does nothing.
     */
    private List<ContractsItem> contracts = new ArrayList<>();

    private List<ContractsItem> contactList = new ArrayList<>();
    private List<ContractsItem> groupList = new ArrayList<>();

    @BindView(R.id.titlebar)
    TitleBarView mTitleBarView;


    /**
     * A single shared key: each call to start overwrites the list stored by the previous call, and
     * onCreate reads whatever is stored there.
     */
    private static String dataKey = "data";

    /**
     * The list goes through DataHolder rather than the intent. Only the helper flag travels as an
     * extra, and the new instance reads it back for its own start and request calls.
     */
    public static void start(Activity activity, ArrayList<ContractsItem> contracts, int withHelper) {
        Intent intent = new Intent();
        intent.putExtra(AddressListForChooseForBelleActivity.WITH_HELPER, withHelper);
        intent.setClass(activity, LinkManForChoseForBelleActivity.class);
        DataHolder.getInstance().save(dataKey, contracts);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JwtRefreshManager.getInstance().setListener(this);
        // The entries are copied into this activity's own list, so the clear in splitContracts
        // leaves the stored list untouched; a missing entry leaves the picker empty.
        ArrayList<ContractsItem> data = (ArrayList<ContractsItem>) DataHolder.getInstance().retrieve(dataKey);
        if (data != null) {
            contracts.addAll(data);
        }
        initListeners();

        mTitleBarView.setTitleBarText(getString(R.string.chose_contracter));
        // Decided before splitContracts empties contracts, so it reflects the received size. For
        // example, an empty list shows the no-data view and hides search, index and list.
        if (contracts == null || contracts.size() == 0) {
            //暂无数据
            updateEmptyState(1);
        } else {
            //显示联系人列表
            updateEmptyState(0);
        }
        splitContracts();
        mTitleBarView.setBackIcon(R.drawable.back);
        mTitleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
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
    }

    @Override
    protected void onRemove() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setPresenter() {
        mPresenter.setVM(this, mModel);
    }

    protected void initListeners() {
        mLetterView.setTextView(mTvChar);
        mLetterView.setOnTouchingLetterChangedListener(new LetterView
                .OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter == null) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // -1 means no row starts with that letter, so the list keeps its position.
                int position = adapter.getPositionForLetter(s.charAt(0));
                if (position == -1) {
                    return;
                }
                if (mListView != null) {
                    mListView.setSelection(position);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (contracts == null || contracts.size() <= position) {
                    return;
                }
                // A group with children opens them directly; a null or empty child list falls back
                // to a request for that department.
                if (contracts.get(position).getObj_type() == groupType) {
                    //组类型
                    if (contracts.get(position).getChild() != null && contracts.get(position).getChild().size() > 0) {
                        start(LinkManForChoseForBelleActivity.this, contracts.get(position).getChild(), getIntent().getIntExtra(AddressListForChooseForBelleActivity.WITH_HELPER, 0));
                    } else {
                        loadDepartment(contracts.get(position).getDepartment_id());
                    }
                } else if (contracts.get(position).getObj_type() == contactType) {
                    //单个联系人类型
                    CheckBox cb_check = (CheckBox) view.findViewById(R.id.cb_check);
                    // A disabled check box marks a contact that cannot be toggled, so the click is
                    // ignored.
                    if (!cb_check.isEnabled()) {
                        return;
                    }
                    cb_check.setChecked(!cb_check.isChecked());
                    // Builds a fresh selection entry from the row's accid, name and avatar; add
                    // and remove both receive this new object, not the row itself.
                    ContractsItem temp = SelectionState.createContact(contracts.get(position).getAccid(),
                            contracts.get(position).getName_cn(), contracts.get(position).getAvatar_path(), SelectionState.MODE_CONTACT);
                    if (cb_check.isChecked()) {
                        selectedContractersAdapter.addContract(temp);
                    } else {
                        selectedContractersAdapter.removeContract(temp);
                    }
                }

            }
        });
        mllSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMSearchContractForBelleActivity.start(LinkManForChoseForBelleActivity.this);
            }
        });
        refreshGridView(true);//刷新
    }

    /**
     * 1 shows the no-data view and hides everything else. 0 shows the search bar and the list but
     * leaves the letter index and the char view as they are. Other values change nothing.
     */
    private void updateEmptyState(int i) {
        if (1 == i) {
            mllNodata.setVisibility(View.VISIBLE);
            mllSearch.setVisibility(View.GONE);
            mLetterView.setVisibility(View.GONE);
            mTvChar.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        } else if (i == 0) {
            mllNodata.setVisibility(View.GONE);
            mllSearch.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 将群组和联系人分开
     */
    private void splitContracts() {
        // Example: [group A, contact B, contact C, a type-3 row] gives groupList [A] and
        // contactList [B, C], and the type-3 row is dropped. contracts stays empty until the sort
        // task refills it as [sorted B and C, then A].
        groupList.clear();
        contactList.clear();
        for (int i = 0; i < contracts.size(); i++) {
            if (contracts.get(i).getObj_type() == groupType) {
                groupList.add(contracts.get(i));
            } else if (contracts.get(i).getObj_type() == contactType) {
                contactList.add(contracts.get(i));
            }
        }
        contracts.clear();
        if (contactList.size() == 0) {
            //联系人没有数据时,将字母列表隐藏
            mLetterView.setVisibility(View.GONE);
        }
        // The sort runs on a background thread, so this method returns before the list shows
        // anything.
        new ContractsSortTask().execute(contactList);
    }


    @Override
    public void onSelectedDataChanged() {
        super.onSelectedDataChanged();
        // The adapter exists only once the sort has finished.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }

    /**
     * Asks for one department's members; kept until answered, so a JWT refresh can ask again.
     */
    private void loadDepartment(int departmentId) {
        // Stored before the request so that an answer with a JWT code can be retried with the same
        // id.
        pendingDepartmentId = departmentId;
        // The user id comes from preferences, with -1 as the default. It is turned into a string
        // and parsed back, so a stored numeric value becomes an int and a non-numeric one makes
        // parseInt throw.
        mPresenter.getChoseContracts(departmentId, Integer.parseInt(String.valueOf(AppPrefs.getPref("user_id", Integer.valueOf(-1)))), getIntent().getIntExtra(AddressListForChooseForBelleActivity.WITH_HELPER, 0), true);
    }

    @Override
    public void onChoseContractsGet(BaseBean baseBean) {
        switch (baseBean.getResultCode()) {
            case 200:
                // Cleared only on success, so a later JWT refresh does not fetch an already
                // answered department again.
                pendingDepartmentId = -1;
                List<ContractsItem> contractList = new ArrayList<>();
                // The members open in another instance of this activity rather than replacing this
                // list, so going back returns to the parent level.
                contractList.addAll(((ContractsForBelleBean) baseBean).getResult().getData());
                //跳转去联系人列表
                start(this, (ArrayList<ContractsItem>) contractList,
                        getIntent().getIntExtra(AddressListForChooseForBelleActivity.WITH_HELPER, 0));
                break;
            case 600:
            case 400:
                ToastUtil.show((CharSequence) baseBean.getErrorMsg());
                break;
            case 2200:
            case 2201:
            case 2202:
            case 2203:
                // Codes 2200 to 2203 hand off to a JWT refresh. pendingDepartmentId stays set, so
                // onJwtRefresh can repeat the request.
                AppLauncher.sendAddressListJwtRefresh(this, baseBean.getResultCode());
                break;
            default:
                ToastUtil.show((CharSequence) baseBean.getErrorMsg());
                break;
        }
    }

    @Override
    public void onJwtRefresh() {
        // Does nothing when no department request is waiting.
        if (pendingDepartmentId != -1) {
            loadDepartment(pendingDepartmentId);
        }
    }

    @Override
    public void onClose() {
        onBackPressed();
    }

    /**
     * 联系人列表的排序
     */

    class ContractsSortTask extends AsyncTask<List<ContractsItem>, Void, List<ContractsItem>> {


        @Override
        protected List<ContractsItem> doInBackground(List<ContractsItem>[] params) {
            return sortInBackground(params);
        }

        @Override
        protected void onPostExecute(List<ContractsItem> contractsItems) {
            displayResult(contractsItems);
        }

        protected List<ContractsItem> sortInBackground(List<ContractsItem>... params) {

            // Only the first list passed to execute is sorted.
            return ContactPinyinIndexer.sortContacts(params[0]);
        }

        protected void displayResult(List<ContractsItem> contactsList) {
            super.onPostExecute(contactsList);
            // Sorted contacts come first and groups follow in their received order. This runs on
            // the UI thread, where the adapter and the list view may be changed.
            contracts.addAll(contactsList);
            contracts.addAll(groupList);
            adapter = new ContractSelectAdapter(LinkManForChoseForBelleActivity.this, contracts);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the setListener call in onCreate, so no refresh callback reaches this activity
        // after it is destroyed.
        JwtRefreshManager.getInstance().setListener(null);
        super.onDestroy();
    }
}
