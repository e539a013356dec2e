/*
 * Declares the contract for loading the SMS area list. The presenter's getSmsList runs
 * Model.getSmsAreaList and delivers the parsed BaseBean to onGetSmsList.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class SmsListContract extends BaseContract {
    public interface Model extends BaseModel {

        Observable<JsonObject> getSmsAreaList();
    }

    public interface View2 extends BaseView {

        void onGetSmsList(BaseBean smsListBean);
    }

    public static abstract class Presenter extends BasePresenter<View2, Model> {
        public abstract void getSmsList();

    }
}
