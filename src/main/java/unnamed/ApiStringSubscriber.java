/*
 * Hands a JSON reply to the subclass without parsing it into a model: on error_code 0 it wraps the
 * raw result element in a BaseBeanForJsonString with code 200 for the subclass to decode. A
 * loading dialog can wrap the request, shown in onStart and dismissed in onNext, onError or
 * onCompleted while showDialog is set. Other replies and errors map to 400, 600 or a start of
 * TokenOffActivity, as in the model subscribers.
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
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.rx.ServerException;

public abstract class ApiStringSubscriber extends Subscriber<JsonObject> {

    private Context mContext;

    private String msg;

    private boolean showDialog = false;

    protected abstract void _onNext(BaseBeanForJsonString data);

    public ApiStringSubscriber(Context mContext, String msg, boolean showDialog) {
        super();
        this.mContext = mContext;
        this.msg = msg;
        this.showDialog = showDialog;
    }

    /**
     * The flag is read at show and at dismiss time, so change it before subscribing so that each
     * dismissal matches a dialog that was shown.
     */
    public void showDialog() {
        showDialog = true;
    }
    public void hideDialog() {
        showDialog = false;
    }


    public ApiStringSubscriber(Context mContext) {
        this(mContext, BaseApplication.getAppContext().getString(R.string.loading), false);
    }

    public ApiStringSubscriber(Context mContext,boolean showDialog) {
        this(mContext, BaseApplication.getAppContext().getString(R.string.loading), showDialog);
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
                // The cast assumes an Activity; any other Context throws a ClassCastException that
                // the catch prints, so no dialog appears.
                if (mContext != null) {
                    DialogUtils.showLoadingDialog((Activity)mContext,msg,true);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNext(JsonObject o) {
        if (showDialog) {
            DialogUtils.dismissLoadingDialog();
        }
        JsonElement errorCode = o.get("error_code");
        BaseBeanForJsonString baseJudgment = new BaseBeanForJsonString();
        if (errorCode.getAsInt() == 0) {
            // Gson returns null for a missing result key, and that null is what the subclass
            // receives.
            baseJudgment.setJsonElement(o.get("result"));
            baseJudgment.setResultCode(200);
            _onNext(baseJudgment);
        } else if (errorCode.getAsInt() == 2002 || errorCode.getAsInt() == 2007 || errorCode.getAsInt() == 2003) {
            // Without a Context nothing happens, and in neither case does the subclass get a
            // callback.
            if (mContext != null) {
                TokenOffActivity.start(mContext);
            }
        } else {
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

        // Checked first, so an offline device reports 600 even for a ServerException, which
        // otherwise reports 400 with its own message.
        if (!NetworkInfoUtil.isNetworkAvailable(BaseApplication.getAppContext())) {
            BaseBeanForJsonString baseBean = new BaseBeanForJsonString();
            baseBean.setResultCode(600);
            baseBean.setErrorMsg(BaseApplication.getAppContext().getString(com.lorvoza.app.R.string.no_net));
            _onNext(baseBean);
            return ;
        }if (e instanceof ServerException) {
            BaseBeanForJsonString baseBean = new BaseBeanForJsonString();
            baseBean.setResultCode(400);
            baseBean.setErrorMsg(e.getMessage());
            _onNext(baseBean);
            return ;
        } else {
            BaseBeanForJsonString baseBean = new BaseBeanForJsonString();
            baseBean.setResultCode(400);
            baseBean.setErrorMsg(BaseApplication.getAppContext().getString(com.lorvoza.app.R.string.net_error));
            _onNext(baseBean);
            return ;
        }


    }
}
