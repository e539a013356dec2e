package com.lorvoza.app.entity;

import com.google.gson.JsonElement;

/**
 * A BaseBean that keeps the whole response as JSON instead of parsing it into a bean.
 */
public class BaseBeanForJsonString extends BaseBean {

    private JsonElement jsonElement;

    public JsonElement getJsonElement() {
        return jsonElement;
    }

    public void setJsonElement(JsonElement jsonElement) {
        this.jsonElement = jsonElement;
    }
}
