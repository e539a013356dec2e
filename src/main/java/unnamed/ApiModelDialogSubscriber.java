/*
 * Turns one RxJava JSON reply into a BaseBean for the subclass's _onNext, and can show a loading
 * dialog for the request's lifetime. onStart shows the dialog, and onNext, onError and onCompleted
 * each dismiss it while showDialog is set. onNext reads error_code: 0 parses the whole object into
 * the model's class with result code 200, NOPERSSION and a few other codes pass through with the
 * server message, the codes that start TokenOffActivity give no callback, and every other code
 * becomes 400. onError reports 600 when the network is down and 400 otherwise.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.lorvoza.app.R;
import rx.Subscriber;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.activity.TokenOffActivity;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.rx.ServerException;

public abstract class ApiModelDialogSubscriber<E extends BaseBean> extends Subscriber<JsonObject> {

    /**
     * Its runtime class picks the parse target, so it must be non-null before onNext sees
     * error_code 0; the constructor taking only a message and flag leaves it null.
     */
    private E model;

    private Context mContext;

    private String msg;

    public static final int NOPERSSION = 2106;

    private boolean showDialog = false;

    /**
     * Receives both successes and failures, which the subclass tells apart by the result code set
     * on the bean, such as 200, NOPERSSION, 400 or 600.
     */
    protected abstract void _onNext(BaseBean<E> data);

    public ApiModelDialogSubscriber(Context mContext, String msg, boolean showDialog) {
        super();
        this.mContext = mContext;
        this.msg = msg;
        this.showDialog = showDialog;
    }

    public ApiModelDialogSubscriber(Context mContext, E model) {
        this(mContext, BaseApplication.getAppContext().getString(R.string.loading), false);
        this.model = model;
    }

    public ApiModelDialogSubscriber(Context mContext, E model, boolean showDialog) {
        this(mContext, BaseApplication.getAppContext().getString(R.string.loading), showDialog);
        this.model = model;
    }

    @Override
    public void onCompleted() {
        if (showDialog) {
            DialogUtils.dismissLoadingDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (showDialog) {
            try {
                // The dialog needs an Activity, so any other Context skips it; an exception while
                // showing is printed and the request still proceeds.
                if (mContext != null && mContext instanceof Activity) {
                    DialogUtils.showLoadingDialog((Activity)mContext,msg,true);
                }
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onNext(JsonObject o) {
        if (showDialog) {
            DialogUtils.dismissLoadingDialog();
        }
        JsonElement errorCode = o.get("error_code");
        BaseBean baseJudgment = new BaseBean();
        // error_code must be present, since a missing key leaves errorCode null; for example
        // error_code 2106 sends a plain BaseBean with code 2106 and the server message.
        if (errorCode.getAsInt() == 0) {
            model = (E) JsonUtils.fromJson(o.toString(), model.getClass());
            model.setResultCode(200);
            _onNext(model);
        } else if (NOPERSSION==errorCode.getAsInt()) {
            baseJudgment.setResultCode(NOPERSSION);
            baseJudgment.setErrorMsg(o.get("message").getAsString());
            _onNext(baseJudgment);
        } else if (errorCode.getAsInt() == 2002 || errorCode.getAsInt() == 2007 || errorCode.getAsInt() == 2003) {
            // No _onNext call follows, so the subclass hears nothing for these codes.
            TokenOffActivity.start(mContext);
        } else if (errorCode.getAsInt() == 2201 || errorCode.getAsInt() == 2202 || errorCode.getAsInt() == 2203|| errorCode.getAsInt() == 2200) {
            baseJudgment.setResultCode(errorCode.getAsInt());
            baseJudgment.setErrorMsg(o.get("message").getAsString());
            _onNext(baseJudgment);
        } else {
            // Any other nonzero code, such as 5000, is flattened to 400 and keeps only the message
            // text.
            baseJudgment.setResultCode(400);
            baseJudgment.setErrorMsg(o.get("message").getAsString());
            _onNext(baseJudgment);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (showDialog) {
            DialogUtils.dismissLoadingDialog();
        }
        e.printStackTrace();

        // Network availability is checked before the error type, so an offline device gets 600
        // whatever the throwable; both remaining branches send 400 with the same fixed text.
        if (!NetworkInfoUtil.isNetworkAvailable(BaseApplication.getAppContext())) {
            BaseBean baseBean = new BaseBean();
            baseBean.setResultCode(600);
            baseBean.setErrorMsg("网络连接失败");
            _onNext(baseBean);
            return ;
        }if (e instanceof ServerException) {
            BaseBean baseBean = new BaseBean();
            baseBean.setResultCode(400);
            baseBean.setErrorMsg("网络连接失败");
            _onNext(baseBean);
            return ;
        } else {
            BaseBean baseBean = new BaseBean();
            baseBean.setResultCode(400);
            baseBean.setErrorMsg("网络连接失败");
            _onNext(baseBean);
            return ;
        }


    }
}
