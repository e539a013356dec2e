package unnamed;

import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class WorkBenchContract extends BaseContract {
    public interface WorkBenchModel extends BaseModel {

        bzp<JsonObject> getConfigClientConst();

        bzp<JsonObject> getWorkBenchBean(String accId, String userToken);

        bzp<JsonObject> getAppTokenBean(String accId);
    }

    public interface WorkBenchView extends BaseView {

        /**
         * Receives a companyId along with the bean.
         */
        void onClientConstReceived(BaseBean baseBean, int companyId);

        void onWorkBenchReceived(BaseBean baseBean);

        void onAppTokenReceived(BaseBean baseBean);
    }

    public static abstract class WorkBenchPresenter extends BasePresenter<WorkBenchView, WorkBenchModel> {
        public abstract void getConfigClientConst();

        /**
         * isPrivate is a boolean here but an int in getAppToken.
         */
        public abstract void getWorkBenchBeanRequest(String accountId, String userToken, boolean isPrivate);

        /**
         * Takes accountId only; the model's getAppTokenBean also takes only accId.
         */
        public abstract void getAppToken(String accountId, int isPrivate);
    }
}
