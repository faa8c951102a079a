/*
 * Wraps a list of photo URLs so it can be written to a Parcel and rebuilt from one through CREATOR
 * and the Parcel constructor.
 */
package com.pritatra.easylife.data.entity.file;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The photo URLs the photo pager shows. Parcelable, since it travels to the pager in an Intent.
 */
public class PhotoPagerInfo implements Parcelable {
    private List<String> photoList;

    public PhotoPagerInfo() {
    }

    protected PhotoPagerInfo(Parcel in) {
        // createStringArrayList gives a new ArrayList, or null when a null list was written, so a
        // null photoList survives the round trip as null.
        photoList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(photoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getPhotoList() {
        return photoList;
    }

    /**
     * Stores the given list without copying it.
     */
    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    public static final Creator<PhotoPagerInfo> CREATOR = new Creator<PhotoPagerInfo>() {
        @Override
        public PhotoPagerInfo createFromParcel(Parcel in) {
            return new PhotoPagerInfo(in);
        }

        @Override
        public PhotoPagerInfo[] newArray(int size) {
            return new PhotoPagerInfo[size];
        }
    };
}
