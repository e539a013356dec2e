// Stand-in for the NetEase NIM UIKit: runs one contact query (on the caller's thread) and hands
// the grouped result to its host.
package com.netease.nim.uikit.contact.core.model;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;

import java.util.List;

public class ContactDataTask {

    public interface Host {
        void onData(ContactDataTask task, AbsContactDataList datas, boolean all);

        boolean isCancelled(ContactDataTask task);
    }

    private final TextQuery query;
    private final IContactDataProvider dataProvider;
    private final ContactItemFilter filter;
    private Host host;

    public ContactDataTask(TextQuery query, IContactDataProvider dataProvider, ContactItemFilter filter) {
        this.query = query;
        this.dataProvider = dataProvider;
        this.filter = filter;
    }

    public void setHost(Host host) {
        this.host = host;
    }

    public void run(AbsContactDataList datas) {
        datas.setQuery(query);
        List<AbsContactItem> items = dataProvider.provide(query);
        for (AbsContactItem item : items) {
            if (isCancelled()) {
                return;
            }
            if (filter == null || !filter.filter(item)) {
                datas.add(item);
            }
        }
        datas.build();
        if (!isCancelled() && host != null) {
            host.onData(this, datas, true);
        }
    }

    private boolean isCancelled() {
        return host != null && host.isCancelled(this);
    }
}
