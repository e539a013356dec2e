/*
 * Builds NetEase IM custom messages that carry a CardAttachment: an app card, a shared link or a
 * light-app card. Each method fills the attachment and creates the message with NimUIKit's current
 * account as the session id and a text summary. It then adds a remote-extension map with msg_type
 * (13 for app and light-app cards, 11 for shares), msg_id 0, an empty send_time and a "v" client
 * tag. The company name comes from the "company" preference.
 */
package unnamed;

import android.text.TextUtils;

import com.lorvoza.app.BaseApplication;
import com.netease.nim.demo.session.extension.CardAttachment;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

import com.lorvoza.app.R;

public class CardMessageFactory {
    public static IMMessage createAppCardMessage(String title, String name, SessionTypeEnum sessionType, String appLogo, String url) {
        CardAttachment attachment = new CardAttachment();
        attachment.setApp_name(name);
        attachment.setApp_logo(appLogo);
        attachment.setTitle(title);
        // String.valueOf turns the stored preference into text, and an unset key gives the ""
        // default.
        attachment.setCompany(String.valueOf(AppPrefs.getPref("company", "")));
        attachment.setUrl(url);
        attachment.setType_name("应用卡片");
        final String sessionId = NimUIKit.getAccount();
        // The third argument is the message's text summary: the prefix plus the app name, so an
        // app named "Notes" gives "[轻应用]Notes".
        IMMessage msg = MessageBuilder.createCustomMessage(sessionId, sessionType, "[轻应用]" + name, attachment);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("msg_type", 13);
        map.put("msg_id", 0);
        map.put("app_id", "0");
        map.put("send_time", "");
        // The client tag joins the app name, "_android_" and the version name, so app "Demo" at
        // version "2.3" gives "Demo_android_2.3".
        map.put("v", AppConfig.getAppName() + "_android_" + AppConfig.getVersionName(BaseApplication.getAppContext()));
        msg.setRemoteExtension(map);
        return msg;
    }

    public static IMMessage createShareMessage(String pic, String title, String content, String href, SessionTypeEnum sessionType) {
        CardAttachment attachment = new CardAttachment();
        attachment.setPic(pic);
        attachment.setMessage(title);
        // The card is labelled with this app's name.
        attachment.setApp_name(BaseApplication.getInstance().getResources().getString(R.string.app_name));
        attachment.setContent(content);
        attachment.setUrl(href);
        final String sessionId = NimUIKit.getAccount();
        IMMessage msg = MessageBuilder.createCustomMessage(sessionId, sessionType, "分享了" + title, attachment);
        // Unlike the two card builders, this map has no app_id entry.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("msg_type", 11);
        map.put("msg_id", 0);
        map.put("send_time", "");

        map.put("v", AppConfig.getAppName() + "_android_" + AppConfig.getVersionName(BaseApplication.getAppContext()));

        msg.setRemoteExtension(map);
        return msg;
    }

    public static IMMessage createLightAppMessage(String name, SessionTypeEnum sessionType, String appLogo, String url, boolean isExperience) {
        // A null or empty url becomes "", so neither the log call nor the attachment receives
        // null.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        LogUtil.i("devlog schemeUrl=", url);
        CardAttachment attachment = new CardAttachment();
        attachment.setApp_name(name);
        attachment.setApp_logo(appLogo);
        attachment.setCompany(String.valueOf(AppPrefs.getPref("company", "")));
        attachment.setUrl(url);
        // Trial builds are labelled "体验版"; all others get the same "应用卡片" label as
        // createAppCardMessage.
        attachment.setType_name(isExperience ? "体验版" : "应用卡片");

        final String sessionId = NimUIKit.getAccount();
        IMMessage msg = MessageBuilder.createCustomMessage(sessionId, sessionType, "[轻应用]" + name, attachment);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("msg_type", 13);
        map.put("msg_id", 0);
        map.put("app_id", "0");
        map.put("send_time", "");
        map.put("v", AppConfig.getAppName() + "_android_" + AppConfig.getVersionName(BaseApplication.getAppContext()));

        msg.setRemoteExtension(map);
        return msg;
    }
}
