/*
 * Password MVP contract: the model requests a verification code and updates the password, each as
 * an Observable of raw JSON, with one BaseBean view callback per request.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class PasswordContract extends BaseContract {
    public interface PasswordModel extends BaseModel {
        Observable<JsonObject> getIdentifyCode(String userId, String phone, String accid, String type);

        Observable<JsonObject> updatePassword(String newPwd, String username, String userId, String veriCode, String token);
    }

    public interface PasswordView extends BaseView {
        void returnIdentifyCode(BaseBean baseBean);

        void returnUpdatePassword(BaseBean baseBean);
    }

    public static abstract class PasswordPresenter extends BasePresenter<PasswordView, PasswordModel> {
        /**
         * Takes only type and phone; the model's getIdentifyCode also needs a user id and accid,
         * which an implementation must supply.
         */
        public abstract void getIdentifyCode(String type, String phone);

        public abstract void updatePassword(String newPwd, String username, String phone, String veriCode, String token);
    }
}
