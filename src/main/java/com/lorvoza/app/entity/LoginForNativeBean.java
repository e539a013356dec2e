/*
 * The response envelope for a login request: an int error code, a message and a nested
 * LoginForNativeItem result, sent as a Parcelable. The nested item is written with writeParcelable
 * and rebuilt by its own CREATOR when readParcelable runs.
 */
package com.lorvoza.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginForNativeBean extends BaseBean implements Parcelable {

    int error_code;
    String message;
    LoginForNativeItem result;

    public LoginForNativeBean() {
    }

    /**
     * Reads in the order that writeToParcel writes. LoginForNativeItem's class loader lets the
     * parcel locate that class for the nested result.
     */
    protected LoginForNativeBean(Parcel in) {
        this.error_code = in.readInt();
        this.message = in.readString();
        this.result = in.readParcelable(LoginForNativeItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order error code, message, result must stay in step with the Parcel constructor.
        dest.writeInt(this.error_code);
        dest.writeString(this.message);
        dest.writeParcelable(this.result, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name when it rebuilds the bean from a Parcel.
     */
    public static final Parcelable.Creator<LoginForNativeBean> CREATOR = new Parcelable.Creator<LoginForNativeBean>() {
        public LoginForNativeBean createFromParcel(Parcel source) {
            return new LoginForNativeBean(source);
        }

        public LoginForNativeBean[] newArray(int size) {
            return new LoginForNativeBean[size];
        }
    };

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public LoginForNativeItem getResult() {
        return result;
    }

    public void setResult(LoginForNativeItem result) {
        this.result = result;
    }
}
