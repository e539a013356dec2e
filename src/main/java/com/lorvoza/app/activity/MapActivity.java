/*
 * Shows one marker on an AMap map, either at coordinates passed in a serializable "location" extra
 * or, when those are missing, at the device's own position from a one-shot LocationHelper fix.
 * onCreate wires up the MapView, the built-in location layer and an OnMapLoadedListener. All
 * centring, marking and zooming waits for that listener. The other lifecycle methods pass each
 * call on to the MapView, which needs its own onCreate, onResume, onPause, onSaveInstanceState and
 * onDestroy calls.
 */
package com.lorvoza.app.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.lorvoza.app.R;
import com.lorvoza.app.jsbeen.result.OpenMapBean;
import com.lorvoza.app.widget.TitleBarView;

import unnamed.LocationHelper;
import unnamed.StringUtils;

public class MapActivity extends BaseActivity {

    @BindView(R.id.map)
    MapView mMapView = null;
    AMap aMap;
    /**
     * Never null once onCreate has run: it holds the extra or an empty bean, so the load listener
     * can call its getters without a null check.
     */
    OpenMapBean location = null;
    MyLocationStyle locationStyle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TitleBarView titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleBarText("地图");
        titleBar.setBackIcon(R.drawable.back);
        titleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                onBackPressed();
            }

            @Override
            public void menuListener(View view) {

            }

            @Override
            public void menu2Listener(View view) {

            }
        });
        // mMapView is used right after super.onCreate, so the view binding must be applied by
        // then. The saved bundle goes to the map before getMap is read.
        mMapView.onCreate(savedInstanceState);
        // aMap is null on a fresh instance, so getMap is read once here and reused by the listener
        // below.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        if (getIntent().getSerializableExtra("location") != null) {
            location = (OpenMapBean) getIntent().getSerializableExtra("location");

        }
        // No extra (e.g. unparsable JSON from the page): no coordinates, so the device fix is shown.
        if (location == null) {
            location = new OpenMapBean();
        }
        // LOCATION_TYPE_LOCATE with showMyLocation(false) turns on the location layer without
        // drawing its own dot, and the built-in locate button is hidden. The only visible marker
        // is the one added in the load listener.
        locationStyle = new MyLocationStyle();
        locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        locationStyle.showMyLocation(false);
        aMap.setMyLocationStyle(locationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);

        // Runs once the map has loaded. If both coordinate strings are non-empty, the given point
        // is used; otherwise the device is located. The zoom step at the end runs in both cases.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (StringUtils.isEmpty(location.getLongitude()) || StringUtils.isEmpty(location.getLatitude())) {
                    // The helper singleton is released in both callbacks: after the marker is
                    // added on success, and straight away on failure.
                    LocationHelper.getInstance().setContext(getApplicationContext())
                            .setCallback(new LocationHelper.LocationCallback() {
                                @Override
                                public void success(AMapLocation location) {
                                    // The callback parameter shadows the location field, so these
                                    // latitude and longitude values are doubles from the fix, not
                                    // strings from the bean.
                                    LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(locationLatLng));
                                    MarkerOptions locationMarkerOption = new MarkerOptions().position(locationLatLng);
                                    aMap.addMarker(locationMarkerOption);
                                    LocationHelper.getInstance().release();
                                }

                                @Override
                                public void fail() {
                                    LocationHelper.getInstance().release();
                                }
                            }).setupClient()
                            .startLocation();
                } else {
                    try {
                        // Both strings are parsed as doubles, and LatLng takes latitude first:
                        // "31.23" and "121.47" give LatLng(31.23, 121.47).
                        LatLng locationLatLng = new LatLng(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()));
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(locationLatLng));
                        MarkerOptions locationMarkerOption = new MarkerOptions().position(locationLatLng);
                        aMap.addMarker(locationMarkerOption);
                    } catch (NumberFormatException e) {
                        // unreadable coordinates: no marker, camera stays where it is
                    }
                }



                // Zoom is set after centring, and changeLatLng keeps the zoom level. Only values
                // strictly between 3 and 19 are used, so 3 or 19 gives zoom 12, as does a missing
                // or unreadable scale.
                float scale = 12;
                try {
                    // Catching RuntimeException covers a null scale as well as a non-numeric one.
                    // A value such as "18.5" passes the range check below and is used as it is.
                    scale = Float.parseFloat(location.getScale());
                } catch (RuntimeException e) {
                    // keeps 12
                }
                if (scale > 3 && scale < 19)
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(scale));
                else
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Here super runs before the map is destroyed, the reverse of onCreate, where the map
        // starts after super.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map store its own state in the same bundle that onCreate later hands back to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }
}
