// Stand-in for the NetEase NIM UIKit: names and orders the groups rows are sorted into.
package com.netease.nim.uikit.contact.core.model;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;

import java.util.HashMap;
import java.util.Map;

public class ContactGroupStrategy {
    public static final String GROUP_NULL = "?";

    private final Map<String, Integer> orders = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();

    protected final void add(String group, int order, String name) {
        orders.put(group, order);
        names.put(group, name);
    }

    /** Key of the group the row goes to; null puts it into GROUP_NULL. */
    public String belongs(AbsContactItem item) {
        return null;
    }

    public int getOrder(String group) {
        Integer order = orders.get(group);
        return order == null ? Integer.MAX_VALUE : order;
    }

    public String getName(String group) {
        return names.get(group);
    }
}
