/*
 * Declares the phone validation contract in two steps: request a verification code for a phone
 * number, then post the number with the code received. Each step's result reaches View2 as a
 * BaseBean.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class PhoneValidationContract extends BaseContract {

    public interface Model extends BaseModel {
        Observable<JsonObject> getIdentifyCode(String phone);

        Observable<JsonObject> postPhoneValidation(String phone, String vcode);
    }

    public interface View2 extends BaseView {
        void returnIdentifyCode(BaseBean baseBean);

        void returnPhoneValidation(BaseBean baseBean);
    }

    public static abstract class Presenter extends BasePresenter<View2, Model> {
        public abstract void getIdentifyCode(String phone);

        public abstract void postPhoneValidation(String phone, String vcode);
    }
}
