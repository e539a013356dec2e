// Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeQuery (AMap search SDK, not served).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    final LatLonPoint point;
    final float radius;
    final String latLonType;

    /**
     * radius: metres around the point that nearby POIs are taken from. latLonType: coordinate
     * system, GeocodeSearch.AMAP.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }
}
