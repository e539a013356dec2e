/*
 * Extends BaseBean with error_code, message and a PersonInfoForNativeItem result, and offers no
 * accessors.
 */
package com.lorvoza.app.entity;

public class PersonInfoForNativeBean extends BaseBean {

    private int error_code;
    private String message;
    private PersonInfoForNativeItem result;
}
