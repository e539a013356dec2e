/*
 * Serializable holder of one enabled flag; unlike the result beans, it does not extend ResultBean.
 */
package com.lorvoza.app.jsbeen.result;

import java.io.Serializable;

public class EnabledBean implements Serializable {

    boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


}
