/*
 * Holds one message as three strings, message, content and ctime, and makes it Parcelable by
 * writing and reading them in the same fixed order.
 */
package com.lorvoza.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgItem implements Parcelable {

    private String message;
    private String content;
    private String ctime;

    public MsgItem() {
    }

    /**
     * Must read in the order writeToParcel writes: message, content, ctime. A Parcel has no names,
     * so a mismatch swaps values silently.
     */
    protected MsgItem(Parcel in) {
        this.message = in.readString();
        this.content = in.readString();
        this.ctime = in.readString();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    /**
     * No file descriptors are written, so the result is zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeString(this.content);
        dest.writeString(this.ctime);
    }

    /**
     * Android finds this public static CREATOR by name when reading a MsgItem from a Parcel.
     */
    public static final Parcelable.Creator<MsgItem> CREATOR = new Parcelable.Creator<MsgItem>() {
        @Override
        public MsgItem createFromParcel(Parcel source) {
            return new MsgItem(source);
        }

        @Override
        public MsgItem[] newArray(int size) {
            return new MsgItem[size];
        }
    };
}
