/*
 * Once the map has loaded, builds the needle bounce animation and starts one location request; its
 * callback centres and zooms the map, and the camera listener then starts the first nearby search.
 * The callback holds the activity through a SoftReference and releases the location helper after
 * success or failure.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.lorvoza.app.activity.BaseActivity;
import com.lorvoza.app.chooseLocation.activity.ChooseLocationActivity;

import java.lang.ref.SoftReference;

public class MapLoadedListener extends MapCallbackBase {

    private ChooseLocationActivity activity;
    private MapLocationCallback locationCallback;

    public MapLoadedListener(BaseActivity activity) {
        super(activity);
        this.activity = (ChooseLocationActivity) activity;
    }

    public void setupMapLoadedListener() {
        activity.getaMap().setOnMapLoadedListener(this);
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();

        // Animates translationY from its current value to -50 pixels and back again, so the needle
        // ends where it started.
        activity.setLocationArrowAnimator(ObjectAnimator.ofFloat(activity.getIvLocationNeedle(), "TranslationY", activity.getIvLocationNeedle().getTranslationY(),
                -50f, activity.getIvLocationNeedle().getTranslationY()));
        // Each bounce lasts 300 milliseconds.
        activity.getLocationArrowAnimator().setDuration(300);

        this.locationCallback = new MapLocationCallback(activity);
        // Chained setup: context and callback must be set before setupClient, and startLocation
        // comes last.
        LocationHelper.getInstance().
                setContext(activity.getApplicationContext())
                .setCallback(locationCallback)
                .setupClient()
                .startLocation();

    }


    static class MapLocationCallback implements LocationHelper.LocationCallback {

        /**
         * A SoftReference lets the activity be collected while a location request is pending;
         * success then does nothing.
         */
        private SoftReference<ChooseLocationActivity> activityRef;

        private MapLocationCallback(ChooseLocationActivity activity) {
            if (this.activityRef == null) {
                synchronized (MapLocationCallback.class) {
                    if (this.activityRef == null) {
                        this.activityRef = new SoftReference<ChooseLocationActivity>(activity);
                    }
                }
            }
        }

        @Override
        public void success(AMapLocation location) {
            // Skips all work if the activity has already been collected.
            if (activityRef != null && activityRef.get() != null) {
                ChooseLocationActivity activity = activityRef.get();

                activity.setCurrentLatitude(location.getLatitude());
                activity.setCurrentLongitude(location.getLongitude());

                LatLng latLng = new LatLng(activity.getCurrentLatitude(), activity.getCurrentLongitude());
                // Centres and zooms to level 16 in one camera update: each update ends in
                // onCameraChangeFinish, which starts a search, and two searches would fill the
                // list twice.
                activity.getaMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                Log.e("dev_user", activity.getCurrentLongitude() + "========" + activity.getCurrentLatitude());

                // Releases the helper after the first successful location, so later updates are
                // not used.
                LocationHelper.getInstance().release();
            }
        }

        @Override
        public void fail() {
            // Failure only logs and releases the helper, leaving the map where it was.
            Log.e("dev_user", "定位失败");
            LocationHelper.getInstance().release();
        }
    }
}
