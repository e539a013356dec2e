/*
 * Holds a person's okr section: a list of PersonInfoOkrData details, an int module type and a
 * title. These are the same fields as PersonInfoOkrItem, but this class has no supertype.
 */
package com.lorvoza.app.entity;

import java.util.List;

/**
 * person okr
 */
public class PersonOkr {

    List<PersonInfoOkrData> detail;
    /**
     * Reads 0 until it is set, because it is an int.
     */
    int module_type;
    String title;

    public List<PersonInfoOkrData> getDetail() {
        return detail;
    }

    /**
     * Keeps the given list reference as it is, and null is accepted.
     */
    public void setDetail(List<PersonInfoOkrData> detail) {
        this.detail = detail;
    }

    public int getModule_type() {
        return module_type;
    }

    public void setModule_type(int module_type) {
        this.module_type = module_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
