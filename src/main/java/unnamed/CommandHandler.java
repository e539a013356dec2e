/*
 * Fetches one pending server command and carries it out. run() subscribes to
 * ApiClient.getCommand(). On result code 200 with a non-null result, the command string selects a
 * branch that notifies the StateListener, in some branches sends a local broadcast so screens
 * reload, and starts a worker thread with the command's code. Only the logout branch reports true.
 * The other matched commands and any non-200 code report false, while a null result or an
 * unmatched command reports nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.Commands;
import com.lorvoza.app.entity.CommendBean;
import com.lorvoza.app.fragment.MainContactsFragment;
import com.lorvoza.app.fragment.MainContactsFragmentForBelle;
import com.netease.nim.uikit.common.util.log.LogUtil;

public class CommandHandler implements Runnable{
    /**
     * This context is used for the subscriber, every broadcast and every task started from run().
     */
    private Context context;
    /**
     * The listener is optional: every notification checks it for null, so it may stay unset.
     */
    private StateListener callback;

    public CommandHandler(Context context) {
        this.context = context;
    }

    public void setCallback(StateListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiClient.getInstance().getCommand().subscribe(new ApiModelDialogSubscriber<CommendBean>(context, new CommendBean(), false) {
            @Override
            protected void _onNext(BaseBean bean) {
                switch (bean.getResultCode()) {
                    case 200:
                        CommendBean commendBean = (CommendBean) bean;
                        if (commendBean.getResult() != null) {
                            LogUtil.i("devlog", "command: " + commendBean.getResult().getCommand());
                            if (Commands.LOGOUT.equals(commendBean.getResult().getCommand())) {
                                //退出
                                if (callback != null) {
                                    // The listener is told about the logout before the logout task
                                    // is created and started.
                                    callback.onStateChanged(true);
                                }
                                LogoutTask logoutTask = new LogoutTask(context, commendBean.getResult().getCommand_code(), "succeed");
                                logoutTask.cancel();
                                new Thread(logoutTask).start();
                            } else if (Commands.REFRESH_ADDRESSLIST.equals(commendBean.getResult().getCommand())) {
                                //刷新通讯录
                                if (callback != null) {
                                    callback.onStateChanged(false);
                                }
                                // The two contact screens listen on different actions, and the
                                // config flag decides which one receives the refresh.
                                if (AppConfig.useAlternateContacts()) {
                                    Intent intent = new Intent(MainContactsFragmentForBelle.refreshDataAction);
                                    // LocalBroadcastManager delivers only to receivers registered
                                    // within this app's process.
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                } else {
                                    Intent intent = new Intent(MainContactsFragment.REFRESH_ACTION);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }
                                // After the broadcast, a LogoutTask built with the command code
                                // and "succeed" runs on its own thread, as in the dashboard and
                                // light-app branches.
                                new Thread(new LogoutTask(context, commendBean.getResult().getCommand_code(), "succeed")).start();
                            } else if (Commands.REFRESH_DASGBOARD.equals(commendBean.getResult().getCommand())) {
                                //刷新工作台
                                if (callback != null) {
                                    callback.onStateChanged(false);
                                }
                                // The command string itself is the broadcast action, so receivers
                                // must register for Commands.REFRESH_DASGBOARD.
                                Intent intent = new Intent(Commands.REFRESH_DASGBOARD);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                new Thread(new LogoutTask(context, commendBean.getResult().getCommand_code(), "succeed")).start();
                            } else if (Commands.REFRESH_IMAUTH.equals(commendBean.getResult().getCommand())) {
                                //刷新IM授权
                                if (callback != null) {
                                    callback.onStateChanged(false);
                                }
                                // IM authorisation refresh sends no broadcast; ImAccountLoader
                                // only receives the command code.
                                new Thread(new ImAccountLoader(context, commendBean.getResult().getCommand_code())).start();
                            } else if (Commands.REFRESH_LIGHTAPP.equals(commendBean.getResult().getCommand())) {
                                //刷新轻应用
                                if (callback != null) {
                                    callback.onStateChanged(false);
                                }
                                Intent intent = new Intent(Commands.REFRESH_LIGHTAPP);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                new Thread(new LogoutTask(context, commendBean.getResult().getCommand_code(), "succeed")).start();
                            } else if (Commands.REFRESH_TOKEN.equals(commendBean.getResult().getCommand())) {
                                if (callback != null) {
                                    callback.onStateChanged(false);
                                }
                                // TokenRefreshTask receives the label "refresh_token" together
                                // with the command code.
                                new Thread(new TokenRefreshTask(context, "refresh_token", commendBean.getResult().getCommand_code())).start();
                            } else if (Commands.REFRESH_UPDATE.equals(commendBean.getResult().getCommand())) {
                                if (callback != null) {
                                    callback.onStateChanged(false);
                                }
                                UpdateChecker checker = new UpdateChecker(context, commendBean.getResult().getCommand_code());
                                new Thread(checker).start();
                            } else if (Commands.REFRESH_PERSONAL_INFORMATION.equals(commendBean.getResult().getCommand())) {
                                if (callback != null) {
                                    callback.onStateChanged(false);
                                }
                                //刷新个人信息
                                LightUserInfoTask task = new LightUserInfoTask(context, commendBean.getResult().getCommand_code());
                                new Thread(task).start();
                            }
                        }
                        break;
                    // Any result code other than 200 still reports false, so the listener hears
                    // about the attempt.
                    default:
                        if (callback != null) {
                            callback.onStateChanged(false);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Receives the outcome of a handled command; loggedOut is true only when the command was
     * logout.
     */
    public interface StateListener {
        void onStateChanged(boolean loggedOut);
    }
}
