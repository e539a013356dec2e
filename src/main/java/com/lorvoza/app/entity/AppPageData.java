/*
 * A Parcelable with no fields of its own. Writing puts nothing into the parcel and reading takes
 * nothing out, so a round trip gives a fresh empty instance.
 */
package com.lorvoza.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppPageData extends BaseData implements Parcelable {


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * This protected constructor is the only one declared, so code outside the package and its
     * subclasses gets instances through CREATOR.
     */
    protected AppPageData(Parcel in) {
    }

    public static final Parcelable.Creator<AppPageData> CREATOR = new Parcelable.Creator<AppPageData>() {
        public AppPageData createFromParcel(Parcel source) {
            return new AppPageData(source);
        }

        public AppPageData[] newArray(int size) {
            return new AppPageData[size];
        }
    };
}
