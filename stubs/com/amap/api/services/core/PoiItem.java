// Stand-in for AMap's com.amap.api.services.core.PoiItem (AMap search SDK, not served).
package com.amap.api.services.core;

public class PoiItem {

    private final String id;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;

    public PoiItem(String id, LatLonPoint latLonPoint, String title, String snippet) {
        this.id = id;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /**
     * The address line of the POI.
     */
    public String getSnippet() {
        return snippet;
    }

    /**
     * As in AMap, the text of a POI item is its title.
     */
    @Override
    public String toString() {
        return title;
    }
}
