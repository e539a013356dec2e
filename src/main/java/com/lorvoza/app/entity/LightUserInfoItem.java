/*
 * Holds a user's company name and id, sso_login_name, name_cn, department and tele_no. Only
 * tele_no has a setter, so it is the one value that can change after the object is filled.
 */
package com.lorvoza.app.entity;

public class LightUserInfoItem {
    private String company;
    private int company_id;
    private String sso_login_name;
    private String name_cn;
    private String department;
    private String tele_no;

    public String getCompany() {
        return company;
    }

    public int getCompany_id() {
        return company_id;
    }

    public String getSso_login_name() {
        return sso_login_name;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getDepartment() {
        return department;
    }

    public String getTele_no() {
        return tele_no;
    }

    public void setTele_no(String tele_no) {
        this.tele_no = tele_no;
    }
}
