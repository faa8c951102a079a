package com.pritatra.easylife.data.entity.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a push asks the app to do. Parcelable, since the notification hands it to MainActivity in
 * an Intent; the parcel layout is openType, then sources.
 */
public class PushContentInfo implements Parcelable {
    private String openType;// 2: auth status changed, 3: orders changed
    private String sources;

    public PushContentInfo() {
    }

    protected PushContentInfo(Parcel in) {
        openType = in.readString();
        sources = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openType);
        dest.writeString(sources);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOpenType() {
        return openType;
    }

    public String getSources() {
        return sources;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public static final Creator<PushContentInfo> CREATOR = new Creator<PushContentInfo>() {
        @Override
        public PushContentInfo createFromParcel(Parcel in) {
            return new PushContentInfo(in);
        }

        @Override
        public PushContentInfo[] newArray(int size) {
            return new PushContentInfo[size];
        }
    };
}
