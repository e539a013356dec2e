/*
 * Person page MVP contract: four model requests return Observables of raw JSON, and the view has
 * one callback for each, with person info arriving as BaseBeanForJsonString and the rest as
 * BaseBean.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class PersonContract extends BaseContract {
    public interface PersonModel extends BaseModel {

        Observable<JsonObject> getPersonInfo(int spaceType, String accId);

        Observable<JsonObject> getExit(String userToken);

        Observable<JsonObject> uuidBlacklist(String accId);

        Observable<JsonObject> uuidNeedUpdate(String accId);
    }

    public interface PersonView extends BaseView {

        void onPersonInfoReceived(BaseBeanForJsonString baseBeanForJsonString);

        void onExitReceived(BaseBean baseBean);

        void onBlacklistReceived(BaseBean baseBean);

        void onNeedUpdateReceived(BaseBean baseBean);
    }

    public static abstract class PersonPresenter extends BasePresenter<PersonView, PersonModel> {
        public abstract void getPersonInfo(int spaceType, String accId);

        /**
         * Takes an accId while the model's getExit takes a user token, so an implementation must
         * supply the token.
         */
        public abstract void exit(String accId);

        public abstract void uuidNeedUpdate(String accId);

        public abstract void uuidBlacklist(String accId);
    }
}
