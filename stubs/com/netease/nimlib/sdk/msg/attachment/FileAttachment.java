// Stand-in for the NetEase NIM SDK: a file sent as a message (local path, name, size).
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAttachment implements MsgAttachment {
    protected String path;
    protected long size;
    protected String displayName;
    protected String extension;
    protected String url;

    public FileAttachment() {
    }

    public FileAttachment(String attach) {
        fromJson(attach);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected void save(JSONObject json) throws JSONException {
    }

    protected void load(JSONObject json) {
    }

    /**
     * The send flag is ignored in this stub, so the local path goes into the JSON even when it is
     * built for sending; the SDK uses the flag to tell JSON for sending from JSON kept locally.
     */
    @Override
    public String toJson(boolean send) {
        try {
            JSONObject json = new JSONObject();
            json.put("path", path);
            json.put("size", size);
            json.put("name", displayName);
            json.put("ext", extension);
            json.put("url", url);
            save(json);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void fromJson(String attach) {
        try {
            JSONObject json = new JSONObject(attach);
            path = json.optString("path", null);
            size = json.optLong("size");
            displayName = json.optString("name", null);
            extension = json.optString("ext", null);
            url = json.optString("url", null);
            load(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
