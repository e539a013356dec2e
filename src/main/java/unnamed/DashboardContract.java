/*
 * Declares the dashboard contract, where the presenter loads the dashboard list and saves a custom
 * app list. Each Model observable yields raw JSON, which reaches View2 as a BaseBean through the
 * matching callback.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class DashboardContract extends BaseContract {

    public interface Model extends BaseModel {
        Observable<JsonObject> getDashboardList();

        /**
         * app_ids is passed as one string, so the caller builds the list format the request
         * expects.
         */
        Observable<JsonObject> setCustomApplist(String app_ids);
    }

    public interface View2 extends BaseView {
        void onGetDashboardList(BaseBean pBean);

        void onSetCustomApplist(BaseBean pBean);
    }

    public static abstract class Presenter extends BasePresenter<View2, Model> {
        public abstract void getDashboardList();

        public abstract void setCustomApplist(String app_ids);
    }
}
