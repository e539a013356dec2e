// Stand-in for the NetEase NIM UIKit: groups rows with a ContactGroupStrategy, groups in its order.
package com.netease.nim.uikit.contact.core.model;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactDataList extends AbsContactDataList {
    private final ContactGroupStrategy strategy;

    public ContactDataList(ContactGroupStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void add(AbsContactItem item) {
        String key = strategy.belongs(item);
        if (key == null) {
            key = ContactGroupStrategy.GROUP_NULL;
        }
        Group group = groupMap.get(key);
        if (group == null) {
            group = new Group(key, strategy.getName(key));
            groupMap.put(key, group);
        }
        group.getItems().add(item);
    }

    @Override
    public void build() {
        List<Group> groups = new ArrayList<>(groupMap.values());
        Collections.sort(groups, new Comparator<Group>() {
            @Override
            public int compare(Group a, Group b) {
                return Integer.compare(strategy.getOrder(a.getId()), strategy.getOrder(b.getId()));
            }
        });
        groupMap.clear();
        for (Group group : groups) {
            groupMap.put(group.getId(), group);
        }
    }
}
