// Stand-in for the NetEase NIM UIKit: drops rows from a contact query (true = leave out).
package com.netease.nim.uikit.contact.core.item;

import java.io.Serializable;

public interface ContactItemFilter extends Serializable {
    boolean filter(AbsContactItem item);
}
