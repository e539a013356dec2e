/*
 * Declares the message list contract: loading pages of messages and applying an operation to one
 * message by id. Both results reach View2 as a BaseBean.
 */
package unnamed;

import rx.Observable;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseView;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;

public class MsgListContract extends BaseContract {

    public interface Model extends BaseModel {
        Observable<JsonObject> getMsgListBean(int page, int pagesize);

        Observable<JsonObject> msgOperateBean(String id, String operate);
    }

    public interface View2 extends BaseView {
        void onGetMsgList(BaseBean msgListBean);

        void onMsgOperate(BaseBean msgListBean);
    }

    public static abstract class Presenter extends BasePresenter<View2, Model> {
        /**
         * The presenter takes a type and a page, while the Model takes a page and a page size. How
         * one maps to the other is left to the implementation.
         */
        public abstract void getMsgList(int type,int page);

        public abstract void msgOperate(String id, String operate);
    }
}
