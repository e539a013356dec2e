/*
 * Makes the login account data Parcelable so it can be written to and rebuilt from a Parcel. The
 * Parcel constructor and writeToParcel move the same thirteen fields in the same order, and
 * CREATOR rebuilds instances. Only user_name and extra_info have setters.
 */
package com.lorvoza.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The login reply's account data: tokens, user and device ids.
 */
public class LoginForNativeData implements Parcelable {
    private String user_name;
    private String access_token;
    private String refresh_token;
    private String client_id;
    private String scope;
    private String state;
    private String user;
    private int user_id;
    private String email;
    private String device_id;
    private int checked_phone;
    private String epp_device_id;
    /**
     * transient keeps extra_info out of Java serialization and, in Gson's default setup, out of
     * JSON parsing, so it is set in code through setExtra_info. It still travels through
     * writeToParcel and the Parcel constructor.
     */
    private transient String extra_info;

    /**
     * Leaves every field null or 0 until a parser or setter fills it.
     */
    public LoginForNativeData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * any change in one method must be mirrored in the other, or values shift into the wrong
     * fields.
     */
    protected LoginForNativeData(Parcel in) {
        this.user_name = in.readString();
        this.access_token = in.readString();
        this.refresh_token = in.readString();
        this.client_id = in.readString();
        this.scope = in.readString();
        this.state = in.readString();
        this.user = in.readString();
        // readInt here pairs with writeInt for user_id; reading it with a different type would
        // misalign every later field.
        this.user_id = in.readInt();
        this.email = in.readString();
        this.device_id = in.readString();
        this.checked_phone = in.readInt();
        this.epp_device_id = in.readString();
        this.extra_info = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_name);
        dest.writeString(this.access_token);
        dest.writeString(this.refresh_token);
        dest.writeString(this.client_id);
        dest.writeString(this.scope);
        dest.writeString(this.state);
        dest.writeString(this.user);
        dest.writeInt(this.user_id);
        dest.writeString(this.email);
        dest.writeString(this.device_id);
        dest.writeInt(this.checked_phone);
        dest.writeString(this.epp_device_id);
        dest.writeString(this.extra_info);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The Android framework looks up this static CREATOR field by name to rebuild instances, so it
     * must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<LoginForNativeData> CREATOR = new Parcelable.Creator<LoginForNativeData>() {
        public LoginForNativeData createFromParcel(Parcel source) {
            return new LoginForNativeData(source);
        }

        public LoginForNativeData[] newArray(int size) {
            return new LoginForNativeData[size];
        }
    };

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getScope() {
        return scope;
    }

    public String getState() {
        return state;
    }

    public String getUser() {
        return user;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getEmail() {
        return email;
    }

    public String getDevice_id() {
        return device_id;
    }

    public int getChecked_phone() {
        return checked_phone;
    }

    public String getEpp_device_id() {
        return epp_device_id;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }
}
