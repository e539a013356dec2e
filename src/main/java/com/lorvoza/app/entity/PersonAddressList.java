/*
 * Holds a titled section: an int module type and a list of PersonInfoOkrData entries.
 * PersonInfoOkrItem and PersonOkr declare the same three fields.
 */
package com.lorvoza.app.entity;

import java.util.List;

public class PersonAddressList {

    String title;
    int module_type;
    /**
     * The setter stores the list reference as given, so the getter returns that same list, not a
     * copy.
     */
    List<PersonInfoOkrData> detail;

    public List<PersonInfoOkrData> getDetail() {
        return detail;
    }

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
