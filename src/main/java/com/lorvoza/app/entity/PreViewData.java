/*
 * Extends BaseData with a single preview_url string that stays null until it is set.
 */
package com.lorvoza.app.entity;

public class PreViewData extends BaseData {
    String preview_url;
    public String getPreview_url() {
        return preview_url;
    }
    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

}
