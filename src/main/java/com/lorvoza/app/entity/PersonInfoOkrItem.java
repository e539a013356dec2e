/*
 * An item holding an okr section for the native person info: a title, an int module type and a
 * list of PersonInfoOkrData detail entries.
 */
package com.lorvoza.app.entity;

import java.util.List;

/**
 * return okr for native person info
 */
public class PersonInfoOkrItem extends BaseItem{

    String title;
    /**
     * An int, so it reads 0 when it was never set.
     */
    int module_type;
    List<PersonInfoOkrData> detail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getModule_type() {
        return module_type;
    }

    public void setModule_type(int module_type) {
        this.module_type = module_type;
    }

    public List<PersonInfoOkrData> getDetail() {
        return detail;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getDetail.
     */
    public void setDetail(List<PersonInfoOkrData> detail) {
        this.detail = detail;
    }
}
