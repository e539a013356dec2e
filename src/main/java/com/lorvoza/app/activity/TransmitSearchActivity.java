/*
 * Search screen for picking contacts and groups. Each change to the search box starts two lookups:
 * a network contact search whose results fill the contacts section, and a local ContactDataTask
 * query whose TEAM group fills the groups section. Each section shows at most three rows, plus a
 * "more" row that opens MoreContractsForChoseActivity with the full list. Tapping a row flips its
 * checkbox and adds or removes the entry in the selection adapter. The activity registers as the
 * token refresh listener in onCreate and unregisters in onDestroy, and a refresh runs the network
 * search again.
 */
package com.lorvoza.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsBean;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.widget.FullListView;
import com.netease.nim.demo.main.helper.OnContractDataReady;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.AbsContactDataList;
import com.netease.nim.uikit.contact.core.model.ContactDataList;
import com.netease.nim.uikit.contact.core.model.ContactDataTask;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.ApiModelDialogSubscriber;
import unnamed.AppConfig;
import unnamed.AppLauncher;
import unnamed.ContractSimpleAdapter;
import unnamed.JwtRefreshListener;
import unnamed.JwtRefreshManager;
import unnamed.RecentContractAdapter;
import unnamed.SelectionState;
import unnamed.ToastUtil;

public class TransmitSearchActivity extends TransmitBaseActivity implements JwtRefreshListener, OnContractDataReady {
    /**
     * Full network result, kept so the contacts "more" row can pass every match on;
     * displayedContacts holds at most its first three and backs contactsAdapter.
     */
    private ArrayList<ContractsItem> allContracts = new ArrayList<>();
    private ArrayList<ContractsItem> displayedContacts = new ArrayList<>();
    /**
     * The same pairing for groups found by the local query: allTeams gets every TEAM item,
     * displayedTeams at most the first three.
     */
    private ArrayList<ContractsItem> allTeams = new ArrayList<>();
    private ArrayList<ContractsItem> displayedTeams = new ArrayList<>();

    private FullListView contactsListView;
    private FullListView groupsListView;
    private View divider;
    private LinearLayout contactsLayout;
    private LinearLayout groupsLayout;
    private TextView contractLabel;
    private TextView groupLabel;
    private EditText searchInput;
    private TextView cancelButton;
    private ContractSimpleAdapter contactsAdapter;
    private RecentContractAdapter groupsAdapter;

    private IContactDataProvider dataProvider;
    /**
     * Every search call appends its task here; with needClear set, all earlier tasks are asked to
     * cancel before the new one starts.
     */
    private final List<ContactQueryTask> runningTasks = new ArrayList<>();

    /**
     * Decides which named group each local result lands in; onProgressUpdate reads only the TEAM
     * group.
     */
    private ItemTypeGroupStrategy groupStrategy = new ItemTypeGroupStrategy();

    /**
     * Network replies reach onDataReady through this field, which points at the activity itself.
     */
    private OnContractDataReady dataReadyListener = this;

    /**
     * Opens this screen with an explicit intent and no extras.
     */
    public static final void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, TransmitSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any search can run, so a token refresh can run the network query
        // again; onDestroy clears it.
        JwtRefreshManager.getInstance().setListener(this);
        initViews();
        // Both result sections start hidden until a search fills them.
        hideContacts();
        hideGroups();
        // Only search reads the provider, and search runs from text input after onCreate, so
        // creating it last is enough.
        initProvider();
    }

    @Override
    protected void onRemove() {
        // Redraws both result lists so their rows are bound again after onRemove.
        contactsAdapter.notifyDataSetChanged();
        groupsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setPresenter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transmit_search;
    }

    private void initProvider() {
        // Every ContactDataTask built in search shares this one provider.
        dataProvider = new ContactDataProvider(2);
    }

    private void initViews() {
        //点击空白隐藏输入法
        final LinearLayout contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        // A touch anywhere on the content area posts a keyboard hide that runs after the current
        // event; returning false leaves the touch unconsumed.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    }
                });
                return false;
            }
        });

        contactsListView = (FullListView) findViewById(R.id.lv_contacts);
        groupsListView = (FullListView) findViewById(R.id.lv_group);
        divider = findViewById(R.id.view1);
        contactsLayout = (LinearLayout) findViewById(R.id.ll_contacts);
        groupsLayout = (LinearLayout) findViewById(R.id.ll_groups);
        contractLabel = (TextView) findViewById(R.id.tv_contract);
        groupLabel = (TextView) findViewById(R.id.tv_group);
        searchInput = (EditText) findViewById(R.id.et_search);
        cancelButton = (TextView) findViewById(R.id.cancel);

        // The adapters are built on the displayed lists; results are later cleared and refilled in
        // these same list objects, followed by notifyDataSetChanged.
        contactsAdapter = new ContractSimpleAdapter(this, displayedContacts);
        groupsAdapter = new RecentContractAdapter(this, displayedTeams);
        contactsListView.setAdapter(contactsAdapter);
        groupsListView.setAdapter(groupsAdapter);

        //输入文字改变监听
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides both sections and skips the network call, but the local search
                // below still runs with the empty query, and its result decides again whether
                // groups show.
                if (TextUtils.isEmpty(s.toString())) {
                    //清空搜索,并隐藏结果
                    hideContacts();
                    hideGroups();
                }

                //输入不为空的时候才调用接口
                if (!TextUtils.isEmpty(s.toString())) {
                    loadContracts(s.toString());
                }

                // needClear is true, so every older local query is asked to cancel before this one
                // starts.
                search(new TextQuery(s.toString()), true);
            }
        });

        //搜索点击监听
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done repeats the afterTextChanged steps for the current text.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (TextUtils.isEmpty(searchInput.getText().toString())) {
                        //清空搜索,并隐藏结果
                        hideContacts();
                        hideGroups();
                    }

                    //输入不为空的时候才调用接口
                    if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                        loadContracts(searchInput.getText().toString());
                    }

                    //网易云信搜索
                    search(new TextQuery(searchInput.getText().toString()), true);
                }
                // Every editor action is consumed, Done or not, because true is always returned.
                return true;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        contactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the full list, not just the three shown rows, with the current keyword
                // and MODE_CONTACT; the groups row below does the same with MODE_TEAM.
                MoreContractsForChoseActivity.start(TransmitSearchActivity.this, allContracts, searchInput.getText().toString(), SelectionState.MODE_CONTACT);
            }
        });
        groupsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreContractsForChoseActivity.start(TransmitSearchActivity.this, allTeams, searchInput.getText().toString(), SelectionState.MODE_TEAM);
            }
        });

        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox cb = (CheckBox) view.findViewById(R.id.cb_check);
                // A disabled checkbox leaves the row unchanged. Otherwise the box flips, and an
                // entry built from the shown row's account id, name and avatar is added to or
                // removed from the selection adapter, depending on the new state.
                if (cb.isEnabled()) {
                    cb.setChecked(!cb.isChecked());
                    ContractsItem item = SelectionState.createContact(displayedContacts.get(position).getAccid(), displayedContacts.get(position).getName_cn(), displayedContacts.get(position).getAvatar_path(), SelectionState.MODE_CONTACT);
                    if (cb.isChecked()) {
                        selectedContractersAdapter.addContract(item);
                    } else {
                        selectedContractersAdapter.removeContract(item);
                    }
                }
            }
        });

        groupsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox cb = (CheckBox) view.findViewById(R.id.cb_check);
                if (cb.isEnabled()) {
                    cb.setChecked(!cb.isChecked());
                    // Same as the contacts list, but the entry is tagged MODE_TEAM.
                    ContractsItem item = SelectionState.createContact(displayedTeams.get(position).getAccid(), displayedTeams.get(position).getName_cn(), displayedTeams.get(position).getAvatar_path(), SelectionState.MODE_TEAM);
                    if (cb.isChecked()) {
                        selectedContractersAdapter.addContract(item);
                    } else {
                        selectedContractersAdapter.removeContract(item);
                    }
                }
                // The grid is refreshed after every tap on a group row, including rows whose
                // checkbox is disabled.
                refreshGridView(true);
            }
        });

        // Draws the selection grid once the lists are wired up.
        refreshGridView(true);
    }

    /**
     * 网络请求获取联系人接口
     */
    private void loadContracts(final String keyword) {
        // Each call starts its own thread, and calls are not ordered. A response is only handled
        // while its keyword still matches the text in the search box.
        if (AppConfig.useExtendedContactSearch()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Answers come on the main thread, where the error toast can show.
                    ApiClient.getInstance().directorySearch(keyword, 1, 1, 1)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe(new ApiModelDialogSubscriber<ContractsBean>(TransmitSearchActivity.this, new ContractsBean(), false) {
                                @Override
                                protected void _onNext(BaseBean t) {
                                    // A reply for an older keyword is dropped, so a slow answer
                                    // for "ab" cannot overwrite the list for "abc".
                                    if (!keyword.equals(searchInput.getText().toString())) {
                                        return;
                                    }
                                    switch (t.getResultCode()) {
                                        case 200:
                                            ContractsBean response = (ContractsBean) t;
                                            dataReadyListener.onDataReady(response);
                                            break;
                                        // The four codes 2200 to 2203 ask AppLauncher for a token
                                        // refresh; when onJwtRefresh is called, it repeats the
                                        // search with the current text.
                                        case 2200:
                                        case 2201:
                                        case 2202:
                                        case 2203:
                                            AppLauncher.sendAddressListJwtRefresh(TransmitSearchActivity.this, t.getResultCode());
                                            break;
                                        default:
                                            // Any other code shows the server message and leaves
                                            // the current contact rows as they are.
                                            ToastUtil.show((CharSequence) t.getErrorMsg());
                                    }
                                }
                            });
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ApiClient.getInstance().searchContacts(keyword, 1).compose(RxSchedulers.ioToMain()).subscribe(new ApiModelDialogSubscriber<ContractsBean>(TransmitSearchActivity.this, new ContractsBean(), false) {
                        @Override
                        protected void _onNext(BaseBean t) {
                            // The same stale keyword check as the branch above.
                            if (!keyword.equals(searchInput.getText().toString())) {
                                return;
                            }
                            // In this branch any non-200 result hides the contact rows and shows
                            // the server's message.
                            switch (t.getResultCode()) {
                                case 200:
                                    ContractsBean response = (ContractsBean) t;
                                    dataReadyListener.onDataReady(response);
                                    break;
                                default:
                                    hideContacts();
                                    ToastUtil.show((CharSequence) t.getErrorMsg());
                                    break;
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * cancel(false) does not interrupt a running task; it only sets the flag that ContactQueryTask
     * reports to its data task through isCancelled(ContactDataTask).
     */
    private void search(TextQuery textQuery, boolean needClear) {
        if (needClear) {
            for (ContactQueryTask task : runningTasks) {
                task.cancel(false);
            }
        }
        // The query and the shared provider go into a new ContactDataTask, whose results come back
        // through onData of the new ContactQueryTask.
        ContactQueryTask task = new ContactQueryTask(new ContactDataTask(textQuery,
                dataProvider, null));
        runningTasks.add(task);
        task.execute();
    }


    //回调函数，如果选择数据有变化，会调用此方法，可以用于改变选择后的 UI 展示。
    @Override
    public void onSelectedDataChanged() {
        // Runs the base handling first, then redraws the selection adapter, both result lists and
        // the grid.
        super.onSelectedDataChanged();
        selectedContractersAdapter.notifyDataSetChanged();
        contactsAdapter.notifyDataSetChanged();
        groupsAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }

    @Override
    public void onJwtRefresh() {
        // Repeats the network search for whatever text is in the box now.
        loadContracts(searchInput.getText().toString());
    }

    /**
     * Runs one ContactDataTask off the main thread. The data task passes lists to onData, which
     * publishes them so onProgressUpdate can update the groups section on the main thread. The
     * data task asks isCancelled to learn whether search has cancelled it.
     */
    class ContactQueryTask extends AsyncTask<Void, Object, Void> implements ContactDataTask.Host {
        final ContactDataTask dataTask;

        ContactQueryTask(ContactDataTask task) {
            // Sets itself as host before storing the task, so the data task can call back onData
            // and isCancelled.
            task.setHost(this);
            this.dataTask = task;
        }

        @Override
        protected void onPreExecute() {
            // Do nothing
        }

        @Override
        protected Void doInBackground(Void... param) {
            return runQuery(param);
        }

        protected Void runQuery(Void... param) {
            // Each run fills a fresh ContactDataList grouped by ItemTypeGroupStrategy.
            dataTask.run(new ContactDataList(groupStrategy));
            return null;
        }

        @Override
        public void onData(ContactDataTask task, AbsContactDataList data,
                           boolean isDelta) {
            // isDelta is published with the list, but onProgressUpdate reads only the list.
            publishProgress(data, isDelta);
        }

        @Override
        public boolean isCancelled(ContactDataTask task) {
            return isCancelled();
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            AbsContactDataList data = (AbsContactDataList) values[0];
            // Each update rebuilds the groups section from scratch: both team lists are cleared
            // and the section hidden before the TEAM group is read. With 5 teams, allTeams gets 5,
            // displayedTeams gets the first 3, and the "more" row stays visible. With 2 teams,
            // both lists get 2 and the "more" row is hidden.
            allTeams.clear();
            displayedTeams.clear();
            hideGroups();
            AbsContactDataList.Group group = data.groupMap.get("TEAM");
            // A missing TEAM group leaves the section hidden, as set just above.
            if (group != null) {
                if (group.getItems().size() > 0 ){
                    showGroups();
                    if (group.getItems().size() < 4) {
                        groupsLayout.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < group.getItems().size(); i ++) {
                        ContractsItem item = new ContractsItem();
                        item.setAccid(((ContactItem)group.getItems().get(i)).getContact().getContactId());
                        item.setName_cn(((ContactItem)group.getItems().get(i)).getContact().getDisplayName());
                        allTeams.add(item);
                        if (i < 3) {
                            displayedTeams.add(item);
                        }
                    }
                    groupsAdapter.notifyDataSetChanged();
                } else {
                    hideGroups();
                }
            }
        }

        /**
         * Called from onPostExecute; it does nothing here.
         */
        protected void finish(Void result) {
        }

        @Override
        protected void onPostExecute(Void result) {
            finish(result);
        }

        @Override
        protected void onCancelled() {
        }
    }

    private void hideContacts() {
        contractLabel.setVisibility(View.GONE);
        contactsListView.setVisibility(View.GONE);
        contactsLayout.setVisibility(View.GONE);
        // Hiding contacts also hides the divider, which only showGroups turns back on.
        divider.setVisibility(View.GONE);
    }

    private void hideGroups() {
        divider.setVisibility(View.GONE);
        groupLabel.setVisibility(View.GONE);
        groupsListView.setVisibility(View.GONE);
        groupsLayout.setVisibility(View.GONE);
    }

    /**
     * Leaves the divider alone, so the divider shows only while groups are shown.
     */
    private void showContacts() {
        contractLabel.setVisibility(View.VISIBLE);
        contactsListView.setVisibility(View.VISIBLE);
        contactsLayout.setVisibility(View.VISIBLE);
    }

    private void showGroups() {
        divider.setVisibility(View.VISIBLE);
        groupLabel.setVisibility(View.VISIBLE);
        groupsListView.setVisibility(View.VISIBLE);
        groupsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Registers four named groups and sorts each item into one by its item type: 1 goes to FRIEND,
     * 2 to TEAM and 4 to MSG, and every other type gets null.
     */
    static class ItemTypeGroupStrategy extends ContactGroupStrategy {
        ItemTypeGroupStrategy() {
            add("?", 0, "");
            add("TEAM", 1, "群组");
            add("FRIEND", 2, "好友");
            add("MSG", 3, "聊天记录");
        }

        @Override
        public String belongs(AbsContactItem item) {
            String groupName = null;
            int type = item.getItemType();
            switch (type) {
                case 1:
                    groupName = "FRIEND";
                    break;
                case 2:
                    groupName = "TEAM";
                    break;
                case 4:
                    groupName = "MSG";
                    break;
            }

            return groupName;
        }
    }

    @Override
    public void onDataReady(final ContractsBean response) {
        // runOnUiThread puts the view updates on the main thread, whichever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty result hides the contacts section. Otherwise allContracts takes
                // every result and displayedContacts at most three: 5 results show the first 3
                // with the "more" row visible, while 3 results show all 3 with it hidden.
                if (response == null || response.getResult() == null || response.getResult() == null || response.getResult() == null || response.getResult().size() <= 0) {
                    hideContacts();
                } else {
                    showContacts();
                    allContracts.clear();
                    displayedContacts.clear();
                    allContracts.addAll(response.getResult());
                    if (response.getResult().size() > 3) {
                        contactsLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < 3; i++) {
                            displayedContacts.add(response.getResult().get(i));
                        }
                    } else {
                        contactsLayout.setVisibility(View.GONE);
                        displayedContacts.addAll(response.getResult());
                    }

                    contactsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the listener so the refresh manager stops calling back into this finished
        // activity.
        JwtRefreshManager.getInstance().setListener(null);
        super.onDestroy();
    }
}
