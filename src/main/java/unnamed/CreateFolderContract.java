/*
 * Declares the create-folder contract. The model posts a folder name to create under a path and
 * returns raw JSON as an Observable. The view shows the result as a BaseBean, and the abstract
 * presenter exposes one trigger that takes the same four arguments.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class CreateFolderContract extends BaseContract {
    public interface CreateFolderModel extends BaseModel {
        public Observable<JsonObject> postCreateFolder(String token, String accid, String path, String folderName);

    }

    public interface CreateFolderView extends BaseView {
        public void showCreateFolderResult(BaseBean baseBean);

    }

    public abstract static class CreateFolderPresenter extends BasePresenter<CreateFolderView,CreateFolderModel> {
        public abstract void onPostCreateFolder(String token, String accid, String path, String folderName);

    }
}
