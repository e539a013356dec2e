/*
 * Keeps a code, a message and an untyped Object result, with no accessors.
 */
package com.lorvoza.app.entity;

public class MsgOperateBean extends BaseBean {

    private int error_code;
    private String message;
    private Object result;
}
