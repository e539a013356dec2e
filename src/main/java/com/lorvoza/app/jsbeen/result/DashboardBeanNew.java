/*
 * Same shape as DashboardBean, but res is typed as DashMenuItemNew, so the two are not
 * interchangeable.
 */
package com.lorvoza.app.jsbeen.result;

import com.lorvoza.app.jsbeen.DashMenuItemNew;

public class DashboardBeanNew extends ResultBean {

    DashMenuItemNew res;

    public DashMenuItemNew getRes() {
        return res;
    }

    public void setRes(DashMenuItemNew res) {
        this.res = res;
    }

}
