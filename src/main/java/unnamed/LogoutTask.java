/*
 * Runnable that sends a command callback request for a user name and token. When the response
 * arrives, it logs the result code. Only if cancel() was called before then does it clear the chat
 * account, wipe the saved login data and open TokenOffActivity. The cancelled flag is read inside
 * the subscriber callback, so what counts is its value when the response arrives, not when run()
 * began.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.lorvoza.app.activity.TokenOffActivity;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.CommendCallBackBean;
import com.lorvoza.app.entity.LoginForNativeData;

public class LogoutTask implements Runnable {

            private Context context;
            private String userName;
            private String token;
            private boolean cancelled;

            public LogoutTask(Context context,String userName,String token) {
                this.context = context;
                this.userName=userName;
                this.token=token;
            }

            public void cancel(){
                cancelled=true;
            }

            @Override
            public void run() {
                // run() only subscribes, and the outcome is handled later in _onNext on the
                // subscriber.
                ApiClient.getInstance().commandCallback(userName,token).subscribe(
                        new ApiModelDialogSubscriber<CommendCallBackBean>(context, new CommendCallBackBean(), false) {

                            @Override
                            protected void _onNext(BaseBean baseBean) {
                                Log.i("callback",baseBean.getResultCode()+"");
                                if(cancelled) {
                                    ChattingAccountHelper.clearChattingAccount();
                                    // The cast on null picks the LoginForNativeData overload of
                                    // saveLoginData.
                                    AppPrefs.saveLoginData((LoginForNativeData) null);
                                    TokenOffActivity.start(context);
                                }
                            }
                        });
            }
        }
