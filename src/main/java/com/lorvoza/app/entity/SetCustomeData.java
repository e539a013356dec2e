/*
 * Holds member_type, scheme and sort, which are set only by the constructor. There are no
 * accessors, so only code in the same package can read them.
 */
package com.lorvoza.app.entity;

public class SetCustomeData {
    public SetCustomeData(int member_type, String scheme, int sort) {
        this.member_type = member_type;
        this.scheme = scheme;
        this.sort = sort;
    }

    int member_type;
    String scheme;

    int sort;
}
