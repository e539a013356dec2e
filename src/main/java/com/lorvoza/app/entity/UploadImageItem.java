/*
 * Holds a file_path and a message for one uploaded image, and is written inside UploadImageBean's
 * parcel. writeToParcel and the Parcel constructor both use the same order: file_path first, then
 * message.
 */
package com.lorvoza.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadImageItem extends BaseItem implements Parcelable {
    String file_path;
    String message;

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static Creator<UploadImageItem> getCREATOR() {
        return CREATOR;
    }

    /**
     * This is the only declared constructor. Both fields are strings, so swapping these reads
     * against writeToParcel would silently exchange path and message rather than fail.
     */
    protected UploadImageItem(Parcel in) {
        file_path = in.readString();
        message= in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file_path);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadImageItem> CREATOR = new Creator<UploadImageItem>() {
        @Override
        public UploadImageItem createFromParcel(Parcel in) {
            return new UploadImageItem(in);
        }

        @Override
        public UploadImageItem[] newArray(int size) {
            return new UploadImageItem[size];
        }
    };
}
