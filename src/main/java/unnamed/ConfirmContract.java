/*
 * Declares the contract for a confirm request, which takes a target app and an id. The Model
 * returns the raw JSON, and View2 receives the parsed BaseBean through returnConfirm.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class ConfirmContract extends BaseContract {

    public interface Model extends BaseModel {

        Observable<JsonObject> confirm(String goto_app, String knownId);
    }

    public interface View2 extends BaseView {

        void returnConfirm(BaseBean wbBean);
    }

   public static abstract class Presenter extends BasePresenter<View2,Model>{


        public abstract  void confirm(String goto_app, String knownId);
    }
}
