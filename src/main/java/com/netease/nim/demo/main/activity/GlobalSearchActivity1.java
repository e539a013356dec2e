/*
 * Runs a global search screen that, for each query, starts three independent searches and shows
 * each one as a section with a three-item preview. The first search is a remote contact lookup
 * through ApiClient, whose result reaches onDataReady. The second scans recent one-to-one sessions
 * in the IM SDK for matching users whose extension type is 2. The third is a local
 * ContactDataTask, run in the Task AsyncTask, that fills team and message groups. Each search
 * writes a full list and a preview list; the adapters read only the preview lists, and the header
 * rows pass the full lists to follow-up screens. Section visibility is shared state, and lastTerm
 * recomputes the divider views from the headers after every update.
 */
package com.netease.nim.demo.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsBean;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.widget.FullListView;
import com.netease.nim.demo.R;
import com.netease.nim.demo.main.adapter.MessageAdapter;
import com.netease.nim.demo.main.helper.OnContractDataReady;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.demo.session.search.DisplayMessageActivity;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.MsgItem;
import com.netease.nim.uikit.contact.core.model.AbsContactDataList;
import com.netease.nim.uikit.contact.core.model.ContactDataList;
import com.netease.nim.uikit.contact.core.model.ContactDataTask;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.JwtRefreshListener;
import unnamed.JwtRefreshManager;
import unnamed.AppLauncher;
import unnamed.ApiModelDialogSubscriber;
import unnamed.AppConfig;
import unnamed.ImageLoaderHelper;
import unnamed.ContactPinyinIndexer;
import unnamed.ToastUtil;

/**
 * Implements JwtRefreshListener so that a completed token refresh repeats the remote contact
 * search. Implements OnContractDataReady so that remote results come back through onDataReady.
 */
public class GlobalSearchActivity1 extends UI implements JwtRefreshListener, OnContractDataReady {
    private EditText mEditText;
    private TextView mCancel;

    /**
     * Each pair of lists holds the full result and a preview of at most three items. The preview
     * lists are the exact objects handed to the adapters in initView, so they must be cleared and
     * refilled in place, never reassigned.
     */
    private ArrayList<ContractsItem> contractDataList = new ArrayList<>();
    private ArrayList<ContractsItem> showContractDataList = new ArrayList<>();
    private ArrayList<ContractsItem> groupDataList = new ArrayList<>();
    private ArrayList<ContractsItem> showGroupDataList = new ArrayList<>();
    private ArrayList<ContractsItem> eppMessageList = new ArrayList<>();
    private ArrayList<ContractsItem> showEppMessageList = new ArrayList<>();
    private ArrayList<MsgItem> messageDataList = new ArrayList<>();
    private ArrayList<MsgItem> showMessageDataList = new ArrayList<>();
    private ContractAdapter mContractAdapter;
    private GroupAdapter mGroupAdapter;
    private ContractAdapter mEppMessageAdapter;
    private MessageAdapter mMessageAdapter;

    private FullListView lvContract;
    private FullListView lvGroup;
    private FullListView lvEppMessage;
    private FullListView lvMessage;
    private LinearLayout llContract;
    private LinearLayout llGroup;
    private LinearLayout llEppMessage;
    private LinearLayout llMessage;

    private TextView tvContract;
    private TextView tvGroup;
    private TextView tvEppMessage;
    private TextView tvMessage;

    /**
     * Divider views. lastTerm ties view1 to the group header, view2 to the app-message header and
     * view3 to the message header.
     */
    private View view1;
    private View view2;
    private View view3;

    /**
     * Created in init, which onCreate calls after initView. Every Task started by startTask reads
     * this provider.
     */
    private IContactDataProvider dataProvider;

    /**
     * Holds the local search tasks still running. They are cancelled and dropped when a new query
     * starts or the screen is destroyed, and a task that finishes normally removes itself in
     * onPostExecute.
     */
    private final List<Task> tasks = new ArrayList<>();

    /**
     * Shared by every Task, so each ContactDataList is grouped with the same keys that
     * onProgressUpdate later looks up.
     */
    private SearchGroupStrategy searchGroupStrategy = new SearchGroupStrategy();

    /**
     * Remote search callbacks deliver their results through this reference, which points back to
     * this activity.
     */
    private OnContractDataReady contractDataReady = this;

    public static final void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GlobalSearchActivity1.class);
        context.startActivity(intent);
    }

    /**
     * initView must run before the hide calls because those calls touch the views it looks up. All
     * four sections start hidden until a query produces results.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_search_result);
        JwtRefreshManager.getInstance().setListener(this);
        initView();
        hideContract();
        hideGroup();
        hideEppMessage();
        hideMessage();
        init();
    }

    /**
     * Clearing the listener keeps the refresh manager from calling back into a destroyed screen.
     * cancel(false) does not interrupt a running thread; ContactDataTask sees the cancellation
     * through Task.isCancelled and stops on its own.
     */
    @Override
    protected void onDestroy() {
        JwtRefreshManager.getInstance().setListener(null);
        for (Task task : tasks) {
            task.cancel(false);
        }
        tasks.clear();
        super.onDestroy();
    }

    private void init() {
        // The values 2 and 4 match the item types that SearchGroupStrategy.belongs maps to
        // GROUP_TEAM and GROUP_MSG.
        dataProvider = new ContactDataProvider(2, 4);
    }

    private void initView() {
        final LinearLayout linearLayout = findView(R.id.ll_content);
        // Touching the result area hides the soft keyboard. Returning false lets the touch still
        // reach the list rows, and posting defers the hide until the current event has been
        // handled.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                linearLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEditText.getWindowToken(),0);
                    }
                });
                return false;
            }
        });

        lvContract = findViewById(R.id.lv_contacts);
        lvGroup = findViewById(R.id.lv_group);
        lvEppMessage = findView(R.id.lv_epp_message);
        lvMessage = findViewById(R.id.lv_message_gs);
        view1 = findView(R.id.view1);
        view2 = findView(R.id.view2);
        view3 = findView(R.id.view3);
        llContract = findView(R.id.ll_contacts);
        llGroup = findView(R.id.ll_groups);
        llEppMessage = findView(R.id.ll_epp_message);
        llMessage = findView(R.id.ll_messages);
        tvContract = findView(R.id.tv_contract);
        tvGroup = findView(R.id.tv_group);
        tvEppMessage = findView(R.id.tv_epp_message);
        tvMessage = findView(R.id.tv_message);

        mEditText = (EditText) findView(R.id.et_search);
        mCancel = (TextView) findView(R.id.cancel);

        mContractAdapter = new ContractAdapter(showContractDataList);
        mGroupAdapter = new GroupAdapter(showGroupDataList);
        mEppMessageAdapter = new ContractAdapter(showEppMessageList);
        mMessageAdapter = new MessageAdapter(this, showMessageDataList);

        lvContract.setAdapter(mContractAdapter);
        lvGroup.setAdapter(mGroupAdapter);
        lvEppMessage.setAdapter(mEppMessageAdapter);
        lvMessage.setAdapter(mMessageAdapter);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query hides every section at once. A non-empty query starts the remote
                // and recent-session searches. The local task starts in both cases and replaces
                // any running one; for example, typing "ab" right after "a" cancels the task for
                // "a".
                if(TextUtils.isEmpty(s.toString())){
                    hideContract();
                    hideGroup();
                    hideEppMessage();
                    hideMessage();
                }
                if(!TextUtils.isEmpty(s.toString())) {
                    getContractData(s.toString());
                    searchEpps(s.toString());
                }
                startTask(new TextQuery(s.toString()), true);
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Repeats the text-watcher logic when the keyboard's done key is pressed. Every
                // editor action returns true, so the action is consumed even when it is not DONE.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if(TextUtils.isEmpty(mEditText.getText().toString())){
                        hideContract();
                        hideGroup();
                        hideEppMessage();
                        hideMessage();
                    }
                    if(!TextUtils.isEmpty(mEditText.getText().toString())) {
                        getContractData(mEditText.getText().toString());
                        searchEpps(mEditText.getText().toString());
                    }
                    startTask(new TextQuery(mEditText.getText().toString()), true);
                }
                return true;
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        llContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this header passes the current query along with the full list; the group
                // and app-message headers pass just a label and their list.
                MoreContractsActivity.start(GlobalSearchActivity1.this, "联系人", mEditText.getText().toString(), contractDataList);
            }
        });

        llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreContractsActivity.start(GlobalSearchActivity1.this, "群聊", groupDataList);
            }
        });

        llMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreMessageActivity.start(GlobalSearchActivity1.this, mEditText.getText().toString());
            }
        });

        llEppMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreContractsActivity.start(GlobalSearchActivity1.this, "应用消息", eppMessageList);
            }
        });

        lvContract.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the preview list because the row adapters are bound to the
                // preview lists.
                SessionHelper.startP2PSession(GlobalSearchActivity1.this, showContractDataList.get(position).getAccid(), (IMMessage) null);
            }
        });

        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SessionHelper.startTeamSession(GlobalSearchActivity1.this, showGroupDataList.get(position).getAccid());
            }
        });

        lvEppMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SessionHelper.startP2PSession(GlobalSearchActivity1.this, showEppMessageList.get(position).getAccid(), (IMMessage) null);
            }
        });
        lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MsgIndexRecord record = showMessageDataList.get(position).getRecord();
                // A record matching more than once opens the per-session detail list; a single
                // match opens that message directly.
                if (record.getCount() > 1) {
                    GlobalSearchDetailActivity.start(GlobalSearchActivity1.this, record);
                } else {
                    DisplayMessageActivity.start(GlobalSearchActivity1.this, record.getMessage());

                }
            }
        });
    }

    /**
     * Picks directorySearch or searchContacts depending on whether JWT is enabled. The worker
     * thread only subscribes; the network work and the callback follow the schedulers set by
     * ioToMain. name is captured so that stale answers can be recognised.
     */
    private void getContractData(final String name) {

        if(AppConfig.isJwtEnabled()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Answers come on the main thread, where the error toast can show.
                    ApiClient.getInstance().directorySearch(name, 1,1,1).compose(RxSchedulers.ioToMain()).subscribe(new ApiModelDialogSubscriber<ContractsBean>(GlobalSearchActivity1.this,
                            new ContractsBean(),
                            false){
                        @Override
                        protected void _onNext(BaseBean baseBean) {
                            switch (baseBean.getResultCode()){
                                case 200://请求成功
                                    // Drops answers for an older query; for example, a reply for
                                    // "ab" that arrives while the box holds "abc" is ignored.
                                    if (!name.equals(mEditText.getText().toString())) break;
                                    ContractsBean contractsBean = (ContractsBean) baseBean;
                                    contractDataReady.onDataReady(contractsBean);
                                    break;
                                // These four result codes go to sendAddressListJwtRefresh instead
                                // of showing results. After a refresh, onJwtRefresh repeats the
                                // search with whatever text is then in the box.
                                case 2200:
                                case 2201:
                                case 2202:
                                case 2203:
                                    AppLauncher.sendAddressListJwtRefresh(GlobalSearchActivity1.this, baseBean.getResultCode());
                                    break;
                                default:
                                    ToastUtil.show(baseBean.getErrorMsg());
                                    break;
                            }

                        }
                    });

                }
            }).start();

        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // In this branch every code other than 200 is ignored without a toast, so the
                    // contact section keeps its previous state.
                    ApiClient.getInstance().searchContacts(name, 1).compose(RxSchedulers.ioToMain()).subscribe(new ApiModelDialogSubscriber<ContractsBean>(GlobalSearchActivity1.this, new ContractsBean(), false) {
                        @Override
                        protected void _onNext(BaseBean baseBean) {
                            switch (baseBean.getResultCode()) {
                                case 200://请求成功
                                    if (!name.equals(mEditText.getText().toString())) break;
                                    ContractsBean contractsBean = (ContractsBean) baseBean;
                                    contractDataReady.onDataReady(contractsBean);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            }).start();
        }

    }

    /**
     * Both callers pass true, so a new query always cancels and forgets earlier tasks before
     * starting its own. Because of this, only the latest query's task normally updates the lists.
     */
    private void startTask(TextQuery textQuery, boolean isuseCache) {
        if (isuseCache) {
            for (Task task : tasks) {
                task.cancel(false);
            }
            tasks.clear();
        }

        Task task = new Task(new ContactDataTask(textQuery, dataProvider, null));
        tasks.add(task);
        task.execute();
    }

    @Override
    public void onJwtRefresh() {
        // Uses the current text rather than the query that failed, so the retry matches what the
        // user now sees.
        this.getContractData(mEditText.getText().toString());
    }

    /**
     * Sets each divider to match its section header, so it must run after the section show and
     * hide calls of any update.
     */
    private void lastTerm() {
        if(tvEppMessage.getVisibility() == View.VISIBLE){
            view2.setVisibility(View.VISIBLE);
        }else{
            view2.setVisibility(View.GONE);
        }

        if(tvGroup.getVisibility() == View.VISIBLE){
            view1.setVisibility(View.VISIBLE);
        }else {
            view1.setVisibility(View.GONE);
        }

        if(tvMessage.getVisibility() == View.VISIBLE){
            view3.setVisibility(View.VISIBLE);
        }else {
            view3.setVisibility(View.GONE);
        }
    }

    /**
     * The lists are cleared and the section hidden at once, so results from the previous query do
     * not stay on screen while the SDK query is pending.
     */
    private void searchEpps(final String name) {
        eppMessageList.clear();
        showEppMessageList.clear();
        hideEppMessage();
        NIMClient.getService(MsgService.class).queryRecentContacts()
            .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                @Override
                public void onResult(int code, List<RecentContact> recents, Throwable e) {
                    // Same stale-query guard as in getContractData, applied to the recent-session
                    // callback.
                    if (!name.equals(mEditText.getText().toString())) {
                        return;
                    }
                    // With a null list nothing changes, and the section stays hidden from the
                    // clear done above.
                    if (recents != null) {
                        eppMessageList.clear();
                        showEppMessageList.clear();
                        for (int i = 0; i < recents.size(); i++) {
                            // Only one-to-one sessions are checked, using the user info that
                            // UserService returns for each contact. The match ignores case and
                            // accepts either the name or its full pinyin; for example, query "lei"
                            // matches a user named "Li Lei".
                            if(recents.get(i).getSessionType() == SessionTypeEnum.P2P) {
                                NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(recents.get(i).getContactId());

                                if(userInfo != null && (userInfo.getName().toLowerCase().contains(name.toLowerCase())
                                    || ContactPinyinIndexer.getInstance().toFullPinyin(userInfo.getName().toLowerCase()).contains(name.toLowerCase()))){
                                    Map<String, Object> map = userInfo.getExtensionMap();
                                    // Users without an extension map or without a "type" entry are
                                    // skipped; only type 2 becomes an item.
                                    if(map == null || !map.containsKey("type")){
                                        continue;
                                    }
                                    if((int) map.get("type") == 2){
                                        ContractsItem item = new ContractsItem();
                                        item.setAvatar_path(userInfo.getAvatar());
                                        item.setName_cn(userInfo.getName());
                                        item.setAccid(userInfo.getAccount());
                                        eppMessageList.add(item);
                                        // The first three matches found in recent-session order
                                        // become the preview.
                                        if(showEppMessageList.size() < 3){
                                            showEppMessageList.add(item);
                                        }
                                    }
                                }
                            }
                        }

                        if(eppMessageList.size() > 0){
                            showEppMessage();
                            mEppMessageAdapter.notifyDataSetChanged();
                            // The "more" row appears only when there are more matches than the
                            // preview shows. Three matches show all three rows with no "more" row,
                            // while four show three rows plus the "more" row.
                            if(eppMessageList.size() < 4){
                                llEppMessage.setVisibility(View.GONE);
                            }
                        }else{
                            hideEppMessage();
                        }
                        lastTerm();
                    }
                }
            });
    }

    /**
     * Each hide method also hides one divider. lastTerm later resets all three dividers from the
     * header states.
     */
    private void hideContract(){
        tvContract.setVisibility(View.GONE);
        lvContract.setVisibility(View.GONE);
        llContract.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);
    }
    private void hideGroup(){
        tvGroup.setVisibility(View.GONE);
        lvGroup.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
    }
    private void hideEppMessage(){
        tvEppMessage.setVisibility(View.GONE);
        lvEppMessage.setVisibility(View.GONE);
        llEppMessage.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
    }
    private void hideMessage(){
        tvMessage.setVisibility(View.GONE);
        lvMessage.setVisibility(View.GONE);
        llMessage.setVisibility(View.GONE);
    }
    private void showContract(){
        tvContract.setVisibility(View.VISIBLE);
        lvContract.setVisibility(View.VISIBLE);
        llContract.setVisibility(View.VISIBLE);
    }
    private void showGroup(){
        view1.setVisibility(View.VISIBLE);
        tvGroup.setVisibility(View.VISIBLE);
        lvGroup.setVisibility(View.VISIBLE);
        llGroup.setVisibility(View.VISIBLE);
    }
    private void showEppMessage(){
        view2.setVisibility(View.VISIBLE);
        tvEppMessage.setVisibility(View.VISIBLE);
        lvEppMessage.setVisibility(View.VISIBLE);
        llEppMessage.setVisibility(View.VISIBLE);
    }
    private void showMessage(){
        view3.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.VISIBLE);
        lvMessage.setVisibility(View.VISIBLE);
        llMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataReady(final ContractsBean data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(data == null || data.getResult() == null || data.getResult().size() <= 0){
                    hideContract();
                }else{
                    showContract();
                    contractDataList.clear();
                    showContractDataList.clear();
                    contractDataList.addAll(data.getResult());
                    // With five results, the first three become the preview and the "more" row
                    // shows. With three or fewer, every result is previewed and the row is hidden.
                    if(data.getResult().size() > 3){
                        llContract.setVisibility(View.VISIBLE);
                        for(int i = 0; i < 3; i++){
                            showContractDataList.add(data.getResult().get(i));
                        }
                    }else {
                        llContract.setVisibility(View.GONE);
                        showContractDataList.addAll(data.getResult());
                    }
                    mContractAdapter.notifyDataSetChanged();
                }
                lastTerm();
            }
        });
    }

    /**
     * Defines the group keys that ContactDataList uses for local search results. Item types 1, 2
     * and 4 map to the friend, team and message groups, and belongs returns null for any other
     * type. Only the team and message groups are read later, in onProgressUpdate.
     */
    static class SearchGroupStrategy extends ContactGroupStrategy {

        public static final String GROUP_FRIEND = "FRIEND";
        public static final String GROUP_TEAM = "TEAM";
        public static final String GROUP_MSG = "MSG";

        SearchGroupStrategy() {
            add("?", 0, "");
            add(GROUP_TEAM, 1, "群组");
            add(GROUP_FRIEND, 2, "好友");
            add(GROUP_MSG, 3, "聊天记录");
        }

        @Override
        public String belongs(AbsContactItem item) {
            switch (item.getItemType()) {
                case 1:
                    return GROUP_FRIEND;

                case 2:
                    return GROUP_TEAM;

                case 4:
                    return GROUP_MSG;
                default:
                    return null;
            }
        }
    }
    /**
     * Adapts ContactDataTask to AsyncTask. doInBackground runs the search into a fresh
     * ContactDataList. onData, called from the background thread, forwards each result through
     * publishProgress, so onProgressUpdate applies it on the main thread. isCancelled lets
     * ContactDataTask stop once startTask or onDestroy cancels the task.
     */
    class Task extends AsyncTask<Void, Object, Void> implements ContactDataTask.Host {
        final ContactDataTask task;

        Task(ContactDataTask task) {
            task.setHost(this);
            this.task = task;
        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected Void doInBackground(Void... params) {
            task.run(new ContactDataList(searchGroupStrategy));
            return null;
        }

        @Override
        public void onData(ContactDataTask task, AbsContactDataList result, boolean isRecentContact) {
            publishProgress(result, isRecentContact);
        }

        @Override
        public boolean isCancelled(ContactDataTask task) {
            return isCancelled();
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // Only the result list is used; the recent-contact flag in values[1] is ignored.
            AbsContactDataList result = (AbsContactDataList) values[0];

            // Each update rebuilds both sections from scratch, so repeated onData calls replace
            // earlier results rather than add to them.
            groupDataList.clear();
            showGroupDataList.clear();
            messageDataList.clear();
            showMessageDataList.clear();
            hideGroup();
            hideMessage();

            Map<String, AbsContactDataList.Group> groupMap = result.groupMap;

            // A missing team group leaves the section hidden by the calls above. Items are cast to
            // ContactItem, so this group must hold only contact items.
            AbsContactDataList.Group teamGroup = groupMap.get(SearchGroupStrategy.GROUP_TEAM);
            if (teamGroup != null) {
                if(teamGroup.getItems().size() > 0) {
                    showGroup();
                    // Fewer than four teams means the preview already shows all of them, so the
                    // "more" row is hidden.
                    if(teamGroup.getItems().size() < 4) {
                        llGroup.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < teamGroup.getItems().size(); i++) {
                        ContractsItem item = new ContractsItem();
                        item.setAccid(((ContactItem) (teamGroup.getItems().get(i))).getContact().getContactId());
                        item.setName_cn(((ContactItem) (teamGroup.getItems().get(i))).getContact().getDisplayName());
                        groupDataList.add(item);
                        if (i < 3) {
                            showGroupDataList.add(item);
                        }

                    }
                    mGroupAdapter.notifyDataSetChanged();
                }else {
                    hideGroup();
                }

            }

            // Handled the same way as the team group, except that the MsgItem objects are kept as
            // they are rather than converted.
            AbsContactDataList.Group messageGroup = groupMap.get(SearchGroupStrategy.GROUP_MSG);

            if (messageGroup != null) {
                if(messageGroup.getItems().size() > 0) {
                    showMessage();
                    if(messageGroup.getItems().size() < 4) {
                        llMessage.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < messageGroup.getItems().size(); i++) {
                        MsgItem item;
                        item = (MsgItem) messageGroup.getItems().get(i);
                        messageDataList.add(item);
                        if (i < 3) {
                            showMessageDataList.add(item);
                        }
                    }

                    mMessageAdapter.notifyDataSetChanged();
                }else {
                    hideMessage();
                }


            }

            lastTerm();
        }

        @Override
        protected void onPostExecute(Void v) {
            tasks.remove(this);
        }

        @Override
        protected void onCancelled() {
        }
    }
    /**
     * Binds the team preview rows. Each row's icon is loaded from the Team that TeamDataCache
     * returns for the stored team id, and the title is the stored display name.
     */
    class GroupAdapter extends BaseAdapter{

        List<ContractsItem> data;

        public GroupAdapter(List<ContractsItem> data){
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 viewHolder;
            if(convertView == null){
                viewHolder = new ViewHolder1();
                // Inflates without a parent, so layout parameters from the row's root element are
                // not applied against the list.
                convertView = LayoutInflater.from(GlobalSearchActivity1.this).inflate(R.layout.item_group, null,false);
                viewHolder.ivIcon = (HeadImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder1) convertView.getTag();
            }
            Team team =  TeamDataCache.getInstance().getTeamById(data.get(position).getAccid());
            viewHolder.ivIcon.loadTeamIconByTeam(team);
            viewHolder.tvTitle.setText(data.get(position).getName_cn());

            return convertView;
        }
    }
    /**
     * Used for both the contact and the app-message sections. The title adds the English name in
     * parentheses when one is set.
     */
    class ContractAdapter extends BaseAdapter {

        List<ContractsItem> data;

        public ContractAdapter(List<ContractsItem> data){
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 viewHolder;
            if(convertView == null){
                viewHolder = new ViewHolder1();
                convertView = LayoutInflater.from(GlobalSearchActivity1.this).inflate(R.layout.item_contract, null,false);
                viewHolder.ivIcon = (HeadImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tvJob = (TextView) convertView.findViewById(R.id.tv_job);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder1) convertView.getTag();
            }
            ImageLoaderHelper.displayImage(
                viewHolder.ivIcon,
                data.get(position).getAvatar_path(),
                R.drawable.default_icon);
            if(TextUtils.isEmpty(data.get(position).getName_english())) {
                viewHolder.tvTitle.setText(data.get(position).getName_cn());
            }else {
                viewHolder.tvTitle.setText(data.get(position).getName_cn() + "(" + data.get(position).getName_english() + ")");
            }
            // Joins company, department and title with "/" and skips any that are empty; for
            // example, no company, department "Sales" and title "Lead" give "Sales/Lead".
            String job = "";
            if(!TextUtils.isEmpty(data.get(position).getCompany())){
                job = job + data.get(position).getCompany();
                if(!TextUtils.isEmpty(data.get(position).getDepartment())){
                    job = job + "/" + data.get(position).getDepartment();
                    if(!TextUtils.isEmpty(data.get(position).getTitle())) {
                        job = job + "/" + data.get(position).getTitle();
                    }
                }else if(!TextUtils.isEmpty(data.get(position).getTitle())){
                    job = job + "/" + data.get(position).getTitle();
                }
            }else if(!TextUtils.isEmpty(data.get(position).getDepartment())){
                job = job + data.get(position).getDepartment();
                if(!TextUtils.isEmpty(data.get(position).getTitle())) {
                    job = job + "/" + data.get(position).getTitle();
                }
            }else if(!TextUtils.isEmpty(data.get(position).getTitle())){
                job = job + data.get(position).getTitle();
            }
            viewHolder.tvJob.setText(job);
            return convertView;
        }
    }

    /**
     * Shared by both adapters. tvJob is looked up and set only by ContractAdapter and stays null
     * in group rows.
     */
    class ViewHolder1{
        HeadImageView ivIcon;
        TextView tvTitle;
        TextView tvJob;
    }
}
