/*
 * Opens a feedback chat with a customer-service account. startFeedback asks the server for the
 * account on a new thread, saves it under "feedback_accid" when can_talk is 1, and opens the P2P
 * session if asked to. openSavedFeedback reuses the saved account, and when none is saved it calls
 * startFeedback with open set to true.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.netease.nim.demo.session.SessionHelper;

public class FeedbackHelper {

    public static void startFeedback(String accid, final boolean open) {
        // An empty or missing accid asks the server for the "default" target.
        final String target = StringUtils.isEmpty(accid) ? "default" : accid;
        new Thread() {
            @Override
            public void run() {

                ApiClient.getInstance().customerServiceAccid(target).subscribe(new ApiStringSubscriber(BaseApplication.getAppContext(),false) {

                    @Override
                    protected void _onNext(BaseBeanForJsonString bean) {
                        JsonElement jsonElement=bean.getJsonElement();
                        if (jsonElement.isJsonObject()) {
                            // The account is always read from the "default" member of the
                            // response, whichever target was requested.
                            JsonObject jsonObject = jsonElement.getAsJsonObject().get("default").getAsJsonObject();
                            String accid = jsonObject.get("accid").getAsString();
                            int canTalk = jsonObject.get("can_talk").getAsInt();
                            jsonObject.get("type").getAsInt();
                            // A can_talk value other than 1 saves nothing and opens nothing.
                            if (canTalk == 1) {
                                AppPrefs.putPref("feedback_accid", accid);
                                if (open) {
                                    SessionHelper.startP2PSessionFeedBack(BaseApplication.getAppContext(), accid, "意见反馈");
                                }
                            }
                        }
                    }
                });
            }
        }.start();
    }

    public static void openSavedFeedback() {
        String accid = String.valueOf(AppPrefs.getPref("feedback_accid", ""));
        if (!StringUtils.isEmpty(accid)) {
            SessionHelper.startP2PSessionFeedBack(BaseApplication.getAppContext(), accid, "意见反馈");
        } else {
            startFeedback("", true);
        }
    }

}
