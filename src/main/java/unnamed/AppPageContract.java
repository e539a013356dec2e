/*
 * Groups the app page's model, view and presenter: model requests return Observables of raw JSON,
 * the view gets one BaseBean callback per request, and the presenter is typed on both.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class AppPageContract extends BaseContract {
    public interface AppPageModel2 extends BaseModel {

        Observable<JsonObject> getAppPageBean(int cmdType, int page, int rows, String userToken);

        Observable<JsonObject> getSlink(String accId, String md5, int dlCount);

        Observable<JsonObject> getAppTokenBean(String userToken);
    }

    public interface AppPageView extends BaseView {

        void onAppPageReceived(BaseBean baseBean);

        void onSlinkReceived(BaseBean baseBean);

        void onAppTokenReceived(BaseBean baseBean);
    }

    public static abstract class AppPagePresenter2 extends BasePresenter<AppPageView, AppPageModel2> {
        /**
         * Takes only page and rows, while the model also needs cmdType and userToken, so an
         * implementation must supply those itself.
         */
        public abstract void getAppPageBeanRequest(int page, int rows);

        public abstract void getSlink(String hid, String md5, int dlCount);

        public abstract void getAppToken(String accId);
    }
}
