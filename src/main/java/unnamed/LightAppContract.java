/*
 * MVP contract for a light app: the model loads an app's info and a link, each as an Observable of
 * raw JSON, and the view gets a BaseBean for each through its return callbacks.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class LightAppContract extends BaseContract {

    public interface LightAppModel  extends BaseModel {

        Observable<JsonObject> getLightAppInfo(int spaceType, String accId, int id);

        Observable<JsonObject> getSlink(String requestCode, String accId, int ftype);
    }

    public interface LightAppView extends BaseView {

        void returnLightAppInfo(BaseBean baseBean);

        void returnSlink(BaseBean baseBean);
    }

    public static abstract class LightAppPresenter extends BasePresenter<LightAppView, LightAppModel> {

        public abstract void getLightAppInfo(int spaceType, String accId, int id);

        /**
         * Mirrors the model's getSlink arguments in the same order.
         */
        public abstract void getSlink(String requestCode, String accId, int fType);

    }
}
