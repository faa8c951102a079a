/*
 * Pairs an id string with a tab string and can be passed between Android components as a
 * Parcelable. The Parcel constructor must read id and then tab, the same order in which
 * writeToParcel writes them. CREATOR rebuilds instances through that constructor.
 */
package com.pritatra.easylife.data.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

public class TechInfo implements android.os.Parcelable {
    private String id;
    private String tab;

    public TechInfo() {
    }

    /**
     * Reads the fields in writeToParcel's order; swapping the two reads would silently exchange id
     * and tab.
     */
    protected TechInfo(Parcel in) {
        id = in.readString();
        tab = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(tab);
    }

    public String getId() {
        return id;
    }

    public String getTab() {
        return tab;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public static final Creator<TechInfo> CREATOR = new Creator<TechInfo>() {
        @Override
        public TechInfo createFromParcel(Parcel in) {
            return new TechInfo(in);
        }

        @Override
        public TechInfo[] newArray(int size) {
            return new TechInfo[size];
        }
    };
}
