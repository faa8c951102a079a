/*
 * Holds a user's verification submission: a real name, the faceImg, backImg and handheldImg
 * strings, an ID number and a rejection reason. It is passed between components as a Parcelable.
 * writeToParcel and the Parcel constructor handle five of the six fields in one shared order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.pritatra.easylife.data.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAuthEntry implements Parcelable {
    private String realName;
    private String faceImg;
    private String backImg;
    private String handheldImg;
    private String idcard;
    /**
     * Neither writeToParcel nor the Parcel constructor handles this field, so an instance rebuilt
     * from a Parcel always has it null.
     */
    private String rejectReason;

    public UserAuthEntry() {
    }

    /**
     * Reads the five parcelled strings in the order writeToParcel writes them. A Parcel stores no
     * names, so any mismatch moves values into the wrong fields.
     */
    protected UserAuthEntry(Parcel in) {
        realName = in.readString();
        faceImg = in.readString();
        backImg = in.readString();
        handheldImg = in.readString();
        idcard = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realName);
        dest.writeString(faceImg);
        dest.writeString(backImg);
        dest.writeString(handheldImg);
        dest.writeString(idcard);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBackImg() {
        return backImg;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public String getHandheldImg() {
        return handheldImg;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getRealName() {
        return realName;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }

    public void setHandheldImg(String handheldImg) {
        this.handheldImg = handheldImg;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    /**
     * Used by the framework to build instances through the protected Parcel constructor and to
     * allocate arrays of them.
     */
    public static final Creator<UserAuthEntry> CREATOR = new Creator<UserAuthEntry>() {
        @Override
        public UserAuthEntry createFromParcel(Parcel in) {
            return new UserAuthEntry(in);
        }

        @Override
        public UserAuthEntry[] newArray(int size) {
            return new UserAuthEntry[size];
        }
    };
}
