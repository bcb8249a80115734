/*
 * Wraps one long value so it can be passed between Android components through a Parcel.
 */
package ru.rallerel.gelios_core.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RealmLong implements Parcelable {

    private long val;

    public RealmLong() {
    }

    public RealmLong(long val) {
        this.val = val;
    }

    public long getVal() {
        return val;
    }

    public void setVal(long val) {
        this.val = val;
    }

    /**
     * Reads back the single long in the same position writeToParcel wrote it. Adding a field needs
     * matching order in both methods.
     */
    public RealmLong(Parcel in) {
        val = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(val);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel and to allocate
     * arrays of them.
     */
    public static final Creator<RealmLong> CREATOR = new Creator<RealmLong>() {
        @Override
        public RealmLong createFromParcel(Parcel in) {
            return new RealmLong(in);
        }

        @Override
        public RealmLong[] newArray(int size) {
            return new RealmLong[size];
        }
    };

}
