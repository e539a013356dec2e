/*
 * Declares the contract for fetching download and preview URLs for a document. Both calls take the
 * same four arguments: file id, source channel, file name and path. Each result is delivered to
 * View2 as a BaseBean through its own callback.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class DocumentUrlContract extends BaseContract {

    public interface Model extends BaseModel {
        Observable<JsonObject> getDownLoadUrl(String file_id, int from_channel, String fname, String fpath);

        Observable<JsonObject> getPreViewUrl(String file_id, int from_channel, String fname, String fpath);

    }

    public interface View2 extends BaseView {
        void onGetDownLoadUrl(BaseBean pBean);

        void onGetPreViewUrl(BaseBean pBean);
    }

    public static abstract class Presenter extends BasePresenter<View2, Model> {

        public abstract void getDownLoadUrl(String file_id, int from_channel, String fname, String fpath);

        public abstract void getPreViewUrl(String file_id, int from_channel, String fname, String fpath);
    }
}
