/*
 * One-request MVP contract: the model sends an accId to the uuid blacklist request and returns raw
 * JSON as an Observable, the view receives a BaseBean, and the presenter takes the same accId.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class UuidBlacklistContract extends BaseContract {

    public interface UuidBlacklistModel extends BaseModel {

        Observable<JsonObject> uuidBlacklist(String accId);
    }

    public interface UuidBlacklistView extends BaseView {

        void returnUuidBlacklist(BaseBean baseBean);
    }

    public static abstract class UuidBlacklistPresenter extends BasePresenter<UuidBlacklistView, UuidBlacklistModel> {
        public abstract void uuidBlacklist(String accId);
    }
}
