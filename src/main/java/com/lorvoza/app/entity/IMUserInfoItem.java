/*
 * Holds a single user id, kept as a String.
 */
package com.lorvoza.app.entity;

public class IMUserInfoItem {

    private String user_id;

    public String getUser_id() {
        return user_id;
    }
}
