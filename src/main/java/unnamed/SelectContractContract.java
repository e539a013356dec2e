/*
 * One-request MVP contract for choosing contracts: the model takes a filter string and an action
 * and returns raw JSON, and the view receives a BaseBean.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class SelectContractContract extends BaseContract {
    public interface SelectContractModel extends BaseModel {

        Observable<JsonObject> getChoseContractsBean(String filter, int action);

    }

    public interface SelectContractView extends BaseView {

        void onChoseContractsGet(BaseBean baseBean);

    }

    public static abstract class SelectContractPresenter extends BasePresenter<SelectContractView, SelectContractModel> {
        /**
         * Takes a flag in place of the model's filter string.
         */
        public abstract void getChoseContracts(boolean isCheckParentOnly, int action);
    }
}
