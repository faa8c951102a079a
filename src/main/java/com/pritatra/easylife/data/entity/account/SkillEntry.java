package com.pritatra.easylife.data.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A skill a servant can hold.
 * Parcelable, since the selection screen returns a list of them in an Intent; the parcel layout
 * is id, then name.
 */
public class SkillEntry implements Parcelable {
    private String id;
    private String name;

    public SkillEntry() {
    }

    protected SkillEntry(Parcel in) {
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

    public static final Creator<SkillEntry> CREATOR = new Creator<SkillEntry>() {
        @Override
        public SkillEntry createFromParcel(Parcel in) {
            return new SkillEntry(in);
        }

        @Override
        public SkillEntry[] newArray(int size) {
            return new SkillEntry[size];
        }
    };
}
