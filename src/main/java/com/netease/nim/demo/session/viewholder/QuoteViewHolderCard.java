/*
 * Renders a chat message whose attachment holds a list of quoted entries plus the sender's own
 * text. The text goes into a TextView with emoji handling, and the entries go into a ListView.
 * bindContentView swaps the attachment's entries into the shared list field, then installs a fresh
 * QuoteAdapter whose getView reads that field for each row's name, time and content. Long-pressing
 * any quoted row forwards the whole message to the adapter's event listener.
 */
package com.netease.nim.demo.session.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.demo.R;
import com.netease.nim.demo.session.extension.QuoteAttachment;
import com.netease.nim.demo.session.extension.custombean.QuoteMessageBean;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

import java.util.ArrayList;
import java.util.List;

public class QuoteViewHolderCard extends MsgViewHolderBase {
    private ListView listView;
    private TextView textView;
    /**
     * Shared with QuoteAdapter, which reads it on every call, so it must be replaced before
     * setAdapter runs in bindContentView.
     */
    private List<QuoteMessageBean> list = new ArrayList<>();

    public QuoteViewHolderCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_quote_item_card;
    }

    @Override
    protected void inflateContentView() {

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (getMsgAdapter().getEventListener() != null) {
                    getMsgAdapter().getEventListener().onViewHolderLongClick(contentContainer, view, message);
                }
                // Returning true consumes the long press even when no listener is set, so the
                // row's normal click does not follow.
                return true;
            }
        });

        textView = (TextView) findViewById(R.id.text);
    }

    @Override
    protected void bindContentView() {
        QuoteAttachment attachment = (QuoteAttachment) message.getAttachment();
        if (attachment != null && attachment.getData() != null) {
            if (attachment.getData().getList() != null) {
                // If the attachment has no list, an empty list is shown.
                list = attachment.getData().getList();
            } else {
                list = new ArrayList<>();
            }
            // With empty content, textView is cleared.
            if (attachment.getData().getSendInfo() != null && !TextUtils.isEmpty(attachment.getData().getSendInfo().getContent())) {
                // Mention names are rewritten only when the message has a non-empty force-push
                // account list; otherwise the raw content is shown.
                if(message.getMemberPushOption()!=null && message.getMemberPushOption().getForcePushList()!=null && message.getMemberPushOption().getForcePushList().size()>0){
                    String str = attachment.getData().getSendInfo().getContent();
                    List<String> accounts = message.getMemberPushOption().getForcePushList();
                    for (int i = 0; i < accounts.size(); i++) {
                        // Each "@account " token becomes "@displayName ", e.g. "@abc hi" with
                        // account abc named Tom gives "@Tom hi"; a mention at the very end with no
                        // trailing space is left unchanged.
                        str = str.replace("@" + accounts.get(i) + " ", "@" + NimUserInfoCache.getInstance().getUserName(accounts.get(i)) + " ");
                    }
                    MoonUtil.identifyFaceExpression(NimUIKit.getContext(), textView, str,
                            0);
                }else {
                    MoonUtil.identifyFaceExpression(NimUIKit.getContext(), textView, attachment.getData().getSendInfo().getContent(),
                            0);
                }
            } else {
                textView.setText("");
            }
            // A new adapter is attached on each bind so the ListView picks up the list just
            // assigned above.
            listView.setAdapter(new QuoteAdapter());
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    /**
     * Caches the three row views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView name;
        TextView time;
        TextView content;
    }

    /**
     * Reads the outer list directly rather than holding its own copy.
     */
    class QuoteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with a null parent, so the row is not attached here; the ListView
                // attaches it after getView returns.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_nim_message_quote, null, false);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(list.get(position).getName_cn());
            String time = list.get(position).getTime();
            //如果出现小数点则只取前10位
            if(list.get(position).getTime().contains(".")){
                // For example "1600000000.123" becomes "1600000000"; a value without a dot is
                // passed through whole.
                time = list.get(position).getTime().substring(0,10);
            }
            // Long.valueOf throws NumberFormatException if the remaining text is not a plain
            // integer.
            viewHolder.time.setText(TimeUtil.getTimeShowString(Long.valueOf(time), false));
            MoonUtil.identifyFaceExpression(NimUIKit.getContext(), viewHolder.content, list.get(position).getContent(),
                    0);

            return convertView;

        }
    }
}
