// Stand-in for AMap's com.amap.api.location.AMapLocationClient (AMap location SDK, not served).
// Fixes come from Android's LocationManager (the last known fix at start, then updates from the
// GPS and network providers); addresses come from the local data set (StubPoiData). Results are
// delivered on the main looper.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.amap.api.services.core.StubPoiData;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 13;
    private static final int TYPE_GPS = 1;
    private static final int TYPE_WIFI = 5;
    /**
     * A fix takes its street address from the nearest POI up to this distance.
     */
    private static final double STREET_RANGE_METERS = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationManager locationManager;
    private boolean started;
    private boolean gotFix;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliverFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (started && !gotFix) {
                notifyListener(new AMapLocation("", ERROR_NO_FIX, "定位失败，没有获得定位结果"));
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION, else reports code 12. Posts the last
     * known fix if there is one, then follows provider updates at the option's interval; reports
     * code 13 if no fix has come within the option's timeout.
     */
    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        gotFix = false;
        if (!hasPermission()) {
            started = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListener(new AMapLocation("", ERROR_NO_PERMISSION, "缺少定位权限"));
                }
            });
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        if (locationManager != null) {
            List<String> all = locationManager.getAllProviders();
            if (all.contains(LocationManager.GPS_PROVIDER)) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            if (all.contains(LocationManager.NETWORK_PROVIDER)) {
                providers.add(LocationManager.NETWORK_PROVIDER);
            }
        }
        Location last = null;
        for (String provider : providers) {
            try {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            } catch (RuntimeException ignored) {
            }
        }
        if (last != null) {
            final Location fix = last;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliverFix(fix);
                }
            });
        }
        for (String provider : providers) {
            try {
                locationManager.requestLocationUpdates(provider, Math.max(0, option.interval), 0f,
                        updates, Looper.getMainLooper());
            } catch (RuntimeException ignored) {
            }
        }
        // httpTimeOut serves here as a single wait for the first fix, ending in code 13, whereas
        // in the SDK it limits each network request.
        handler.postDelayed(timeout, Math.max(0, option.httpTimeOut));
    }

    /**
     * Stops updates and drops the listener; pending results are not delivered.
     */
    public void onDestroy() {
        stop();
        listener = null;
    }

    private void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        if (locationManager != null) {
            locationManager.removeUpdates(updates);
        }
    }

    private boolean hasPermission() {
        int pid = Process.myPid();
        int uid = Process.myUid();
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED;
    }

    private void deliverFix(Location location) {
        if (!started || location == null) {
            return;
        }
        AMapLocation result = new AMapLocation(location);
        // Every fix that is not from GPS counts as type 5, so cell-based network fixes are not
        // told apart as the SDK's type 6 would be.
        result.setLocationType(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TYPE_GPS : TYPE_WIFI);
        if (option.needAddress) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            StubPoiData.Entry region = StubPoiData.nearest(lat, lng, StubPoiData.REGION_RANGE_METERS);
            StubPoiData.Entry street = StubPoiData.nearest(lat, lng, STREET_RANGE_METERS);
            if (region != null) {
                // The country is fixed, and the other fields come from the nearest local entry;
                // beyond REGION_RANGE_METERS of every entry they stay empty, whereas the SDK looks
                // the address up online.
                result.setAddressFields("中国", region.province, region.city, region.cityCode,
                        region.district, region.adCode, StubPoiData.formatAddress(region, street),
                        street == null ? "" : street.name);
            }
        }
        gotFix = true;
        handler.removeCallbacks(timeout);
        if (option.onceLocation) {
            stop();
        }
        notifyListener(result);
    }

    private void notifyListener(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
