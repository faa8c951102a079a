package com.pritatra.easylife.data.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vehicle a servant can use.
 * Parcelable, since the selection screen returns a list of them in an Intent; the parcel layout
 * is id, then name.
 */
public class VehicleEntry implements Parcelable {
    private String id;
    private String name;

    public VehicleEntry() {
    }

    protected VehicleEntry(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static final Creator<VehicleEntry> CREATOR = new Creator<VehicleEntry>() {
        @Override
        public VehicleEntry createFromParcel(Parcel in) {
            return new VehicleEntry(in);
        }

        @Override
        public VehicleEntry[] newArray(int size) {
            return new VehicleEntry[size];
        }
    };
}
