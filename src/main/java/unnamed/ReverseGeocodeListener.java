package unnamed;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lorvoza.app.activity.BaseActivity;
import com.lorvoza.app.chooseLocation.activity.ChooseLocationActivity;

public class ReverseGeocodeListener extends MapCallbackBase {
    private ChooseLocationActivity activity;
    /**
     * The map centre the query was made for; a page of POIs arriving first moves the activity's
     * latitude and longitude to its first POI.
     */
    private LatLonPoint centre;

    public ReverseGeocodeListener(BaseActivity activity) {
        super(activity);
        this.activity = (ChooseLocationActivity) activity;
    }

    public void reverseGeocode() {
        GeocodeSearch geocoderSearch = new GeocodeSearch(activity);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // The search radius is 200 metres, and "autonavi" marks the coordinates as already in
        // AMap's system.
        centre = new LatLonPoint(activity.getLatitude(), activity.getLongitude());
        RegeocodeQuery query = new RegeocodeQuery(centre, 200, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        super.onRegeocodeSearched(result, rCode);
        // 1000 is the AMap SDK's success code. Other codes leave the list untouched.
        if (rCode == 1000) {
            RegeocodeAddress address = result.getRegeocodeAddress();
            if (address.getPois().size() > 0) {
                activity.setAddress(address.getFormatAddress());
            } else {
                activity.setAddress(address.getFormatAddress());
            }

            // The name is cleared before building the item, so the first row carries an empty id
            // and name, and only the centre's formatted address. The chosen point becomes the
            // centre row, which is the selected row after a new search.
            activity.setName("");
            activity.setLatitude(centre.getLatitude());
            activity.setLongitude(centre.getLongitude());
            PoiItem item = new PoiItem("", centre, activity.getName(), activity.getAddress());
            // Inserted at index 0 so the map centre is always the first row.
            activity.getPois().add(0, item);
            activity.getChooseLocationAdapter().notifyDataSetChanged();

            // Load-more is wired only after the list holds the centre row.
            new LoadMoreListener(activity).setupLoadMore();
        }
    }
}
