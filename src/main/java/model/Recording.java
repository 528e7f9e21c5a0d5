/*
 * Mutable data holder for one recording that can be passed between screens as a Parcelable.
 * writeToParcel and CREATOR must keep the same field order: id, name, path, length, time.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved recording: a row of RecordingDatabase, handed to PlayerActivity as the
 * "recording_item" extra. length and time are in milliseconds.
 */
public final class Recording implements Parcelable {
    public int id;
    public String name;
    public String filePath;
    public int length;
    public long time;

    public Recording(int id, String name, String filePath, int length, long time) {
        this.id = id;
        this.name = name;
        this.filePath = filePath;
        this.length = length;
        this.time = time;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // This order must match the reads in createFromParcel. Swapping two writes of the same
        // type would silently swap their values.
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(filePath);
        parcel.writeInt(length);
        parcel.writeLong(time);
    }

    public static final Creator<Recording> CREATOR = new Creator<Recording>() {
        @Override
        public Recording createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the reads happen in the order they were
            // written.
            return new Recording(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readLong());
        }

        @Override
        public Recording[] newArray(int size) {
            return new Recording[size];
        }
    };
}
