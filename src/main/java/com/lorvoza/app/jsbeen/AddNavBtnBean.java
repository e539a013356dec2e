/*
 * Holds one imageUrl string, exposed only through a getter.
 */
package com.lorvoza.app.jsbeen;

public class AddNavBtnBean {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
