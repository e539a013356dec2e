/*
 * Declares the contract for an outside-contact screen. It covers six requests: fetching a link for
 * a target app, getting an account id from a state and password, exiting, loading person info, and
 * adding or removing a contact by numeric id. Each Model call returns raw JSON, and View2 receives
 * parsed results through one callback per call. Person info uses BaseBeanForJsonString, and the
 * other callbacks use BaseBean.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class OuterContractContract extends BaseContract {

    public interface Model extends BaseModel {
        Observable<JsonObject> getSlink(String goto_app, String state, int id);

        Observable<JsonObject> getAccid(String state, String pwd);

        Observable<JsonObject> getExit(String goto_app);

        /**
         * Here the person id is a String; the V2 contract takes an int instead.
         */
        Observable<JsonObject> getPersonInfoBean(int state, String knownId);

        Observable<JsonObject> addOuterContract(int id);

        Observable<JsonObject> removeOuterContract(int id);
    }

    public interface View2 extends BaseView {
        void returnSlink(BaseBean pBean);

        void returnAccid(BaseBean pBean);

        void returnExit(BaseBean pBean);

        void returnPersonInfo(BaseBeanForJsonString bean);

        void returnAddOuterContract(BaseBean pBean);

        void returnRemoveOuterContract(BaseBean pBean);
    }

    public static abstract class Presenter extends BasePresenter<View2, Model> {
        public abstract void getSlink(String goto_app, String state, int id);

        public abstract void getAccid(String state, String pwd);

        /**
         * The presenter passes a state value, while Model.getExit names its argument goto_app.
         */
        public abstract void exit(final String state);


        public abstract void getPersonInfo(final int state, String knownId);

        public abstract void addOuterContract(int id);

        public abstract void removeOuterContract(int id);
    }
}
