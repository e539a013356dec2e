/*
 * Holds a numeric system message type and a send time kept as a string. The int type reads 0 when
 * it was never set.
 */
package com.lorvoza.app.entity;

public class CommendJsonBean {

    int sys_msg_type;
    String send_time;


    public int getSys_msg_type() {
        return sys_msg_type;
    }

    public void setSys_msg_type(int sys_msg_type) {
        this.sys_msg_type = sys_msg_type;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }
}
