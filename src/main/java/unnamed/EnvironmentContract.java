/*
 * One-request MVP contract: the model fetches the environment as an Observable of raw JSON, the
 * view receives it as BaseBeanForJsonString rather than BaseBean, and the presenter is typed on
 * both.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class EnvironmentContract extends BaseContract {
    public interface EnvironmentModel extends BaseModel {
        Observable<JsonObject> getEnvironment();
    }

    public interface EnvironmentView extends BaseView {

        void onGetEnvironment(BaseBeanForJsonString baseBean);
    }

    public static abstract class EnvironmentPresenter extends BasePresenter<EnvironmentView, EnvironmentModel> {
        public abstract void getEnvironment();
    }
}
