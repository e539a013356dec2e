/*
 * Declares the transfer-list contract: an empty model interface and an abstract presenter with an
 * untyped view, whose two triggers load upload or download entries, optionally only the unfinished
 * ones.
 */
package unnamed;

import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class FileTransferContract extends BaseContract {
    public interface TransferListModel extends BaseModel {

    }

    public abstract static class TransferListPresenter extends BasePresenter<Object,TransferListModel> {

       public abstract void getAllUploadFiles(boolean unfinished);

        public abstract void getAllDownloadFiles(boolean unfinished);

    }
}
