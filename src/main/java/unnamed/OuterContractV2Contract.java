/*
 * Declares the same six-request contract as OuterContractContract, with the same callbacks and
 * bean types. It differs only in person info: the Model's getPersonInfoBean takes an int id, and
 * the presenter's getPersonInfo takes just that id, with no state argument.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class OuterContractV2Contract extends BaseContract {

    public interface Model extends BaseModel {
        Observable<JsonObject> getSlink(String goto_app, String state, int id);

        Observable<JsonObject> getAccid(String state, String pwd);

        Observable<JsonObject> getExit(String goto_app);

        Observable<JsonObject> getPersonInfoBean(int state, int knownId);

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

        public abstract void exit(final String state);


        /**
         * The state that Model.getPersonInfoBean needs does not come from the caller, so the
         * implementation must supply it.
         */
        public abstract void getPersonInfo(int knownId);

        public abstract void addOuterContract(int id);

        public abstract void removeOuterContract(int id);
    }
}
