/*
 * Declares the contract for refreshing an upload token. The model requests a token for a path with
 * a nonce, a current-time string and an expiry in seconds, and returns raw JSON as an Observable.
 * The view shows the result as a BaseBean, and the abstract presenter exposes one trigger with the
 * same arguments.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class RefreshTokenContract extends BaseContract {
    public interface RefreshTokenModel extends BaseModel {
        public Observable<JsonObject> getRefreshUploadToken(String token, String accid, String nonce, String cur_time, long expireSeconds, String path);
    }

    public interface RefreshTokenView extends BaseView {
        public void showRefreshTokenResult(BaseBean baseBean);

    }

    public abstract static class RefreshTokenPresenter extends BasePresenter<RefreshTokenView,RefreshTokenModel> {
        public abstract void onGetRefreshUploadToken(String token, String accid, String nonce, String cur_time, long expireSeconds, String path);

    }
}
