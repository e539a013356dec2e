package com.netease.nim.demo.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.demo.R;
import com.netease.nim.demo.main.adapter.MessageAdapter;
import com.netease.nim.demo.session.search.DisplayMessageActivity;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.contact.core.item.MsgItem;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat records of one conversation that match a search; a tap shows that record.
 */
public class GlobalSearchDetailActivity extends UI {
    private static final String EXTRA_RECORD = "record";

    private final List<MsgItem> items = new ArrayList<>();
    private MessageAdapter adapter;

    public static void start(Context context, MsgIndexRecord record) {
        Intent intent = new Intent(context, GlobalSearchDetailActivity.class);
        intent.putExtra(EXTRA_RECORD, record);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_message);
        MsgIndexRecord record = (MsgIndexRecord) getIntent().getSerializableExtra(EXTRA_RECORD);

        TitleBarView titleBarView = findView(R.id.titlebar);
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarText(sessionName(record));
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

        ListView listView = findView(R.id.lv_message);
        adapter = new MessageAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DisplayMessageActivity.start(GlobalSearchDetailActivity.this, items.get(position).getRecord().getMessage());
            }
        });

        NIMClient.getService(LuceneService.class).searchSession(record.getQuery(), record.getSessionType(), record.getSessionId())
                .setCallback(new RequestCallbackWrapper<List<MsgIndexRecord>>() {
                    @Override
                    public void onResult(int code, List<MsgIndexRecord> result, Throwable exception) {
                        if (code == 200 && result != null) {
                            items.clear();
                            for (MsgIndexRecord r : result) {
                                items.add(new MsgItem(r));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private static String sessionName(MsgIndexRecord record) {
        if (record.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(record.getSessionId());
            return team == null ? record.getSessionId() : team.getName();
        }
        return NimUserInfoCache.getInstance().getUserName(record.getSessionId());
    }
}
