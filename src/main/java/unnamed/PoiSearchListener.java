/*
 * Runs paged nearby POI searches around the activity's stored centre and merges each page into the
 * activity's list and adapter. startSearch begins a fresh session at page 1 together with a
 * reverse geocode, and loadNextPage continues it. The activity's loaded flag, set by
 * LoadMoreListener and cleared by CameraChangeListener, tells the result callback whether a page
 * starts the list or is appended to it.
 */
package unnamed;

import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.BaseActivity;
import com.lorvoza.app.chooseLocation.activity.ChooseLocationActivity;

public class PoiSearchListener extends MapCallbackBase {

    private ChooseLocationActivity activity;

    public PoiSearchListener(BaseActivity activity) {
        super(activity);
        this.activity = (ChooseLocationActivity) activity;
    }


    /**
     * Page 1 of POIs and the reverse geocode run asynchronously, and either may finish first. The
     * list is emptied here, before both, so neither wipes what the other has added.
     */
    public void startSearch() {
        activity.getPois().clear();
        searchPoi(1);
        new ReverseGeocodeListener(activity).reverseGeocode();
    }

    /**
     * The page number is stored after the query is built, e.g. pageNum 2 requests page 3 and then
     * becomes 3.
     */
    public void loadNextPage() {
        int page = activity.getPageNum() + 1;
        searchPoi(page);
        activity.setPageNum(page);
    }

    private void searchPoi(int page) {
        // Non-empty keywords lose their last character before searching, e.g. a 5-character string
        // is sent as its first 4; an empty string is sent as is, and a null one throws here.
        if (activity.getKeywordsString().equals("")) {
            activity.setPoiSearchQuery(new PoiSearch.Query(activity.getKeywordsString(), "", ""));
        } else {
            activity.setPoiSearchQuery(new PoiSearch.Query(activity.getKeywordsString().
                    substring(0, activity.getKeywordsString().length() - 1), "", ""));
        }
        // Page size and search radius both come from the activity's location bean.
        activity.getPoiSearchQuery().setPageSize(activity.getChooseLocationBean().getPage());
        activity.getPoiSearchQuery().setPageNum(page);
        activity.setPoiSearch(new PoiSearch(activity, activity.getPoiSearchQuery()));
        // Circle bound around the stored latitude and longitude, which a previous page may have
        // moved to its first POI.
        activity.getPoiSearch().setBound(new PoiSearch.SearchBound(
                new LatLonPoint(activity.getLatitude(), activity.getLongitude()), activity.getChooseLocationBean().getRange()));
        // Each search makes a new PoiSearch stored on the activity, with this instance as its
        // listener.
        activity.getPoiSearch().setOnPoiSearchListener(this);
        activity.getPoiSearch().searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Only result code 1000 is handled; any other code leaves the list and the adapter
        // unchanged.
        if (i == 1000) {
            // Not loaded means a fresh session: the page joins the list startSearch emptied, which
            // may already hold the reverse-geocode row at index 0, and the adapter is given the
            // whole list.
            if (!activity.isLoaded()) {
                activity.getPois().addAll(poiResult.getPois());
                if (activity.getPois().size() > 0) {
                    activity.findViewById(R.id.tv_location_no_data).setVisibility(View.GONE);
                    activity.getRvLocationDetails().setVisibility(View.VISIBLE);
                    activity.getChooseLocationAdapter().setNewData(activity.getPois());
                    // The page's first POI becomes the selected address, name and coordinates.
                    if (!poiResult.getPois().isEmpty()) {
                        activity.setAddress(poiResult.getPois().get(0).getSnippet());
                        activity.setName(poiResult.getPois().get(0).toString());
                        activity.setLatitude(poiResult.getPois().get(0).getLatLonPoint().getLatitude());
                        activity.setLongitude(poiResult.getPois().get(0).getLatLonPoint().getLongitude());
                    }
                }
            } else {
                // An appended page goes to the adapter, and the selection is reset from the first
                // item of the activity's list.
                if (poiResult != null && poiResult.getPois().size() != 0) {
                    activity.getChooseLocationAdapter().addData(poiResult.getPois());
                    activity.getChooseLocationAdapter().loadMoreComplete();

                    activity.setAddress(activity.getPois().get(0).getSnippet());
                    activity.setName(activity.getPois().get(0).toString());
                    activity.setLatitude(activity.getPois().get(0).getLatLonPoint().getLatitude());
                    activity.setLongitude(activity.getPois().get(0).getLatLonPoint().getLongitude());
                } else {
                    // An empty page ends load-more and puts pageNum back to 1.
                    activity.setPageNum(1);
                    activity.getChooseLocationAdapter().loadMoreEnd();
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }
}
