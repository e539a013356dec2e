// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeSearch (AMap search SDK, not served).
// Reverse geocoding is computed from the local data set (StubPoiData); the result is posted to
// the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StubPoiData;

import java.util.List;

public class GeocodeSearch {

    /**
     * Coordinates already in AMap's coordinate system.
     */
    public static final String AMAP = "autonavi";

    /**
     * AMap's success code.
     */
    private static final int CODE_OK = 1000;
    /**
     * AMap's code for invalid parameters.
     */
    private static final int CODE_INVALID_PARAMETER = 1901;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is read when the result is delivered, so it may be set after this call.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        final RegeocodeResult result;
        final int code;
        LatLonPoint p = query == null ? null : query.point;
        if (p == null || !(Math.abs(p.getLatitude()) <= 90) || !(Math.abs(p.getLongitude()) <= 180)) {
            result = null;
            code = CODE_INVALID_PARAMETER;
        } else {
            double lat = p.getLatitude();
            double lng = p.getLongitude();
            List<StubPoiData.Entry> nearby = StubPoiData.within(lat, lng, Math.max(0f, query.radius));
            StubPoiData.Entry region = StubPoiData.nearest(lat, lng, StubPoiData.REGION_RANGE_METERS);
            StubPoiData.Entry street = nearby.isEmpty() ? null : nearby.get(0);
            result = new RegeocodeResult(new RegeocodeAddress(region, street, nearby));
            code = CODE_OK;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, code);
                }
            }
        });
    }
}
