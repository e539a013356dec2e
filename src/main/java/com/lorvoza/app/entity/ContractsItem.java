/*
 * Describes one contact-list entry with ids, several name fields, avatar, company, department,
 * title, group data and nested child entries, so a list of these can form a tree. Setters exist
 * only for accid, name_cn, name, avatar_path, company and obj_type.
 */
package com.lorvoza.app.entity;

import java.util.ArrayList;

public class ContractsItem {

    private String accid;
    private String name_cn;
    private String name_english;
    private String name_en;
    private String name;
    private String avatar_path;
    private String company;
    private String department;
    private String title;
    private int obj_type;
    private int user_id;
    private String group;
    private String group_icon;
    /**
     * Each child is itself a ContractsItem with its own child list, so code walking the tree must
     * recurse to any depth.
     */
    private ArrayList<ContractsItem> child;
    private int department_id;
    private int op_type;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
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

    public String getName_en() {
        return name_en;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_path() {
        return avatar_path;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepartment() {
        return department;
    }

    public String getTitle() {
        return title;
    }

    public int getObj_type() {
        return obj_type;
    }

    public void setObj_type(int obj_type) {
        this.obj_type = obj_type;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getGroup() {
        return group;
    }

    public String getGroup_icon() {
        return group_icon;
    }

    /**
     * Returns the list held by this item, not a copy, so changes made through it show up in this
     * item.
     */
    public ArrayList<ContractsItem> getChild() {
        return child;
    }

    public int getDepartment_id() {
        return department_id;
    }

    public int getOp_type() {
        return op_type;
    }
}
