/*
 * Refreshes the OAuth tokens using the stored refresh token and the app's client id and secret. It
 * saves the new tokens and expiry values to preferences. Then it starts a LogoutTask on a new
 * thread with "succeed" for result code 200 or "failed" otherwise, passing the context and tag
 * from the constructor.
 */
package unnamed;

import android.content.Context;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.RefreshTokenBean;

public class TokenRefreshTask implements Runnable {
	String accountId;
	String tag;
	Context context;

	public TokenRefreshTask(Context context, String accountId, String tag) {
		this.context = context;
		this.accountId = accountId;
		this.tag = tag;
	}

	@Override
	public void run() {
		ApiClient.getInstance().oauthToken(accountId, AppConfig.getClientId(), AppConfig.getClientSecret(),
				String.valueOf(AppPrefs.getPref("refresh_token", (Object) ""))).subscribe(new ApiModelDialogSubscriber<RefreshTokenBean>(context,
				new RefreshTokenBean(), false) {
			@Override
			protected void _onNext(BaseBean bean) {
				if (bean.getResultCode() == 200) {
					RefreshTokenBean refreshTokenBean = (RefreshTokenBean) bean;
					// The access token is stored under both "access_token" and "token", and both
					// expiry values are saved as Long.
					AppPrefs.putPref("refresh_token", (Object) refreshTokenBean.getResult().getRefresh_token());
					AppPrefs.putPref("access_token", (Object) refreshTokenBean.getResult().getAccess_token());
					AppPrefs.putPref("token", (Object) refreshTokenBean.getResult().getAccess_token());
					AppPrefs.putPref("expires_in", Long.valueOf(refreshTokenBean.getResult().getExpires_in()));
					AppPrefs.putPref("expires_in_refresh", Long.valueOf(refreshTokenBean.getResult().getExpires_in_refresh()));

					// The follow-up task starts only after all preferences above are written.
					new Thread(new LogoutTask(context, tag, "succeed")).start();

				} else {
					new Thread(new LogoutTask(context, tag, "failed")).start();
				}
			}
		});
	}
}
