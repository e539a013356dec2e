/*
 * Holds one accid string with a getter and a setter.
 */
package com.lorvoza.app.jsbeen.result;

public class ImInfo {

    private String accid;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }
}
