/*
 * Declares a code, a message and a CommendCallBackItem result without any accessors.
 */
package com.lorvoza.app.entity;

public class CommendCallBackBean extends BaseBean {

    private int error_code;
    private String message;
    private CommendCallBackItem result;
}
