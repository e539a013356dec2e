/*
 * MVP contract for the contract list: the model fetches contracts by filter string or removes an
 * outer contract by id, each returning raw JSON, with one view callback for each.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class ContractListContract extends BaseContract {
    public interface ContractListModel extends BaseModel {

        Observable<JsonObject> getContractsBean(String filter);

        Observable<JsonObject> removeOuterContract(int id);
    }

    public interface ContractListView extends BaseView {

        void onContractsReceived(BaseBean baseBean);

        void onOuterContractRemoved(BaseBean baseBean);
    }

    public static abstract class ContractListPresenter extends BasePresenter<ContractListView, ContractListModel> {
        /**
         * Takes a flag instead of the model's filter string, so the implementation builds the
         * filter.
         */
        public abstract void getContracts(boolean isCheckParent);

        public abstract void removeOuterContract(int id);
    }
}
