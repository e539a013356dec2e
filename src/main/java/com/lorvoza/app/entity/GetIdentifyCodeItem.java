/*
 * The result payload for an identify code: a message, an int data value and a random_key string,
 * sent as a Parcelable. The fields go to and from the parcel in the order message, data,
 * random_key.
 */
package com.lorvoza.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GetIdentifyCodeItem extends BaseItem implements Parcelable {

    String message;
    /**
     * An int, so an absent value reads as 0.
     */
    int data;
    String random_key;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public String getRandom_key() {
        return random_key;
    }

    public void setRandom_key(String random_key) {
        this.random_key = random_key;
    }

    /**
     * The only constructor, and it is protected, so code outside the package and its subclasses
     * gets instances through CREATOR. The reads follow the writeToParcel order.
     */
    protected GetIdentifyCodeItem(Parcel in) {
        this.message = in.readString();
        this.data = in.readInt();
        this.random_key = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the constructor: string, int, string. Reordering would read the int from a
        // string slot.
        dest.writeString(this.message);
        dest.writeInt(this.data);
        dest.writeString(this.random_key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name to rebuild an item, including when an enclosing bean calls
     * readParcelable.
     */
    public static final Parcelable.Creator<GetIdentifyCodeItem> CREATOR = new Parcelable.Creator<GetIdentifyCodeItem>() {
        public GetIdentifyCodeItem createFromParcel(Parcel source) {
            return new GetIdentifyCodeItem(source);
        }

        public GetIdentifyCodeItem[] newArray(int size) {
            return new GetIdentifyCodeItem[size];
        }
    };
}
