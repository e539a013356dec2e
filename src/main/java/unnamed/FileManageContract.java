/*
 * Declares the file-management contract for listing and moving files. The model fetches a page of
 * the user's file list, moves one named file from old_path to new_path, or moves several names at
 * once. Each call returns raw JSON as an Observable. The view gets one show callback per request,
 * and the abstract presenter exposes one trigger for each model call with the same arguments.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class FileManageContract extends BaseContract {
    public interface FileManageModel extends BaseModel {
        public Observable<JsonObject> getUserFileList(String token, String accid, String nonce, int page);

        public Observable<JsonObject> postMoveFile(String access_token, String accid, String filename, String old_path, String new_path);

        /**
         * Several names travel in one filenames string; the implementation sets its format.
         */
        public Observable<JsonObject> postBatchMove(String access_token, String accid, String filenames, String old_path, String new_path);

    }

    public interface FileManageView extends BaseView {
        public void showFileList(BaseBean baseBean);

        public void showMoveResult(BaseBean baseBean);

        public void showBatchMoveResult(BaseBean baseBean);

    }

    public abstract static class FileManagePresenter extends BasePresenter<FileManageView,FileManageModel> {
        public abstract void getUserFileList(String token, String accid, String nonce, int page);

        public abstract void onPostMoveFile(String access_token, String accid, String filename, String old_path, String new_path);

        public abstract void onPostBatchMoveFiles(String access_token, String accid, String filenames, String old_path, String new_path);

    }
}
