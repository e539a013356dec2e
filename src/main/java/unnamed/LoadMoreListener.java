/*
 * Wires the adapter's load-more trigger to paged POI searches: setupLoadMore hands the activity's
 * current list to the adapter, and each trigger fetches the next page.
 */
package unnamed;

import com.lorvoza.app.activity.BaseActivity;
import com.lorvoza.app.chooseLocation.activity.ChooseLocationActivity;
import com.lorvoza.app.chooseLocation.adapter.ChooseLocationAdapter;

public class LoadMoreListener extends MapCallbackBase {

    private ChooseLocationActivity activity;


    public LoadMoreListener(BaseActivity activity) {
        super(activity);
        this.activity = (ChooseLocationActivity) activity;
    }


    public void setupLoadMore() {
        ChooseLocationAdapter chooseLocationAdapter = activity.getChooseLocationAdapter();
        chooseLocationAdapter.setNewData(activity.getPois());
        // Turns load-more off when the first page does not fill the RecyclerView.
        chooseLocationAdapter.disableLoadMoreIfNotFullPage(activity.getRvLocationDetails());
        chooseLocationAdapter.setOnLoadMoreListener(this, activity.getRvLocationDetails());
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // Marks the session as loaded so PoiSearchListener appends the next page instead of
        // treating it as a fresh first page.
        activity.setLoaded(true);
        new PoiSearchListener(activity).loadNextPage();
    }
}
