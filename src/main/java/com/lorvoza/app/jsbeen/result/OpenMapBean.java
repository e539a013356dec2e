/*
 * Holds a map position and scale as strings; with only getters, its fields are filled from
 * outside, such as by deserialization.
 */
package com.lorvoza.app.jsbeen.result;

import java.io.Serializable;

public class OpenMapBean implements Serializable {

    private String longitude;
    private String latitude;
    private String scale;

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getScale() {
        return scale;
    }
}
