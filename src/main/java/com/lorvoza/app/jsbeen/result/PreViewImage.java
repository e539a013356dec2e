/*
 * Serializable holder of one image URL, read through a getter.
 */
package com.lorvoza.app.jsbeen.result;

import java.io.Serializable;

public class PreViewImage implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
