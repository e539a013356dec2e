/*
 * Quote message attachment that passes 11 to CustomAttachment and carries a single QuoteBean.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.demo.session.extension.custombean.QuoteBean;

import unnamed.JsonUtils;

public class QuoteAttachment extends CustomAttachment {
    private QuoteBean data ;

    public QuoteBean getData() {
        return data;
    }

    public void setData(QuoteBean data) {
        this.data = data;
    }

    public QuoteAttachment() {
        super(11);
    }

    @Override
    protected JSONObject packData() {
        // The bean round-trips through a JSON string: JsonUtils writes it and fastjson parses the
        // text into the JSONObject, and parseData reverses this.
        String json = JsonUtils.toJsonUnescaped(data);
        JSONObject jsondata = JSONObject.parseObject(json);
        return jsondata;
    }

    @Override
    protected void parseData(JSONObject data) {
        String json = data.toString();
        this.data = JsonUtils.fromJson(json, QuoteBean.class);
    }
}
