/*
 * A Runnable that asks the server for version info through ApiClient.checkVersion and, on result
 * code 200, may open UpdateActivity. In both outcomes it then starts a new thread running
 * LogoutTask with the stored fileName and the string "succeed" or "failed".
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.lorvoza.app.activity.UpdateActivity;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.UploadBean;

public class UpdateChecker implements Runnable {

    private Context context;
    private String fileName;

    public UpdateChecker(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        Log.i("aaaa", "----");
        ApiClient.getInstance().checkVersion()
                .subscribe(new ApiModelDialogSubscriber<UploadBean>(context, new UploadBean(), false) {
                    @Override
                    protected void _onNext(BaseBean resp) {
                        if (resp.getResultCode() == 200) {
                            UploadBean bean = (UploadBean) resp;
                            promptUpdate(bean);
                            // This thread starts after promptUpdate returns, whether or not the
                            // update screen was opened.
                            Thread mLogoutThread = new Thread(new LogoutTask(context, fileName, "succeed"));
                            mLogoutThread.start();
                        } else {
                            Thread mLogoutThread = new Thread(new LogoutTask(context, fileName, "failed"));
                            mLogoutThread.start();
                        }
                    }
                });

    }

    private void promptUpdate(UploadBean bean) {
        boolean isForceUp = bean.getResult().isForce_update();
        boolean isNewVer = bean.getResult().isNeed_update();
        // The update screen opens only when need_update is true and update_url is not empty;
        // otherwise nothing is shown.
        if (isNewVer && !StringUtils.isEmpty(bean.getResult().getUpdate_url())) {
            UpdateActivity.start(context, bean);
        }
    }
}
