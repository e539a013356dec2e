/*
 * Declares the person-info contract. Loading a profile by state and id returns
 * BaseBeanForJsonString, and fetching a link for a target app returns a BaseBean. Each Model
 * observable yields raw JSON, which the presenter delivers to the matching View2 callback.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class PersonInfoContract extends BaseContract {

    public interface Model extends BaseModel{

        Observable<JsonObject> getPersonInfo(int state ,String knownId);

        Observable<JsonObject> getSlink(String goto_app, String state, int id);
    }

   public interface View2 extends BaseView {

        void returnPersonInfo(BaseBeanForJsonString personInfoBean);

        void returnSlink(BaseBean pBean);
    }

   public static abstract class Presenter extends BasePresenter<View2,Model>{

        public abstract void getPersonInfo(final int peron,String knownId);

        public abstract void getSlink(String goto_app, String state,int id);
    }
}
