/*
 * Forwards the chat message held in SelectionState, and a second pending message if one is set, to
 * every selected contact or team, then clears the selection. sendForward builds each copy with the
 * messaging SDK, adds push text and payload from the UI kit's provider, and turns off the sender
 * nickname in push. It then sends the copy and shows a centred toast for each recipient.
 */
package unnamed;

import com.lorvoza.app.entity.ContractsItem;
import com.netease.nim.uikit.CustomPushContentProvider;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public class MessageForwarder {

    public static void forwardMessage(final String forwardModel) {

        for (ContractsItem item : SelectionState.getSelectedList()) {
            // Contacts get a one-to-one session and teams a team session; items of any other
            // obj_type are skipped.
            if (item.getObj_type() == SelectionState.MODE_CONTACT) {
                sendForward(forwardModel,SelectionState.getCurrentMessage(),item.getAccid(),SessionTypeEnum.P2P);
            } else if (item.getObj_type() == SelectionState.MODE_TEAM)
                sendForward(forwardModel,SelectionState.getCurrentMessage(),item.getAccid(),SessionTypeEnum.Team);
        }
        // The pending message goes out in a second pass, so each recipient gets the current
        // message first.
        if (SelectionState.getPendingMessage() != null){
            for (ContractsItem item : SelectionState.getSelectedList()) {
                if (item.getObj_type() == SelectionState.MODE_CONTACT) {
                    sendForward(forwardModel,SelectionState.getPendingMessage(),item.getAccid(),SessionTypeEnum.P2P);
                } else if (item.getObj_type() == SelectionState.MODE_TEAM)
                    sendForward(forwardModel,SelectionState.getPendingMessage(),item.getAccid(),SessionTypeEnum.Team);
            }
        }
        // The selection is reset only after both loops have read it.
        SelectionState.reset();
    }

    private static void sendForward(String forwardModel,IMMessage message,String accid,SessionTypeEnum  sessionTypeEnum){
        IMMessage forward = MessageBuilder.createForwardMessage(message,accid,sessionTypeEnum);
        // A null copy means no message could be built for this target. Both toasts put
        // forwardModel before the result word and appear once per recipient.
        if (forward == null) {
            ToastUtil.showCenter(forwardModel + "失败");
        } else {
            attachPushInfo(forward);
            CustomMessageConfig config = new CustomMessageConfig();
            config.enablePushNick = false;
            forward.setConfig(config);
            NIMClient.getService(MsgService.class).sendMessage(forward, false);

            ToastUtil.showCenter(forwardModel + "成功");
        }
    }



    private static void attachPushInfo(IMMessage message) {
        CustomPushContentProvider messageProvider = NimUIKit.getCustomPushContentProvider();
        // Without a registered provider the message gets no custom push content or payload.
        if (messageProvider != null) {
            String pushContent = messageProvider.getPushContent(message);
            Map<String, Object> pushPayload = messageProvider.getPushPayload(message);
            //push内容方式
            message.setPushContent(pushContent);
            //推送消息方式
            message.setPushPayload(pushPayload);
        }
    }

}
