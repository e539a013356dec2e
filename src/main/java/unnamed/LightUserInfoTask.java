/*
 * A Runnable that requests the user's info. Afterwards it starts a LogoutTask on a new thread with
 * the caller's context and tag, passing "succeed" for result code 200 and "failed" for any other
 * code.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.LightUserInfoBean;

public class LightUserInfoTask implements Runnable {
	private Context context;
	private String tag;

	public LightUserInfoTask(Context context,String tag){
		this.context = context;
		this.tag = tag;
	}
	@Override
	public void run() {
		ApiClient.getInstance().userInfo().subscribe(new ApiModelDialogSubscriber<LightUserInfoBean>(context,new LightUserInfoBean(),false) {
			@Override
			protected void _onNext(BaseBean bean) {
				if (bean.getResultCode() == 200){
					LightUserInfoBean userInfoBean = (LightUserInfoBean)bean;
					// The "company" preference is written only when the reply has a non-empty
					// company, so an empty reply leaves any earlier stored value in place.
					if (userInfoBean.getResult()!=null&&!TextUtils.isEmpty(userInfoBean.getResult().getCompany())){
						AppPrefs.putPref("company",(Object) userInfoBean.getResult().getCompany());
					}
					new Thread(new LogoutTask(context,tag,"succeed")).start();
				}else {
					new Thread(new LogoutTask(context,tag,"failed")).start();
				}
			}
		});
	}
}
