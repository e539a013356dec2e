package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ImInfoBean;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Runs the "refresh IM auth" command: fetches the user's IM account again, logs in to IM with it
 * and acknowledges the command through a LogoutTask.
 */
public class ImAccountLoader implements Runnable {
    private Context context;
    private String tag;

    public ImAccountLoader(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    @Override
    public void run() {
        ApiClient.getInstance().imAccountInfo().subscribe(new ApiModelDialogSubscriber<ImInfoBean>(context, new ImInfoBean(), false) {
            @Override
            protected void _onNext(BaseBean bean) {
                final ImInfoBean imInfo = bean.getResultCode() == 200 ? (ImInfoBean) bean : null;
                if (imInfo == null || imInfo.getResult() == null || TextUtils.isEmpty(imInfo.getResult().getAccid())) {
                    new Thread(new LogoutTask(context, tag, "failed")).start();
                    return;
                }
                AppPrefs.putPref(AppPrefs.accidKey, imInfo.getResult().getAccid());
                AppPrefs.putPref(AppPrefs.hideImKey, imInfo.getResult().getCan_talk() == 0);
                NimUIKit.doLogin(new LoginInfo(imInfo.getResult().getAccid(), imInfo.getResult().getToken()), new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        DemoCache.setAccount(imInfo.getResult().getAccid());
                        Preferences.saveUserAccount(imInfo.getResult().getAccid());
                        Preferences.saveUserToken(imInfo.getResult().getToken());
                        new Thread(new LogoutTask(context, tag, "succeed")).start();
                    }

                    @Override
                    public void onFailed(int code) {
                        new Thread(new LogoutTask(context, tag, "failed")).start();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        new Thread(new LogoutTask(context, tag, "failed")).start();
                    }
                });
            }
        });
    }
}
