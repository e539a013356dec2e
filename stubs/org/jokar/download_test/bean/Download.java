// Stand-in for org.jokar.download_test's Download bean: how far a package download has got, sent
// with the "message_progress" broadcast.
package org.jokar.download_test.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Download implements Parcelable {

    private final int progress;
    private final long currentFileSize;
    private final long totalFileSize;

    public Download(int progress, long currentFileSize, long totalFileSize) {
        this.progress = progress;
        this.currentFileSize = currentFileSize;
        this.totalFileSize = totalFileSize;
    }

    protected Download(Parcel in) {
        progress = in.readInt();
        currentFileSize = in.readLong();
        totalFileSize = in.readLong();
    }

    /** Percent, 0 to 100. */
    public int getProgress() {
        return progress;
    }

    public long getCurrentFileSize() {
        return currentFileSize;
    }

    /** -1 while the server has not said. */
    public long getTotalFileSize() {
        return totalFileSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
        dest.writeLong(currentFileSize);
        dest.writeLong(totalFileSize);
    }

    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel source) {
            return new Download(source);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };
}
