/*
 * Ties together the config screen's MVP parts: five model requests return Observables of raw JSON,
 * the view has one BaseBean callback for each, and the presenter is typed on both.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class ContractConfigContract extends BaseContract {
    public interface ContractConfigModel extends BaseModel {
        /**
         * Takes no arguments, unlike the other requests here.
         */
        Observable<JsonObject> getConfig();

        Observable<JsonObject> getContractsVersion();

        Observable<JsonObject> removeOuterContract(int id);

        Observable<JsonObject> getAppTokenBean(String accId);

        Observable<JsonObject> getContractsBean(int id, int ver);
    }

    public interface ContractConfigView extends BaseView {

        void onConfigReceived(BaseBean config);

        void onContractsVersionReceived(BaseBean baseBean);

        void onContractsReceived(BaseBean baseBean);

        void onAppTokenReceived(BaseBean baseBean);

        void onOuterContractRemoved(BaseBean baseBean);
    }

    public static abstract class ContractConfigPresenter extends BasePresenter<ContractConfigView, ContractConfigModel> {
        public abstract void getConfig();

        public abstract void getContractsVersion();

        /**
         * isLoadCacheFirst has no model counterpart, so how cached data is used is up to the
         * implementation; id and ver match the model's getContractsBean.
         */
        public abstract void getContracts(int id, int ver, boolean isLoadCacheFirst);

        public abstract void getAppToken(String accId);

        public abstract void removeOuterContract(int id);
    }

}
