/*
 * Declares the contact search contract. The presenter takes a single connId, while the Model asks
 * for a timestamp and a last id. The result reaches View2 through onGetSearchContract.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class SearchContractContract extends BaseContract {

    public interface Model extends BaseModel {
        Observable<JsonObject> getSearchContract(String ts, String lastId);
    }

    public interface View2 extends BaseView {
        void onGetSearchContract(BaseBean searchContractBean);
    }

    public static abstract class Presenter extends BasePresenter<View2, Model> {
        public abstract void postGetSearchContract(String connId);
    }
}
