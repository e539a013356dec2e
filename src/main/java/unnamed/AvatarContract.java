/*
 * Declares the model, view and presenter interfaces for the avatar and profile screen. The Model
 * returns raw JsonObject observables for four actions: uploading a file, saving an avatar URL,
 * fetching user info and exiting. Presenter mirrors these as void calls, and View2 receives each
 * result as a parsed bean. BasePresenter ties the View2 and Model types together.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

import java.io.File;

public class AvatarContract extends BaseContract {

    public interface Model extends BaseModel {
        Observable<JsonObject> postFileAvatar(File file);

        Observable<JsonObject> postSaveAvatar(String avatarurl);

        Observable<JsonObject> getUserInfoBean();

        Observable<JsonObject> getExit(String knownId);
    }

    public interface View2 extends BaseView {
        /**
         * User info arrives as BaseBeanForJsonString, while every other result here arrives as a
         * BaseBean.
         */
        void returnPersonInfo(BaseBeanForJsonString personInfoBean);

        void returnExitState(BaseBean exit);


        void returnPostFileAvatarResult(BaseBean fileAvatarBean);

        void returnSaveAvatarResult(BaseBean registerBean);
    }

    public static abstract class Presenter extends BasePresenter<View2, Model> {
        //获取用户信息
        public abstract void getUserInfoBean();

        public abstract void exit(final String knownId);

        public abstract void postFileAvatar(File myFile);

        public abstract void postSaveAvatar(String avatarurl);
    }
}
