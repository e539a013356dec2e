/*
 * Extends ResultBean with a res field that holds a ToolbarSelectedItem, which can only be set.
 */
package com.lorvoza.app.jsbeen;

import com.lorvoza.app.jsbeen.result.ResultBean;

public class ToolbarSelectedBean extends ResultBean {

    private ToolbarSelectedItem res;

    public void setRes(ToolbarSelectedItem res) {
        this.res = res;
    }
}
