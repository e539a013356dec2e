/*
 * The login result payload: a message string and a nested LoginForNativeData. Both are sent as a
 * Parcelable, with the message first and the nested data second.
 */
package com.lorvoza.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginForNativeItem extends BaseItem implements Parcelable {

    String message;
    LoginForNativeData data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public LoginForNativeData getData() {
        return data;
    }

    public void setData(LoginForNativeData data) {
        this.data = data;
    }

    /**
     * The only constructor, and it is protected. It reads the message and then the nested data
     * with LoginForNativeData's class loader, mirroring writeToParcel.
     */
    protected LoginForNativeItem(Parcel in) {
        this.message = in.readString();
        this.data = in.readParcelable(LoginForNativeData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        // writeParcelable requires LoginForNativeData to be Parcelable too. A null data field is
        // written as null and read back as null.
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name, for example when LoginForNativeBean reads its nested
     * result.
     */
    public static final Parcelable.Creator<LoginForNativeItem> CREATOR = new Parcelable.Creator<LoginForNativeItem>() {
        public LoginForNativeItem createFromParcel(Parcel source) {
            return new LoginForNativeItem(source);
        }

        public LoginForNativeItem[] newArray(int size) {
            return new LoginForNativeItem[size];
        }
    };
}
