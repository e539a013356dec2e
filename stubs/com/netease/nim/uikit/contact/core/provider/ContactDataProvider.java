// Stand-in for the NetEase NIM UIKit: rows from the in-process IM server for the asked item types:
// 2 = the logged-in account's teams whose name contains the text (all for empty text),
// 4 = its stored messages whose content contains the text, one row a conversation.
package com.netease.nim.uikit.contact.core.provider;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.MsgItem;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nimlib.LocalImServer;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class ContactDataProvider implements IContactDataProvider {
    private final int[] itemTypes;

    public ContactDataProvider(int... itemTypes) {
        this.itemTypes = itemTypes;
    }

    @Override
    public List<AbsContactItem> provide(TextQuery query) {
        String text = query == null ? null : query.text;
        List<AbsContactItem> items = new ArrayList<>();
        for (int type : itemTypes) {
            if (type == 2) {
                for (final Team team : LocalImServer.get().searchTeams(text)) {
                    items.add(new ContactItem(new IContact() {
                        @Override
                        public String getContactId() {
                            return team.getId();
                        }

                        @Override
                        public String getDisplayName() {
                            return team.getName();
                        }
                    }, 2));
                }
            } else if (type == 4) {
                for (MsgIndexRecord record : LocalImServer.get().searchMessages(text)) {
                    items.add(new MsgItem(record));
                }
            }
        }
        return items;
    }
}
