/*
 * Runs a text search for the query passed in the intent on a background AsyncTask, through
 * ContactDataTask, and lists only the chat record group of the results. Each batch the search
 * delivers is published to the main thread, where the MSG group's items replace the list contents.
 * Tapping a record opens a detail search screen when the record covers more than one message, or
 * shows the single message otherwise. Running tasks are tracked so a new search or onDestroy can
 * cancel them, and each task removes itself when it finishes.
 */
package com.netease.nim.demo.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.BaseActivity;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.demo.main.adapter.MessageAdapter;
import com.netease.nim.demo.session.search.DisplayMessageActivity;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.MsgItem;
import com.netease.nim.uikit.contact.core.model.AbsContactDataList;
import com.netease.nim.uikit.contact.core.model.ContactDataList;
import com.netease.nim.uikit.contact.core.model.ContactDataTask;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.ArrayList;
import java.util.List;

public class MoreMessageActivity extends BaseActivity {
    private static String MSG = "msg";
    private String message;
    private ListView mListView;
    /**
     * Built with 4, the same item type that SearchGroupStrategy.belongs maps to the MSG group.
     */
    private IContactDataProvider dataProvider;
    private SearchGroupStrategy searchGroupStrategy = new SearchGroupStrategy();
    /**
     * Shared with MessageAdapter and refilled in place, so the adapter keeps the same list
     * reference.
     */
    private ArrayList<MsgItem> data = new ArrayList<>();
    private MessageAdapter mAdapter;
    /**
     * Touched only on the main thread: in startTask, onDestroy and onPostExecute.
     */
    private final List<Task> tasks = new ArrayList<>();

    public static void start(Context context, String msg) {
        Intent intent = new Intent();
        intent.setClass(context, MoreMessageActivity.class);
        intent.putExtra(MSG, msg);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_message;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataProvider = new ContactDataProvider(4);
        message = getIntent().getStringExtra(MSG);
        // Starts before the list view and adapter exist; progress updates are posted to the main
        // thread and run after onCreate returns, by which time mAdapter is set.
        startTask(new TextQuery(message), true);

        TitleBarView titleBarView = (TitleBarView) findViewById(com.netease.nim.demo.R.id.titlebar);
        titleBarView.setBackIcon(com.netease.nim.demo.R.drawable.back);
        titleBarView.setTitleBarText("聊天记录");
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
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

        mListView = (ListView) findViewById(R.id.lv_message);
        mAdapter = new MessageAdapter(this, data);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MsgIndexRecord record = data.get(position).getRecord();
                // Example: a record with count 3 opens the detail search screen for that record; a
                // count of 1 opens that one message directly.
                if (record.getCount() > 1) {
                    GlobalSearchDetailActivity.start(MoreMessageActivity.this, record);
                } else {
                    DisplayMessageActivity.start(MoreMessageActivity.this, record.getMessage());
                }
            }
        });
    }

    /**
     * cancel(false) does not interrupt running work. It only sets the flag that ContactDataTask
     * polls through the Host interface, so a search stops at its next check.
     */
    private void startTask(TextQuery query, boolean cancelTasks) {
        if (cancelTasks) {
            for (Task task : tasks) {
                task.cancel(false);
            }
            tasks.clear();
        }

        Task task = new Task(new ContactDataTask(query, dataProvider, null));
        tasks.add(task);
        task.execute();
    }

    @Override
    protected void onDestroy() {
        // Stops the searches so they no longer post results to this destroyed screen.
        for (Task task : tasks) {
            task.cancel(false);
        }
        tasks.clear();
        super.onDestroy();
    }

    /**
     * Sets up four groups numbered 0 to 3 and sorts items into them by item type.
     */
    static class SearchGroupStrategy extends ContactGroupStrategy {
        // 特定的群组类型
        public static final String GROUP_FRIEND = "FRIEND";
        public static final String GROUP_MSG = "MSG";
        public static final String GROUP_TEAM = "TEAM";

        SearchGroupStrategy() {
            add("?", 0, "");
            add(GROUP_TEAM, 1, "群组");
            add(GROUP_FRIEND, 2, "好友");
            add(GROUP_MSG, 3, "聊天记录");
        }

        @Override
        public String belongs(AbsContactItem item) {
            String groupName = null;
            switch (item.getItemType()) {
                case 1:
                    groupName = GROUP_FRIEND;
                    break;
                case 2:
                    groupName = GROUP_TEAM;
                    break;
                case 4:
                    groupName = GROUP_MSG;
                    break;
            }

            return groupName;
        }
    }

    /**
     * Links ContactDataTask to the AsyncTask: the search runs in doInBackground, and each batch
     * goes from onData through publishProgress to onProgressUpdate on the main thread.
     */
    class Task extends AsyncTask<Void, Object, Void> implements ContactDataTask.Host {
        final ContactDataTask task;

        Task(ContactDataTask task) {
            task.setHost(this);
            this.task = task;
        }

        @Override
        public void onData(ContactDataTask task, AbsContactDataList data, boolean more) {
            publishProgress(data, more);
        }

        @Override
        public boolean isCancelled(ContactDataTask task) {
            // Lets the search poll this AsyncTask's cancel flag, which is how cancel(false) from
            // the activity takes effect.
            return isCancelled();
        }

        @Override
        protected void onPreExecute() {
            // 这里可以显示进度条
        }

        @Override
        protected Void doInBackground(Void... params) {
            task.run(new ContactDataList(searchGroupStrategy));

            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            AbsContactDataList data = (AbsContactDataList) values[0];

            // Only the MSG group is read; friend and team groups from the same search are ignored.
            AbsContactDataList.Group group = data.groupMap.get("MSG");
            if (group != null) {
                // An empty or missing group leaves the rows already shown unchanged.
                if (group.getItems().size() > 0) {
                    MoreMessageActivity.this.data.clear();
                    for (int i = 0; i < group.getItems().size(); i++) {
                        MsgItem item = (MsgItem) group.getItems().get(i);
                        MoreMessageActivity.this.data.add(item);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        protected void onPostExecute(Void avoid) {
            // Drops the finished task so later cancel loops skip it.
            tasks.remove(this);
        }

        @Override
        protected void onCancelled() {
            // 取消
        }
    }
}
