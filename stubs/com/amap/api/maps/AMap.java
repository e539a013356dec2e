// Stand-in for AMap's com.amap.api.maps.AMap (AMap map SDK, not served). Nothing is drawn: the
// camera, markers and settings are kept as state, and the load and camera-change callbacks are
// posted to the main looper.
package com.amap.api.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is drawn here; only the camera, markers and settings are kept, unlike AMap, which shows
 * the map.
 */
public class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private static final String KEY_LAT = "amap_stub_camera_lat";
    private static final String KEY_LNG = "amap_stub_camera_lng";
    private static final String KEY_ZOOM = "amap_stub_camera_zoom";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    /**
     * AMap's default view: Beijing at zoom 10.
     */
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private boolean created;
    private boolean loaded;
    private boolean loadPending;
    private boolean destroyed;

    AMap() {
    }

    /**
     * The style is only stored and nothing reads it in this stub, whereas AMap applies it to its
     * location layer.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    /**
     * Kept as state only: the stand-in does not locate for the location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The map reports loaded once, after MapView.onCreate, to the listener set at that time.
     */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
        scheduleLoad();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    /**
     * Applies the update at once; onCameraChange and onCameraChangeFinish follow on the main
     * looper with the new position.
     */
    public void moveCamera(CameraUpdate update) {
        if (destroyed || update == null) {
            return;
        }
        cameraPosition = update.applyTo(cameraPosition);
        final CameraPosition position = cameraPosition;
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnCameraChangeListener listener = cameraChangeListener;
                if (!destroyed && listener != null) {
                    listener.onCameraChange(position);
                    listener.onCameraChangeFinish(position);
                }
            }
        });
    }

    /**
     * Returns nothing in this stub, unlike AMap, whose addMarker returns the Marker it adds; here
     * the options are only kept in a list and nothing is shown.
     */
    public void addMarker(MarkerOptions options) {
        if (!destroyed && options != null) {
            markers.add(options);
        }
    }

    void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            cameraPosition = new CameraPosition(new LatLng(savedInstanceState.getDouble(KEY_LAT),
                    savedInstanceState.getDouble(KEY_LNG)), savedInstanceState.getFloat(KEY_ZOOM));
        }
        created = true;
        scheduleLoad();
    }

    void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putDouble(KEY_LAT, cameraPosition.target.latitude);
            outState.putDouble(KEY_LNG, cameraPosition.target.longitude);
            outState.putFloat(KEY_ZOOM, cameraPosition.zoom);
        }
    }

    void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        markers.clear();
    }

    private void scheduleLoad() {
        if (!created || loaded || loadPending || destroyed || mapLoadedListener == null) {
            return;
        }
        loadPending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadPending = false;
                OnMapLoadedListener listener = mapLoadedListener;
                if (destroyed || loaded || listener == null) {
                    return;
                }
                loaded = true;
                listener.onMapLoaded();
            }
        });
    }
}
