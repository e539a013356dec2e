// Stand-in for the NetEase NIM UIKit: the conversation list of the logged-in account, built in
// code; rows open the chat screen. It reports the total unread count to its MessageCountInterface.
package com.netease.nim.uikit.recent;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.LocalImServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsFragment extends Fragment {

    public interface MessageCountInterface {
        void showMsg(int count);

        void hideMsg();
    }

    private MessageCountInterface messageCountInterface;
    private final List<RecentContact> contacts = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void setMessageCountInterface(MessageCountInterface messageCountInterface) {
        this.messageCountInterface = messageCountInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalImServer.get().addChangeListener(refresher);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.WHITE);
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecentContact contact = contacts.get(position);
                if (contact.getSessionType() == SessionTypeEnum.Team) {
                    NimUIKit.startTeamSession(getActivity(), contact.getContactId());
                } else {
                    NimUIKit.startP2PSession(getActivity(), contact.getContactId());
                }
            }
        });
        emptyView = new TextView(getActivity());
        emptyView.setText("暂无会话");
        emptyView.setTextColor(Color.GRAY);
        emptyView.setPadding(32, 32, 32, 32);
        root.addView(list);
        root.addView(emptyView);
        list.setEmptyView(emptyView);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
        emptyView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalImServer.get().removeChangeListener(refresher);
    }

    private void refresh() {
        contacts.clear();
        contacts.addAll(LocalImServer.get().recentContacts());
        rows.clear();
        int unread = 0;
        for (RecentContact contact : contacts) {
            unread += contact.getUnreadCount();
            String name;
            if (contact.getSessionType() == SessionTypeEnum.Team) {
                Team team = LocalImServer.get().getTeam(contact.getContactId());
                name = team == null ? contact.getContactId() : team.getName();
            } else {
                name = NimUserInfoCache.getInstance().getUserName(contact.getContactId());
            }
            String content = contact.getContent() == null ? "" : contact.getContent();
            String row = name + "  " + TimeUtil.getTimeShowString(contact.getTime(), true) + "\n" + content;
            if (contact.getUnreadCount() > 0) {
                row += "  (" + contact.getUnreadCount() + ")";
            }
            rows.add(row);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (messageCountInterface != null) {
            if (unread > 0) {
                messageCountInterface.showMsg(unread);
            } else {
                messageCountInterface.hideMsg();
            }
        }
    }
}
