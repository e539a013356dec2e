/*
 * Holds a list of workbench groups, and both the bean and each group can travel through Android
 * Parcels. Each group has a name, a display flag, an id, a sort value, a type and a list of
 * MainPageItem members. writeToParcel writes the fields in a fixed order, and the protected Parcel
 * constructors read them back in exactly that order, with each CREATOR calling those constructors.
 * The outer bean nests the groups with writeTypedList and createTypedArrayList, so unparceling a
 * WorkBenchBean also rebuilds every group and its members.
 */
package com.lorvoza.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WorkBenchBean extends BaseBean implements Parcelable {

    private int error_code;
    private String message;
    private List<WorkBenchGroupItem> result;

    public WorkBenchBean() {
    }

    /**
     * Reads error_code, then message, then the group list, matching the write order in
     * writeToParcel; reordering either side would shift every later value. A null list written
     * with writeTypedList comes back as null.
     */
    protected WorkBenchBean(Parcel in) {
        this.error_code = in.readInt();
        this.message = in.readString();
        this.result = in.createTypedArrayList(WorkBenchGroupItem.CREATOR);
    }

    public int getError_code() {
        return error_code;
    }

    public List<WorkBenchGroupItem> getResult() {
        return result;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.error_code);
        dest.writeString(this.message);
        dest.writeTypedList(this.result);
    }

    /**
     * Lets Android rebuild beans from a Parcel and allocate typed arrays of them. The field must
     * stay public, static and named CREATOR for Android to find it.
     */
    public static final Parcelable.Creator<WorkBenchBean> CREATOR = new Parcelable.Creator<WorkBenchBean>() {
        @Override
        public WorkBenchBean createFromParcel(Parcel source) {
            return new WorkBenchBean(source);
        }

        @Override
        public WorkBenchBean[] newArray(int size) {
            return new WorkBenchBean[size];
        }
    };

    public static class WorkBenchGroupItem implements Parcelable {

        private String group_name;
        private int group_name_show;
        private int group_id;
        private int group_sort;
        private int group_type;
        private List<MainPageItem> members;

        public WorkBenchGroupItem() {
        }

        /**
         * Reads the five scalar fields and then members, in the same order writeToParcel writes
         * them. Each member is rebuilt through MainPageItem.CREATOR.
         */
        protected WorkBenchGroupItem(Parcel in) {
            this.group_name = in.readString();
            this.group_name_show = in.readInt();
            this.group_id = in.readInt();
            this.group_sort = in.readInt();
            this.group_type = in.readInt();
            this.members = in.createTypedArrayList(MainPageItem.CREATOR);
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public int getGroup_name_show() {
            return group_name_show;
        }

        public void setGroup_name_show(int group_name_show) {
            this.group_name_show = group_name_show;
        }

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public void setGroup_sort(int group_sort) {
            this.group_sort = group_sort;
        }

        public int getGroup_type() {
            return group_type;
        }

        public List<MainPageItem> getMembers() {
            return members;
        }

        public void setMembers(List<MainPageItem> members) {
            this.members = members;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.group_name);
            dest.writeInt(this.group_name_show);
            dest.writeInt(this.group_id);
            dest.writeInt(this.group_sort);
            dest.writeInt(this.group_type);
            dest.writeTypedList(this.members);
        }

        public static final Parcelable.Creator<WorkBenchGroupItem> CREATOR = new Parcelable.Creator<WorkBenchGroupItem>() {
            @Override
            public WorkBenchGroupItem createFromParcel(Parcel source) {
                return new WorkBenchGroupItem(source);
            }

            @Override
            public WorkBenchGroupItem[] newArray(int size) {
                return new WorkBenchGroupItem[size];
            }
        };
    }
}
