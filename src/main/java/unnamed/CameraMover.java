/*
 * Singleton that centres the map on the activity's stored latitude and longitude without starting
 * a new search.
 */
package unnamed;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.lorvoza.app.chooseLocation.activity.ChooseLocationActivity;

public class CameraMover {
    public static volatile CameraMover instance = null;

    /**
     * Double-checked locking; the volatile field makes the created instance visible to other
     * threads.
     */
    public static CameraMover getInstance() {
        if (instance == null) {
            synchronized (CameraMover.class) {
                if (instance == null) {
                    instance = new CameraMover();
                }
            }
        }
        return instance;
    }

    /**
     * 将地图移动到当前选中的经纬度
     */
    public void moveToCurrentLocation(ChooseLocationActivity activity) {
        // Set before moving so CameraChangeListener skips the search when this move finishes.
        activity.setClickPoisItem(true);
        LatLng latLng = new LatLng(activity.getLatitude(), activity.getLongitude());
        activity.getaMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));

    }
}
