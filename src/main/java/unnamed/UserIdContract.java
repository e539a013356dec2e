/*
 * One-request MVP contract that looks up a user id from a user token and accId, returning raw JSON
 * as an Observable and handing the result to the view as a BaseBean.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class UserIdContract extends BaseContract {
    public interface UserIdModel extends BaseModel {

        Observable<JsonObject> getUserIdByAccid(String userToken, String accId);
    }

    public interface UserIdView extends BaseView {

        void returnUserInInfo(BaseBean baseBean);
    }

    public static abstract class UserIdPresenter extends BasePresenter<UserIdView, UserIdModel> {
        public abstract void getUserIdInfo(String userToken, String accId);
    }
}
