// Stand-in for the NetEase NIM UIKit: id and display name of a contact (account or team id).
package com.netease.nim.uikit.contact.core.model;

public interface IContact {
    String getContactId();

    String getDisplayName();
}
