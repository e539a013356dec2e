/*
 * Extends ResultBean with a res list of strings that can only be set.
 */
package com.lorvoza.app.jsbeen.result;

import java.util.List;

public class JsChooseImageBean extends ResultBean {

    private List<String> res;

    public void setRes(List<String> res) {
        this.res = res;
    }
}
