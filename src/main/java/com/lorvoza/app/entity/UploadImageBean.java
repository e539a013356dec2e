/*
 * Holds an upload response made of error_code, message and a nested UploadImageItem result, and
 * can travel through an Android Parcel. writeToParcel writes the two strings and then the nested
 * item. The Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.lorvoza.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上传图片的 bean
 */
public class UploadImageBean extends BaseBean implements Parcelable {
    String error_code;
    String message;
    UploadImageItem result;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UploadImageItem getResult() {
        return result;
    }

    public void setResult(UploadImageItem result) {
        this.result = result;
    }

    /**
     * Static accessor that returns the same CREATOR instance Android uses for unparcelling.
     */
    public static Creator<UploadImageBean> getCREATOR() {
        return CREATOR;
    }

    /**
     * The order here must match writeToParcel. readParcelable uses UploadImageItem's class loader
     * to find that class from the name writeParcelable recorded, then rebuilds the item through
     * its CREATOR.
     */
    protected UploadImageBean(Parcel in) {
        error_code = in.readString();
        message = in.readString();
        result = in.readParcelable(UploadImageItem.class.getClassLoader());
    }

    public UploadImageBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error_code);
        dest.writeString(message);
        dest.writeParcelable(result, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadImageBean> CREATOR = new Creator<UploadImageBean>() {
        @Override
        public UploadImageBean createFromParcel(Parcel in) {
            return new UploadImageBean(in);
        }

        @Override
        public UploadImageBean[] newArray(int size) {
            return new UploadImageBean[size];
        }
    };
}
