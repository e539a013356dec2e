/*
 * One-request MVP contract: the model fetches light app store data for a module and user token as
 * an Observable of raw JSON, the view receives it as a BaseBean, and the presenter takes the same
 * two arguments.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class LightAppStoreContract extends BaseContract {
    public interface LightAppStoreModel2 extends BaseModel {

        Observable<JsonObject> getLightAppStoreBean(String module, String userToken);
    }

    public interface LightAppStoreView extends BaseView {

        void returnLightAppStoreBean(BaseBean baseBean);
    }

    public static abstract class LightAppStorePresenter2 extends BasePresenter<LightAppStoreView, LightAppStoreModel2> {
        public abstract void getLightAppStoreRequest(String module, String userToken);
    }
}
