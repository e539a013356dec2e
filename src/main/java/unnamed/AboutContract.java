/*
 * Declares the about screen's MVP trio: a model whose two requests return RxJava Observables of
 * raw JSON, a view with one callback per request, and an abstract presenter typed on that view and
 * model.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class AboutContract extends BaseContract {
    public interface AboutModel extends BaseModel {

        Observable<JsonObject> getAboutInfo(int spaceType, String accId);

        Observable<JsonObject> getSlink(String accId,String md5,int dlcount);
    }

    public interface AboutView extends BaseView {

        /**
         * Unlike the other replies, the about info arrives as BaseBeanForJsonString rather than
         * BaseBean.
         */
        void onAboutInfoReceived(BaseBeanForJsonString baseBean);

        void onSlinkReceived(BaseBean baseBean);
    }

    /**
     * Its abstract methods take the same arguments as the model's, so an implementation can pass
     * them through unchanged.
     */
    public static abstract class AboutPresenter extends BasePresenter<AboutView, AboutModel> {
        public abstract void getAboutInfo(int spaceType, String accId);

        public abstract void getSlink(String accId,String md5,int dlcount);
    }
}
