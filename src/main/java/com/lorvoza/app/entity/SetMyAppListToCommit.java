/*
 * Mutable holder for the same three values as SetCustomeData, but with private fields, getters,
 * setters and a default constructor. The ints start at 0 and scheme starts as null.
 */
package com.lorvoza.app.entity;

public class SetMyAppListToCommit {

    private int member_type;
    private String scheme;
    private int sort;

    public int getMember_type() {
        return member_type;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
