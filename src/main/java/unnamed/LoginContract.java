/*
 * Login MVP contract: four model requests return Observables of raw JSON and the view has one
 * BaseBean callback for each, covering IM info, user info, verification codes and login.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class LoginContract extends BaseContract {
    public interface LoginModel2 extends BaseModel {
        Observable<JsonObject> getImInfo(String uuid);

        Observable<JsonObject> getUserInfo();

        Observable<JsonObject> postGetIdentifyCode(String userId, String phone, String identifyCodeType, String version, String os);

        Observable<JsonObject> postLoginIn(String groupName, String groupLogo, String wxAppid, String wxRedirectUrl, String accId, String qrCode, int loginType, String openAppKey,
                                            String phone, String veriCode, String password, String uuid, String deviceName, String platName, String platVer);
    }

    public interface LoginView extends BaseView {

        void onImInfoReceived(BaseBean baseBean);

        void onUserInfoReceived(BaseBean baseBean);

        void onIdentifyCodeReceived(BaseBean baseBean);

        void onLoginReceived(BaseBean baseBean);
    }

    public static abstract class LoginPresenter2 extends BasePresenter<LoginView, LoginModel2> {

        public abstract void getImInfo(String uuid);

        public abstract void getUserInfo();

        /**
         * Takes only mobile, version and os; the model also needs a user id and a code type, which
         * an implementation must supply.
         */
        public abstract void postGetIdentifyCode(String mobile, String version, String os);

        /**
         * Its six arguments differ from the fifteen of postLoginIn, and loginType is a String here
         * but an int there, so an implementation maps and converts between them.
         */
        public abstract void postLogin(String loginName, String deviceId, String loginVersion, int loginPlatVer, String loginPlatName, String loginType);
    }
}
