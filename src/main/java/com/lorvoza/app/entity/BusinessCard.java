/*
 * Holds a person's card details: a numeric user id, a name in two forms, an avatar path and a
 * nested CompanyInfo object, each with a getter and a setter.
 */
package com.lorvoza.app.entity;

public class BusinessCard {

    /**
     * An int, so an id that was never set reads as 0, not null.
     */
    int user_id;
    String name_cn;
    String name_english;
    String avatar_path;
    /**
     * A nested object that stays null until it is set.
     */
    CompanyInfo company_info;

    public String getAvatar_path() {
        return avatar_path;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public String getName_english() {
        return name_english;
    }

    public void setName_english(String name_english) {
        this.name_english = name_english;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public CompanyInfo getCompany_info() {
        return company_info;
    }

    public void setCompany_info(CompanyInfo company_info) {
        this.company_info = company_info;
    }
}
