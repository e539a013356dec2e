// Stand-in for the NetEase NIM UIKit: the text a contact query matches.
package com.netease.nim.uikit.contact.core.query;

public class TextQuery {
    public final String text;

    public TextQuery(String text) {
        this.text = text;
    }
}
