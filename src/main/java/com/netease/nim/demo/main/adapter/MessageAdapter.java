package com.netease.nim.demo.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nim.demo.R;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.MsgItem;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

/**
 * Chat-record search rows: the conversation's avatar and name, then the matching message, or the
 * number of matches when there are several.
 */
public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<MsgItem> items;

    public MessageAdapter(Context context, List<MsgItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contract, null, false);
            holder.icon = (HeadImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_job);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MsgIndexRecord record = items.get(position).getRecord();
        if (record.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(record.getSessionId());
            holder.icon.loadTeamIconByTeam(team);
            holder.name.setText(team == null ? record.getSessionId() : team.getName());
        } else {
            holder.icon.loadBuddyAvatar(record.getSessionId());
            holder.name.setText(NimUserInfoCache.getInstance().getUserName(record.getSessionId()));
        }
        if (record.getCount() > 1) {
            holder.content.setText(record.getCount() + "条相关聊天记录");
        } else {
            holder.content.setText(record.getMessage().getContent());
        }
        return convertView;
    }

    class ViewHolder {
        HeadImageView icon;
        TextView name;
        TextView content;
    }
}
