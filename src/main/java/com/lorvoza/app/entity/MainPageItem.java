/*
 * Describes one app entry and makes it Parcelable. Seventeen fields, including a nested RunInfo
 * that in turn holds an AppManifestBean, are written and read in a fixed order, so the whole tree
 * can cross a Parcel. Setters cover only scheme, app_id, name, member_type, isAddedToMyAppList,
 * saveTime and run_info; the rest are read-only.
 */
package com.lorvoza.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MainPageItem implements Parcelable {

    private String scheme;
    private int app_id;
    private String name;
    private int member_type;
    private String avatar;
    /**
     * Kept as an int rather than a boolean. The class assigns no meaning to its values, and it
     * crosses the Parcel with readInt and writeInt.
     */
    private int isAddedToMyAppList;
    private String creator;
    private String summary;
    /**
     * saveTime is a long and must be moved with readLong and writeLong; using the int calls would
     * misalign every later field.
     */
    private long saveTime;
    private String author;
    private String author_id;
    private String catalog_id;
    private String catalog_name;
    private String sort;
    private String status;
    private String url;
    /**
     * Nested Parcelable that may be null, since writeParcelable writes a null marker and
     * readParcelable then returns null.
     */
    private RunInfo run_info;

    /**
     * Leaves all fields null or 0 until a parser or the setters fill them.
     */
    public MainPageItem() {
    }

    /**
     * Reads the seventeen fields in the same order writeToParcel writes them. A Parcel stores no
     * names, so adding or reordering a field means changing both methods together.
     */
    protected MainPageItem(Parcel in) {
        this.scheme = in.readString();
        this.app_id = in.readInt();
        this.name = in.readString();
        this.member_type = in.readInt();
        this.avatar = in.readString();
        this.isAddedToMyAppList = in.readInt();
        this.creator = in.readString();
        this.summary = in.readString();
        this.saveTime = in.readLong();
        this.author = in.readString();
        this.author_id = in.readString();
        this.catalog_id = in.readString();
        this.catalog_name = in.readString();
        this.sort = in.readString();
        this.status = in.readString();
        this.url = in.readString();
        // RunInfo's class loader is passed so Android can resolve the nested class; the
        // framework's default loader may not see app classes.
        this.run_info = in.readParcelable(RunInfo.class.getClassLoader());
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMember_type() {
        return member_type;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIsAddedToMyAppList() {
        return isAddedToMyAppList;
    }

    public void setIsAddedToMyAppList(int isAddedToMyAppList) {
        this.isAddedToMyAppList = isAddedToMyAppList;
    }

    public String getCreator() {
        return creator;
    }

    public String getSummary() {
        return summary;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public String getCatalog_id() {
        return catalog_id;
    }

    public String getCatalog_name() {
        return catalog_name;
    }

    public String getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public RunInfo getRun_info() {
        return run_info;
    }

    public void setRun_info(RunInfo run_info) {
        this.run_info = run_info;
    }

    /**
     * No file descriptors are written, so the result is zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.scheme);
        dest.writeInt(this.app_id);
        dest.writeString(this.name);
        dest.writeInt(this.member_type);
        dest.writeString(this.avatar);
        dest.writeInt(this.isAddedToMyAppList);
        dest.writeString(this.creator);
        dest.writeString(this.summary);
        dest.writeLong(this.saveTime);
        dest.writeString(this.author);
        dest.writeString(this.author_id);
        dest.writeString(this.catalog_id);
        dest.writeString(this.catalog_name);
        dest.writeString(this.sort);
        dest.writeString(this.status);
        dest.writeString(this.url);
        // flags are passed on so the nested RunInfo receives the same write hints.
        dest.writeParcelable(this.run_info, flags);
    }

    /**
     * Android finds this public static CREATOR by name to unmarshal instances, so renaming or
     * removing it breaks reading from a Parcel.
     */
    public static final Parcelable.Creator<MainPageItem> CREATOR = new Parcelable.Creator<MainPageItem>() {
        @Override
        public MainPageItem createFromParcel(Parcel source) {
            return new MainPageItem(source);
        }

        @Override
        public MainPageItem[] newArray(int size) {
            return new MainPageItem[size];
        }
    };

    /**
     * Holds how the app is run: a run type, an md5 value, an h5_url, a manifest string, the
     * manifest JSON and an AppManifestBean. It is Parcelable in its own right, and every field has
     * a setter.
     */
    public static class RunInfo implements Parcelable {

        private String run_type;
        private String md5;
        private String h5_url;
        private String manifest;
        /**
         * The class keeps the JSON string and the AppManifestBean independently, so setting one
         * does not update the other.
         */
        private String appManifestJson;
        private AppManifestBean appManifestBean;

        public RunInfo() {
        }

        /**
         * Reads the six fields in writeToParcel's order; appManifestBean is read with its own
         * class loader for the same reason as run_info in MainPageItem.
         */
        protected RunInfo(Parcel in) {
            this.run_type = in.readString();
            this.md5 = in.readString();
            this.h5_url = in.readString();
            this.manifest = in.readString();
            this.appManifestJson = in.readString();
            // AppManifestBean must be Parcelable for this call and writeParcelable to compile, and
            // a null value round-trips as null.
            this.appManifestBean = in.readParcelable(AppManifestBean.class.getClassLoader());
        }

        public String getRun_type() {
            return run_type;
        }

        public void setRun_type(String run_type) {
            this.run_type = run_type;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getH5_url() {
            return h5_url;
        }

        public void setH5_url(String h5_url) {
            this.h5_url = h5_url;
        }

        public String getManifest() {
            return manifest;
        }

        public void setManifest(String manifest) {
            this.manifest = manifest;
        }

        public String getAppManifestJson() {
            return appManifestJson;
        }

        public void setAppManifestJson(String appManifestJson) {
            this.appManifestJson = appManifestJson;
        }

        public AppManifestBean getAppManifestBean() {
            return appManifestBean;
        }

        public void setAppManifestBean(AppManifestBean appManifestBean) {
            this.appManifestBean = appManifestBean;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Keep this order in step with the RunInfo Parcel constructor.
            dest.writeString(this.run_type);
            dest.writeString(this.md5);
            dest.writeString(this.h5_url);
            dest.writeString(this.manifest);
            dest.writeString(this.appManifestJson);
            dest.writeParcelable(this.appManifestBean, flags);
        }

        /**
         * Lets the framework rebuild RunInfo both at top level and inside MainPageItem's
         * readParcelable.
         */
        public static final Parcelable.Creator<RunInfo> CREATOR = new Parcelable.Creator<RunInfo>() {
            @Override
            public RunInfo createFromParcel(Parcel source) {
                return new RunInfo(source);
            }

            @Override
            public RunInfo[] newArray(int size) {
                return new RunInfo[size];
            }
        };
    }
}
