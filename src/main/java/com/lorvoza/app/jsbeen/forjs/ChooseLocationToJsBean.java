/*
 * Builds a reply with an int err, a msg string and a DataBean res that holds address, name,
 * latitude and longitude as strings. Only setters exist, so values are written here and read out
 * some other way.
 */
package com.lorvoza.app.jsbeen.forjs;

import java.io.Serializable;

public class ChooseLocationToJsBean implements Serializable {

    private int err;
    private String msg;
    private DataBean res;

    public void setErr(int err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRes(DataBean res) {
        this.res = res;
    }

    /**
     * DataBean must also be Serializable, or serializing an outer bean whose res is set would
     * throw NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private String address;
        private String name;
        private String latitude;
        private String longitude;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
