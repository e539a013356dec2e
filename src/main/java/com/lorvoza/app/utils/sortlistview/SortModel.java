package com.lorvoza.app.utils.sortlistview;

import java.io.Serializable;

/**
 * One shop of the store picker. id and name come from the page; pinyin, py and first_letter are
 * filled in by StoreDataIntentService.
 */
public class SortModel implements Serializable {

    private String id;
    private String name;
    private String pinyin;
    private String py;
    private String first_letter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getFirst_letter() {
        return first_letter;
    }

    public void setFirst_letter(String first_letter) {
        this.first_letter = first_letter;
    }
}
