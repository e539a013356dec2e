/*
 * One-request MVP contract: the model posts a token, id and type and returns raw JSON as an
 * Observable, the view receives the result as a BaseBean, and the presenter takes the same three
 * arguments.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class LightAppListContract extends BaseContract {
    public interface LightAppListModel extends BaseModel {

        Observable<JsonObject> postSetMyLightAppList(String userToken, String id, String type);
    }

    public interface LightAppListView extends BaseView {

        void returnSetMyLightAppListBean(BaseBean baseBean);
    }

    public static abstract class LightAppListPresenter extends BasePresenter<LightAppListView, LightAppListModel> {
        public abstract void postSetMyLightAppListRequest(String userToken, String id, String type);
    }
}
