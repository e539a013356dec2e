// Stand-in for AMap's com.amap.api.maps.model.MarkerOptions (AMap map SDK, not served).
package com.amap.api.maps.model;

public class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
