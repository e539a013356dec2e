/*
 * Searches as the user types, lists only the team (group chat) results, and opens a team chat
 * session when one is tapped. Each edit or IME Done calls startTask, which cancels earlier
 * searches and runs a ContactDataTask inside a background AsyncTask. Partial and final results are
 * published to the UI thread, where the TEAM group of each result replaces groupDataList and the
 * adapter redraws. The tasks list is the shared state that lets new queries and onDestroy cancel
 * in-flight work, and tasks that finish normally remove themselves from it.
 */
package com.netease.nim.demo.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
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
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.ContractsItem;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.AbsContactDataList;
import com.netease.nim.uikit.contact.core.model.ContactDataList;
import com.netease.nim.uikit.contact.core.model.ContactDataTask;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊搜索
 */
public class TeamSearchActivity extends UI {

    /**
     * Running tasks are kept here so that a new query can cancel all earlier ones.
     */
    private final List<Task> tasks = new ArrayList<>();
    private TextView mCancel;
    /**
     * Used by every background run to bucket search results; only its TEAM bucket is read when
     * results are shown.
     */
    private SearchGroupStrategy searchGroupStrategy = new SearchGroupStrategy();
    /**
     * Backing list shared by reference with mGroupAdapter and read by the item-click handler, so
     * list positions index it directly.
     */
    private ArrayList<ContractsItem> groupDataList = new ArrayList<>();
    private GroupAdapter mGroupAdapter;
    private ListView lvGroup;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TeamSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_search);
        dataProvider = new ContactDataProvider(2, 4);
        initView();
    }

    /**
     * Cancels searches still running so they stop delivering results to a destroyed screen;
     * cancel(false) does not interrupt the thread, and the background work notices through
     * isCancelled.
     */
    @Override
    protected void onDestroy() {
        for (Task task : tasks) {
            task.cancel(false);
        }
        tasks.clear();
        super.onDestroy();
    }

    private EditText mEditText;
    private IContactDataProvider dataProvider;

    private void initView() {
        final LinearLayout linearLayout = (LinearLayout) findView(com.netease.nim.demo.R.id.ll_content);
        // Any touch on the content area hides the keyboard; the hide is posted to run after the
        // current event, and returning false lets the touch continue to the views underneath, such
        // as the list.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                linearLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    }
                });
                return false;
            }
        });
        lvGroup = (ListView) findView(com.netease.nim.demo.R.id.listview);
        mEditText = (EditText) findView(com.netease.nim.demo.R.id.et_search);
        mCancel = (TextView) findView(com.netease.nim.demo.R.id.cancel);

        mGroupAdapter = new GroupAdapter(groupDataList);
        lvGroup.setAdapter(mGroupAdapter);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts the search, so fast typing launches and cancels many tasks,
                // and only the latest one keeps updating the list.
                startTask(new TextQuery(s.toString()), true);
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done repeats the current query; returning true consumes every editor action, not
                // only Done.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    startTask(new TextQuery(mEditText.getText().toString()), true);
                }
                return true;
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For a team result, the accid holds the id taken from getContactId in
                // onProgressUpdate.
                SessionHelper.startTeamSession(TeamSearchActivity.this, groupDataList.get(position).getAccid());
            }
        });
    }

    /**
     * With clearPrevious true, all earlier tasks are cancelled and dropped before the new one is
     * added, so at most one task is tracked afterwards.
     */
    private void startTask(TextQuery query, boolean clearPrevious) {
        if (clearPrevious) {
            for (Task task : tasks) {
                task.cancel(false);
            }
            tasks.clear();
        }
        // Each query gets its own ContactDataTask and wrapper, because an AsyncTask can be
        // executed only once.
        Task task = new Task(new ContactDataTask(query, dataProvider, null));
        tasks.add(task);
        task.execute();
    }

    class GroupAdapter extends BaseAdapter {

        List<ContractsItem> data ;

        public GroupAdapter(List<ContractsItem> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are plain positions, valid only until the next result rebuilds
            // groupDataList.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // View-holder reuse: a recycled row keeps its child views in its tag, so findViewById
            // runs only for newly inflated rows.
            ViewHolder1 viewHolder1;
            if (convertView == null) {
                viewHolder1 = new ViewHolder1();
                convertView = LayoutInflater.from(TeamSearchActivity.this).inflate(com.netease.nim.demo.R.layout.item_group, null, false);
                viewHolder1.ivIcon = (HeadImageView) convertView.findViewById(com.netease.nim.demo.R.id.iv_icon);
                viewHolder1.tvTitle = (TextView) convertView.findViewById(com.netease.nim.demo.R.id.tv_title);
                convertView.setTag(viewHolder1);
            } else {
                viewHolder1 = (ViewHolder1) convertView.getTag();
            }
            // The team is looked up in the local TeamDataCache by id to load its icon, while the
            // title comes from the name stored with the search result.
            Team t = TeamDataCache.getInstance().getTeamById(data.get(i).getAccid());
            viewHolder1.ivIcon.loadTeamIconByTeam(t);
            viewHolder1.tvTitle.setText(data.get(i).getName_cn());
            return convertView;
        }
    }

    class ViewHolder1 {
        HeadImageView ivIcon;
        TextView tvTitle;
        TextView tvJob;
    }


    /**
     * Defines the buckets a ContactDataList sorts results into, each with a key, an order and a
     * label.
     */
    static class SearchGroupStrategy extends ContactGroupStrategy {
        public static final String GROUP_TEAM = "TEAM";
        public static final String GROUP_FRIEND = "FRIEND";
        public static final String GROUP_MSG = "MSG";

        SearchGroupStrategy() {
            add("?", 0, "");
            add(GROUP_TEAM, 1, "群组");
            add(GROUP_FRIEND, 2, "好友");
            add(GROUP_MSG, 3, "聊天记录");
        }

        /**
         * Maps item type to bucket: 1 to FRIEND, 2 to TEAM, 4 to MSG; any other type gets null.
         */
        @Override
        public String belongs(AbsContactItem item) {
            String group = null;
            switch (item.getItemType()) {
                case 1:
                    group = GROUP_FRIEND;
                    break;
                case 2:
                    group = GROUP_TEAM;
                    break;
                case 4:
                    group = GROUP_MSG;
                    break;
            }

            return group;
        }
    }


    /**
     * Adapts ContactDataTask's host callbacks onto AsyncTask, so the search runs in the background
     * and its results reach the UI thread.
     */
    class Task extends AsyncTask<Void, Object, Void> implements ContactDataTask.Host {
        final ContactDataTask task;

        /**
         * Registering this wrapper as host before the task runs is what routes onData and
         * cancellation checks back here.
         */
        Task(ContactDataTask task) {
            task.setHost(this);
            this.task = task;
        }

        @Override
        public void onData(ContactDataTask host, AbsContactDataList result, boolean finished) {
            // Runs on the background thread; publishProgress hands the result to onProgressUpdate
            // on the UI thread and posts nothing once the task is cancelled.
            publishProgress(result, finished);
        }

        @Override
        public boolean isCancelled(ContactDataTask host) {
            // Lets the running ContactDataTask poll for cancellation, since cancel(false) only
            // sets the flag.
            return isCancelled();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            task.run(new ContactDataList(searchGroupStrategy));
            return null;
        }

        /**
         * Each delivered result fully replaces the list rather than appending to it, so partial
         * and final results each redraw from scratch, and the finished flag in values[1] is not
         * read. When the result has no TEAM group, the list is cleared and shown empty.
         */
        @Override
        protected void onProgressUpdate(Object... values) {
            AbsContactDataList result = (AbsContactDataList) values[0];
            groupDataList.clear();
            AbsContactDataList.Group group = result.groupMap.get(SearchGroupStrategy.GROUP_TEAM);
            if (group != null) {
                if (group.getItems().size() > 0) {
                    for (int i = 0; i < group.getItems().size(); i++) {
                        ContractsItem contractsItem = new ContractsItem();
                        // Each TEAM item is cast to ContactItem to read the contact's id and
                        // display name; only those two fields are copied.
                        contractsItem.setAccid(((ContactItem) group.getItems().get(i)).getContact().getContactId());
                        contractsItem.setName_cn(((ContactItem) group.getItems().get(i)).getContact().getDisplayName());
                        groupDataList.add(contractsItem);
                    }
                }
            }
            mGroupAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void v) {
            // AsyncTask calls this only for tasks that were not cancelled; cancelled ones were
            // already dropped from tasks by startTask or onDestroy.
            tasks.remove(this);
        }

        @Override
        protected void onCancelled() {
        }


    }
}
