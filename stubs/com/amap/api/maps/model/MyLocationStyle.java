// Stand-in for AMap's com.amap.api.maps.model.MyLocationStyle (AMap map SDK, not served).
package com.amap.api.maps.model;

public class MyLocationStyle {

    /**
     * Locate once and centre the map on the fix (AMap's value 1).
     */
    public static final int LOCATION_TYPE_LOCATE = 1;

    private int myLocationType = LOCATION_TYPE_LOCATE;
    private boolean showMyLocation = true;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.showMyLocation = show;
        return this;
    }
}
