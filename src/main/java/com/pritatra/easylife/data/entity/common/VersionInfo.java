/*
 * Describes the newest app version and can be flattened into a Parcel and rebuilt from one. The
 * Parcel constructor, reached through CREATOR, rebuilds an instance by reading back exactly what
 * writeToParcel wrote.
 */
package com.pritatra.easylife.data.entity.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The newest app version. Parcelable, since it travels to the update screen in an Intent; the
 * parcel layout is version, versionDesc, fileUrl, isMustUpdate.
 */
public class VersionInfo implements Parcelable {
    private String version;
    private String versionDesc;
    private String fileUrl;
    /**
     * Compared as text: only the string "1" matches the note, while null or "0" do not.
     */
    private String isMustUpdate;// "1": the update is forced

    public VersionInfo() {
    }

    /**
     * Reads must follow the order of writeToParcel; swapping two lines here would silently put,
     * for example, the description into the file URL.
     */
    protected VersionInfo(Parcel in) {
        version = in.readString();
        versionDesc = in.readString();
        fileUrl = in.readString();
        isMustUpdate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(versionDesc);
        dest.writeString(fileUrl);
        dest.writeString(isMustUpdate);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getIsMustUpdate() {
        return isMustUpdate;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setIsMustUpdate(String isMustUpdate) {
        this.isMustUpdate = isMustUpdate;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    /**
     * Android finds this field by its exact name CREATOR to rebuild the object; renaming it breaks
     * unparcelling.
     */
    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };
}
