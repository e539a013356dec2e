/*
 * One-request MVP contract for choosing contracts by contract id, operation type and target id,
 * returning raw JSON as an Observable and delivering a BaseBean to the view.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class SelectContractPageContract extends BaseContract {

    public interface SelectContractPageModel extends BaseModel {
        Observable<JsonObject> getChoseContractsBean(int contractId, int optType, int targetId);
    }

    public interface SelectContractPageView extends BaseView {

        void onChoseContractsGet(BaseBean baseBean);
    }

    public static abstract class SelectContractPagePresenter extends BasePresenter<SelectContractPageView, SelectContractPageModel> {
        /**
         * Adds an isCheckParent flag that the model request lacks.
         */
        public abstract void getChoseContracts(int contractId, int optType, int targetId, boolean isCheckParent);
    }
}
