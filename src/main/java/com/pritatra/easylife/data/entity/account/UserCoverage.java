/*
 * Holds one service-coverage place as five strings: province, city and area codes, a place name
 * and a coverage id. It can be passed as a Parcelable, where writeToParcel and the Parcel
 * constructor keep all five fields in one shared order, or through Java serialization, which
 * carries the same fields. The getters and setters store values without any checks.
 */
package com.pritatra.easylife.data.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserCoverage implements Parcelable, Serializable {
    private String provinceCode;
    private String cityCode;
    private String areaCode;
    private String placeName;
    /**
     * Unlike the three codes and the place name, this id belongs to the coverage record itself;
     * the Parcel carries it last.
     */
    private String servantCoverageId;

    public UserCoverage() {
    }

    /**
     * Reads the five strings in writeToParcel's order. They are all strings, so a mismatch would
     * not fail: it would quietly swap values, for example a city code into the province field.
     */
    protected UserCoverage(Parcel in) {
        provinceCode = in.readString();
        cityCode = in.readString();
        areaCode = in.readString();
        placeName = in.readString();
        servantCoverageId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provinceCode);
        dest.writeString(cityCode);
        dest.writeString(areaCode);
        dest.writeString(placeName);
        dest.writeString(servantCoverageId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the framework to build instances through the protected Parcel constructor and to
     * allocate arrays of them.
     */
    public static final Creator<UserCoverage> CREATOR = new Creator<UserCoverage>() {
        @Override
        public UserCoverage createFromParcel(Parcel in) {
            return new UserCoverage(in);
        }

        @Override
        public UserCoverage[] newArray(int size) {
            return new UserCoverage[size];
        }
    };

    public String getAreaCode() {
        return areaCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getServantCoverageId() {
        return servantCoverageId;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setServantCoverageId(String servantCoverageId) {
        this.servantCoverageId = servantCoverageId;
    }
}
