/*
 * Base class with empty bodies for every map, geocode, POI-search and load-more callback used
 * here, so each subclass overrides only what it needs and can be registered as any of these
 * listener types.
 */
package unnamed;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvoza.app.activity.BaseActivity;

public class MapCallbackBase implements
        AMap.OnCameraChangeListener,
        AMap.OnMapLoadedListener,
        GeocodeSearch.OnGeocodeSearchListener,
        PoiSearch.OnPoiSearchListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private BaseActivity activity;

    public MapCallbackBase(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Every method here is a no-op, so a callback a subclass does not override is ignored.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onMapLoaded() {

    }
}
