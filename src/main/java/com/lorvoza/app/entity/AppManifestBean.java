/*
 * Carries five strings (repository, current, md5, uuid and main) and implements Parcelable so
 * instances can be passed between Android components. A Parcel is read by position, so
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.lorvoza.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppManifestBean extends BaseBean implements Parcelable{

    String repository;
    String current;
    String md5;
    String uuid;
    String main;

    public String getRepository() {
        return repository;
    }

    public void setRepository(String repository) {
        this.repository = repository;
    }

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order repository, current, md5, uuid, main must match the reading constructor.
        // Swapping two writes would swap those values without any error.
        dest.writeString(this.repository);
        dest.writeString(this.current);
        dest.writeString(this.md5);
        dest.writeString(this.uuid);
        dest.writeString(this.main);
    }

    public AppManifestBean() {
    }

    /**
     * Called only by CREATOR to rebuild an instance from a parcel written by writeToParcel.
     */
    protected AppManifestBean(Parcel in) {
        this.repository = in.readString();
        this.current = in.readString();
        this.md5 = in.readString();
        this.uuid = in.readString();
        this.main = in.readString();
    }

    /**
     * Android finds this static field by name when it rebuilds instances from a Parcel.
     */
    public static final Creator<AppManifestBean> CREATOR = new Creator<AppManifestBean>() {
        public AppManifestBean createFromParcel(Parcel source) {
            return new AppManifestBean(source);
        }

        public AppManifestBean[] newArray(int size) {
            return new AppManifestBean[size];
        }
    };
}
