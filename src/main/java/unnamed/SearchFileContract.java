/*
 * Declares the file-search contract. The model requests one page of files matching a search name
 * and returns raw JSON as an Observable. The view shows the result as a BaseBean, and the abstract
 * presenter exposes one trigger with the same arguments.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class SearchFileContract extends BaseContract {
    public interface SearchFileModel2 extends BaseModel {
        Observable<JsonObject> getSearchFileList(String token, String accid, String searchName, String nonce, int page);

    }

    public interface SearchFileView extends BaseView {
        void showSearchResult(BaseBean baseBean);

    }

    public abstract static class SearchFilePresenter2 extends BasePresenter<SearchFileView,SearchFileModel2> {
        public abstract void onPostSearchList(String token, String accid, String searchName, String nonce, int page);

    }
}
