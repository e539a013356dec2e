/*
 * Serializable base for the Epp, Image, MiniApp and Web share beans, holding platform codes, an
 * int type and a toolbar visibility flag; each subclass adds its own typed content field.
 */
package com.lorvoza.app.jsbeen;

import java.io.Serializable;
import java.util.List;

public class SharesBean implements Serializable {
    /**
     * Stored by reference and null until set; the Integer codes are not checked here.
     */
    private List<Integer> platforms;
    private int type;
    private boolean showToolBar;

    public List<Integer> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(List<Integer> platforms) {
        this.platforms = platforms;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShowToolBar() {
        return showToolBar;
    }

    public void setShowToolBar(boolean showToolBar) {
        this.showToolBar = showToolBar;
    }
}
