/*
 * Card message attachment that carries twelve string fields and converts them to and from a
 * fastjson JSONObject. The constructor passes 10 to CustomAttachment. packData writes each field
 * under a key equal to its field name, and parseData reads the same keys back, so a field added to
 * one must be added to the other. MsgViewHolderCard reads these fields and picks its layout from
 * the message's msg_type extension, not from this value.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;

public class CardAttachment extends CustomAttachment{

    private String message;
    private String pic;
    private String content;
    private String app_name;
    /**
     * url is percent-decoded and opened when the card is tapped; when it is blank, message and
     * content open a detail screen instead.
     */
    private String url;


    /*name_cn	string	姓名
    name_en	string	英文
    company	string	公司
    title	string	职位*/
    private String name_cn;
    private String name_en;
    private String company;
    private String title;
    private String avatar;
    private String type_name;
    /**
     * app_logo and type_name are shown by the type-13 card layouts in MsgViewHolderCard.
     */
    private String app_logo;

    public String getApp_logo() {
        return app_logo;
    }

    public void setApp_logo(String app_logo) {
        this.app_logo = app_logo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getName_en() {
        return name_en;
    }

    public String getCompany() {
        return company;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getType_name() {
        return type_name;
    }


    /**
     * 10 is this attachment's type code for CustomAttachment; QuoteAttachment uses 11 and
     * CloudDiskFileAttachment uses 12.
     */
    public CardAttachment() {
        super(10);
    }

    @Override
    protected JSONObject packData() {
        // Every field is put, including null ones.
        JSONObject data = new JSONObject();
        data.put("message",message);
        data.put("pic",pic);
        data.put("content",content);
        data.put("app_name",app_name);
        data.put("url",url);
        data.put("name_cn",name_cn);
        data.put("name_en",name_en);
        data.put("company",company);
        data.put("title",title);
        data.put("avatar",avatar);
        data.put("type_name",type_name);
        data.put("app_logo",app_logo);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // fastjson's getString returns null for an absent key and turns non-string values into
        // strings, so a payload that lacks some keys still parses and leaves those fields null.
        message = data.getString("message");
        pic = data.getString("pic");
        content = data.getString("content");
        app_name = data.getString("app_name");
        url = data.getString("url");

        name_cn = data.getString("name_cn");
        name_en = data.getString("name_en");
        company = data.getString("company");
        title = data.getString("title");
        avatar = data.getString("avatar");
        type_name = data.getString("type_name");
        app_logo = data.getString("app_logo");
    }

    public String getMessage() {
        return message;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getUrl() {
        return url;
    }
}
