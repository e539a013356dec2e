/*
 * Declares the folder-rename contract. The model posts an old and a new name for a folder under a
 * path and returns raw JSON as an Observable. The view shows the result as a BaseBean, and the
 * abstract presenter exposes one trigger with the same arguments.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class RenameFolderContract extends BaseContract {
    public interface RenameFolderModel2 extends BaseModel {
        Observable<JsonObject> postRenameFolder(String token, String accid, String path, String oldName, String newName);

    }

    public interface RenameFolderView extends BaseView {
        void showRenameFolderResult(BaseBean baseBean);

    }

    public abstract static class RenameFolderPresenter2 extends BasePresenter<RenameFolderView,RenameFolderModel2> {
        public abstract void onPostRenameFolder(String token, String accid, String path, String oldName, String newName);

    }
}
