/*
 * Phone change MVP contract: the model requests a verification code and changes the phone, each as
 * an Observable of raw JSON, with one BaseBean view callback per request.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class PhoneContract extends BaseContract {
    public interface PhoneModel extends BaseModel {
        Observable<JsonObject> postGetIdentifyCode(String userToken, String userId, String phone, String accId, String type);

        Observable<JsonObject> changePhone(String accId, String veriCode, String token);
    }

    public interface PhoneView extends BaseView {
        void onGetIdentifyCode(BaseBean baseBean);

        void onChangedPhone(BaseBean baseBean);
    }

    public static abstract class PhonePresenter extends BasePresenter<PhoneView, PhoneModel> {

        /**
         * Omits the model's userToken and accId, which an implementation must supply itself.
         */
        public abstract void postGetIdentifyCode(String userId, String phone, String type);

        public abstract void changePhone(String accId, String veriCode, String token);
    }
}
