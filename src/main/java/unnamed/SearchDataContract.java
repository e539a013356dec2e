/*
 * Declares the data search contract with two overloads, one with a source channel and one without.
 * The Model also takes a limit that the presenter methods do not expose, so the implementation
 * chooses it. Results from both overloads reach the single onSearchDataReceived callback.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class SearchDataContract extends BaseContract {

    public interface Model extends BaseModel {
        Observable<JsonObject> getSearchContract(String keyword, int from_id, int limit);

        Observable<JsonObject> getSearchContract(String keyword, int from_id, int from_channal, int limit);
    }

    public interface View2 extends BaseView {
        void onSearchDataReceived(BaseBean searchDataBean);
    }

    public static abstract class Presenter extends BasePresenter<View2, Model> {
        public abstract void getSearchContract(String keyword, int from_id);

        public abstract void getSearchContract(String keyword, int from_id, int from_channal);
    }
}
