/*
 * Pairs two StartUpData values, startup and tabbar, on top of BaseItem. Both references are null
 * until their setters are called.
 */
package com.lorvoza.app.entity;

public class SwitchShowItem extends BaseItem {
    StartUpData startup;
    StartUpData tabbar;

    public StartUpData getStartup() {
        return startup;
    }

    public void setStartup(StartUpData startup) {
        this.startup = startup;
    }

    public StartUpData getTabbar() {
        return tabbar;
    }

    public void setTabbar(StartUpData tabbar) {
        this.tabbar = tabbar;
    }
}
