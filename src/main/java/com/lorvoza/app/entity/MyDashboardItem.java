/*
 * Holds one dashboard entry: a name, a scheme string and int values for selected, member_type and
 * sort, all readable only through getters.
 */
package com.lorvoza.app.entity;

public class MyDashboardItem {

    private String name;
    private int selected;
    private int member_type;
    private String scheme;
    private int sort;

    public String getName() {
        return name;
    }

    public int getSelected() {
        return selected;
    }

    public int getMember_type() {
        return member_type;
    }

    public String getScheme() {
        return scheme;
    }

    public int getSort() {
        return sort;
    }
}
