// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeResult (AMap search SDK, not served).
// Forward geocoding is not used by the app, so this is the type only.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
