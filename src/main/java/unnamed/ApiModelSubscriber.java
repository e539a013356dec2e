/*
 * Handles a JSON reply like the dialog variant but with no dialog and no Context: error_code 0
 * parses the object into the model's class with code 200, the codes that start TokenOffActivity
 * elsewhere are dropped with no callback, and every other code becomes 400 with the server
 * message.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.R;
import rx.Subscriber;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.rx.ServerException;

public abstract class ApiModelSubscriber<E extends BaseBean> extends Subscriber<JsonObject> {

    /**
     * Its class picks the parse target, so it must be non-null; after a success it holds the
     * parsed bean.
     */
    private E model;

    protected abstract void _onNext(BaseBean data);

    public ApiModelSubscriber(E model) {
        super();
        this.model = model;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(JsonObject o) {
        JsonElement errorCode = o.get("error_code");
        BaseBean baseJudgment = new BaseBean();
        if (errorCode.getAsInt() == 0) {
            model = (E) JsonUtils.fromJson(o.toString(), model.getClass());
            model.setResultCode(200);
            _onNext(model);
        } else if (errorCode.getAsInt() == 2002 || errorCode.getAsInt() == 2007 || errorCode.getAsInt() == 2003) {
            // token errors are ignored here
        } else {
            baseJudgment.setResultCode(400);
            baseJudgment.setErrorMsg(o.get("message").getAsString());
            _onNext(baseJudgment);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Offline gives 600 with the no_net text; otherwise a ServerException passes its own
        // message through and other errors use net_error, both as 400.
        if (!NetworkInfoUtil.isNetworkAvailable(BaseApplication.getAppContext())) {
            BaseBean baseBean = new BaseBean();
            baseBean.setResultCode(600);
            baseBean.setErrorMsg(BaseApplication.getAppContext().getString(R.string.no_net));
            _onNext(baseBean);
            return ;
        }
        if (e instanceof ServerException) {
            BaseBean baseBean = new BaseBean();
            baseBean.setResultCode(400);
            baseBean.setErrorMsg(e.getMessage());
            _onNext(baseBean);
            return ;
        } else {
            BaseBean baseBean = new BaseBean();
            baseBean.setResultCode(400);
            baseBean.setErrorMsg(BaseApplication.getAppContext().getString(R.string.net_error));
            _onNext(baseBean);
            return ;
        }


    }
}
