/*
 * Reacts to the end of every map camera move: it bounces the location needle and, unless the move
 * came from picking a list row, resets the result list to a new first page and starts a nearby
 * search around the new map centre.
 */
package unnamed;

import android.widget.LinearLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.lorvoza.app.activity.BaseActivity;
import com.lorvoza.app.chooseLocation.activity.ChooseLocationActivity;

public class CameraChangeListener extends MapCallbackBase {

    public static String TAG = CameraChangeListener.class.getName();
    private ChooseLocationActivity activity2;

    /**
     * The cast throws ClassCastException for any BaseActivity that is not a
     * ChooseLocationActivity.
     */
    public CameraChangeListener(BaseActivity activity) {
        super(activity);
        activity2 = (ChooseLocationActivity) activity;
    }

    /**
     * Needs the map to exist; it registers this object as the map's camera listener.
     */
    public void setupCameraListener() {
        activity2.getaMap().setOnCameraChangeListener(this);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        //在地图拖动时设置中心定位
        // The animator is made in onMapLoaded; a move before that has none yet.
        if (activity2.getLocationArrowAnimator() != null && !activity2.getLocationArrowAnimator().isRunning()) {
            activity2.getLocationArrowAnimator().start();
        }

        // The flag is a one-shot skip: CameraMover sets it before its move, and the finish of that
        // move only clears it, so picking a row does not start a search that would replace the
        // list.
        if (!activity2.isClickPoisItem()) {
            activity2.getChooseLocationAdapter().setSelectedPosition(0);
            activity2.getChooseLocationAdapter().setSelectionHidden(false);
            activity2.getChooseLocationAdapter().notifyDataSetChanged();

            ListScrollManager.getInstance().scrollTo(activity2.getRvLocationDetails(), 0);

            // Reset so the first page of results replaces the list instead of being appended, and
            // load-more starts again after page 1.
            activity2.setLoaded(false);
            activity2.setPageNum(1);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity2.getRlMapView().getLayoutParams();
            // The cast assumes the map view sits in a LinearLayout.
            layoutParams.weight = 4;
            activity2.getRlMapView().setLayoutParams(layoutParams);
            // The camera target becomes the centre that the POI search and the reverse geocode
            // read.
            LatLng target = cameraPosition.target;
            activity2.setLatitude(target.latitude);
            activity2.setLongitude(target.longitude);
            // A new listener per search, so each search's callbacks reach their own instance.
            new PoiSearchListener(activity2).startSearch();
        } else {
            activity2.setClickPoisItem(false);
        }


    }


}
