/*
 * Keeps a code, a message and an Object-typed result, with no accessors.
 */
package com.lorvoza.app.entity;

public class MsgListBean extends BaseBean {

    private int error_code;
    private String message;
    private Object result;
}
