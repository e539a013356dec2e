// Stand-in for the NetEase NIM UIKit: query result, rows grouped by key.
package com.netease.nim.uikit.contact.core.model;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.query.TextQuery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsContactDataList {

    public static class Group {
        private final String id;
        private final String title;
        private final List<AbsContactItem> items = new ArrayList<>();

        Group(String id, String title) {
            this.id = id;
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<AbsContactItem> getItems() {
            return items;
        }
    }

    /** Groups by key; a group exists once a row was added to it. */
    public final Map<String, Group> groupMap = new LinkedHashMap<>();

    private TextQuery query;

    public TextQuery getQuery() {
        return query;
    }

    public void setQuery(TextQuery query) {
        this.query = query;
    }

    public abstract void add(AbsContactItem item);

    /** Called once all rows are added. */
    public abstract void build();
}
