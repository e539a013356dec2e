/*
 * Wraps one SwitchShowItem as result and declares no error_code or message fields of its own.
 */
package com.lorvoza.app.entity;

public class SwitchShowBean extends BaseBean {
    private SwitchShowItem result;

    public SwitchShowItem getResult() {
        return result;
    }
}
