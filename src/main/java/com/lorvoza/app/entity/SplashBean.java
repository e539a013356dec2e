/*
 * Holds a homepage string and a list of SplashItem entries, and can travel through an Android
 * Parcel. writeToParcel writes homepage and then the list. The Parcel constructor, reached through
 * CREATOR, reads them back in that order.
 */
package com.lorvoza.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SplashBean extends BaseBean implements Parcelable{

    private String homepage;
    private List<SplashItem> menu;

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public List<SplashItem> getMenu() {
        return menu;
    }

    public void setMenu(List<SplashItem> menu) {
        this.menu = menu;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.homepage);
        dest.writeList(this.menu);
    }

    public SplashBean() {
    }

    /**
     * Reads in writeToParcel's order. The list is created before readList fills it, so menu is a
     * non-null list after unparcelling. The SplashItem class loader lets the Parcel resolve each
     * element's class.
     */
    protected SplashBean(Parcel in) {
        this.homepage = in.readString();
        this.menu = new ArrayList<SplashItem>();
        in.readList(this.menu, SplashItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<SplashBean> CREATOR = new Parcelable.Creator<SplashBean>() {
        @Override
        public SplashBean createFromParcel(Parcel source) {
            return new SplashBean(source);
        }

        @Override
        public SplashBean[] newArray(int size) {
            return new SplashBean[size];
        }
    };
}
