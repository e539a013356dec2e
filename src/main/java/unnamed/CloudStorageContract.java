/*
 * Declares the cloud storage contract in three parts. The model interface sends capacity,
 * upload-token, paged file-list, batch-delete and single-delete requests, and each returns an
 * RxJava Observable of raw JSON. The view interface receives each result as a BaseBean. The
 * abstract presenter, typed on both, has one trigger per request, and each trigger's name matches
 * a model call.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

import java.io.File;

public class CloudStorageContract extends BaseContract {
    public interface CloudStorageModel extends BaseModel {
        public Observable<JsonObject> getSpaceCapacity(String token,String accid,String nonce);
        public Observable<JsonObject> getUploadToken(String token,String accid,String nonce,String cur_time,long expireSeconds,File file);
        public Observable<JsonObject> getUserFileList(String token,String accid,String nonce,int page);
        public Observable<JsonObject> postBatchDelete(String token,String accid,String all_path,String delete_files);
        public Observable<JsonObject> postDelete(String token,String accid,String filename, String path);


    }

    public interface CloudStorageView extends BaseView {
        public void showSpaceCapacity(BaseBean baseBean);
        /**
         * Besides the result, this callback gets the File that the token was requested for.
         */
        public void showUploadToken(BaseBean baseBean, File file);
        public void showFileList(BaseBean baseBean);
        public void showBatchDeleteResult(BaseBean baseBean);
        public void showDeleteResult(BaseBean baseBean);
    }

    public abstract static class CloudStoragePresenter extends BasePresenter<CloudStorageView,CloudStorageModel> {
        public abstract void getSpaceCapacity(String token, String accid, String nonce);
        public abstract void getUploadToken(String token, String accid, String nonce, String cur_time, long expireSeconds, File file);
        public abstract void getUserFileList(String token, String accid, String nonce, int page);
        /**
         * These two parameters are named differently from the model's postBatchDelete (all_path,
         * delete_files), so an implementation decides how they map.
         */
        public abstract void postBatchDelete(String token, String accid, String files, String type);
        public abstract void postDelete(String token, String accid, String name, String path);
    }
}
