/*
 * Declares the exit contract: the presenter's exit(knownId) maps to Model.getExit, and View2
 * receives the parsed outcome through returnExitState.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class ExitContract extends BaseContract {

    public interface Model extends BaseModel {

        Observable<JsonObject> getExit(String knownId);
    }

    public interface View2 extends BaseView {

        void returnExitState(BaseBean exit);
    }

   public static abstract class Presenter extends BasePresenter<View2,Model>{

        public abstract void exit(final String knownId);
    }
}
