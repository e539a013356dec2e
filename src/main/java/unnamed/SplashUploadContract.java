/*
 * Declares the startup contract with three independent requests: splash content by page number and
 * version, a show switch, and upload info. Each Model observable yields raw JSON, and the
 * presenter's matching Request method delivers it as a BaseBean to its own View2 callback.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class SplashUploadContract extends BaseContract {

    public interface Model extends BaseModel {
        /**
         * pagenum is a boxed Integer, so a null can be passed through to the Model.
         */
        Observable<JsonObject> getSplashBean(Integer pagenum, String version);

        Observable<JsonObject> getSwitchShowBean();

        Observable<JsonObject> getUploadBean();
    }

    public interface View2 extends BaseView {
        void returnSplashBean(BaseBean splashBean);

        void returnSwitchShowBean(BaseBean switchShowBean);

        void returnUploadBean(BaseBean uploadBean);
    }

    public static abstract class Presenter extends BasePresenter<View2, Model> {

        public abstract void getSplashBeanRequest(Integer pagenum, String version);

        public abstract void getSwitchShowBeanRequest();

        public abstract void getUploadBeanRequest();
    }
}
