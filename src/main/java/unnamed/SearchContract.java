/*
 * One-request search MVP contract: the model takes a user id, keyword and page and returns raw
 * JSON, and the view receives a BaseBean.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class SearchContract extends BaseContract {
    public interface SearchModel extends BaseModel {

        Observable<JsonObject> getSearchContract(String userid, String keyword, int page);  //搜索页
    }

    public interface SearchView extends BaseView {

        void onSearchDataReceived(BaseBean baseBean);
    }

    public static abstract class SearchPresenter extends BasePresenter<SearchView, SearchModel> {
        /**
         * Leaves out the user id, which an implementation must supply.
         */
        public abstract void postGetSearchContract(String keyword, int page);
    }
}
