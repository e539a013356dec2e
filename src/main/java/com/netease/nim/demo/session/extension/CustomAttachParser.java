package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Parses {"type": t, "data": {...}}: 10 is a card, 11 a quote, 12 a cloud-disk file; other
 * types give null. Registered with MsgService.registerCustomAttachmentParser at start.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment;
        try {
            JSONObject object = JSONObject.parseObject(json);
            int type = object.getIntValue(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            switch (type) {
                case 10:
                    attachment = new CardAttachment();
                    break;
                case 11:
                    attachment = new QuoteAttachment();
                    break;
                case 12:
                    attachment = new CloudDiskFileAttachment();
                    break;
                default:
                    return null;
            }
            attachment.fromJson(data);
        } catch (Exception e) {
            return null;
        }
        return attachment;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
