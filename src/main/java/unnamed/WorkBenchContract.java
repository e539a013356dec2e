/*
 * Work bench MVP contract: three model requests return Observables of raw JSON and the view has
 * one callback for each, with the app token callback also receiving the request type.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class WorkBenchContract extends BaseContract {
    public interface WorkBenchModel extends BaseModel {

        Observable<JsonObject> getConfigClientConst();

        Observable<JsonObject> getWorkBenchBean(String accId, String userToken);

        Observable<JsonObject> getAppTokenBean(String accId);
    }

    public interface WorkBenchView extends BaseView {

        void onConfigClientConstReceived(BaseBean baseBean);

        void onWorkBenchReceived(BaseBean baseBean);

        /**
         * type is the one passed to getAppToken: 1 for the work bench's own token, 0 for opening
         * an app.
         */
        void onAppTokenReceived(BaseBean baseBean, int type);
    }

    public static abstract class WorkBenchPresenter extends BasePresenter<WorkBenchView, WorkBenchModel> {
        public abstract void getConfigClientConst();

        /**
         * isPrivate has no model counterpart, so any effect it has is up to the implementation.
         */
        public abstract void getWorkBenchBeanRequest(String accountId, String userToken, boolean isPrivate);

        /**
         * Takes an int where the bench request takes a boolean; the model's getAppTokenBean
         * receives only the account id.
         */
        public abstract void getAppToken(String accountId, int isPrivate);
    }
}
