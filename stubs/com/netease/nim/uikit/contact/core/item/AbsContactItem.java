// Stand-in for the NetEase NIM UIKit: one row of a contact/search result (1 friend, 2 team, 4 message).
package com.netease.nim.uikit.contact.core.item;

public abstract class AbsContactItem {
    public abstract int getItemType();
}
