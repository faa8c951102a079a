/*
 * Describes a certificate entry, made of a name, ids, brand fields, two cover strings and an int
 * flag, together with the servant's own certificate number, validity dates and cover. Instances
 * move in two ways. As a Parcelable, writeToParcel and the Parcel constructor carry only the first
 * eight fields, in one fixed order. As a Java Serializable, every non-static, non-transient field
 * is carried, including the servant fields. The getters and setters only store and return values
 * and do no checking.
 */
package com.pritatra.easylife.data.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserCertificate implements Parcelable, Serializable {
    private String name;
    private String coverImgYes;
    private String id;
    private String coverImgNo;
    /**
     * A plain int; this class neither limits its range nor links it to coverImgYes or coverImgNo.
     */
    private int yesOrNo;

    private String productBrandId;
    private String productBrandName;

    private String certificateId;

    /**
     * The servant's own copy of the certificate (number, validity, cover). These are not part of
     * the parcel layout.
     */
    private String servantCertificateId;
    private String servantCertificateNo;
    /**
     * Both dates are longs whose unit this class does not fix. They stay zero on an instance
     * rebuilt from a Parcel, and nothing checks that expiryDate comes after effectiveDate.
     */
    private long effectiveDate;
    private long expiryDate;
    private String coverImg;

    public UserCertificate() {
    }

    /**
     * Reads the eight parcelled fields in writeToParcel's order. Because an int sits among the
     * strings, a misplaced read would misread the bytes as the wrong type and throw off every
     * later field.
     */
    protected UserCertificate(Parcel in) {
        name = in.readString();
        coverImgYes = in.readString();
        id = in.readString();
        coverImgNo = in.readString();
        yesOrNo = in.readInt();
        productBrandId = in.readString();
        productBrandName = in.readString();
        certificateId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here has to be read at the same position in the Parcel constructor, or the
     * layouts stop matching.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(coverImgYes);
        dest.writeString(id);
        dest.writeString(coverImgNo);
        dest.writeInt(yesOrNo);
        dest.writeString(productBrandId);
        dest.writeString(productBrandName);
        dest.writeString(certificateId);
    }

    public String getCertificateId() {
        return certificateId;
    }

    public String getCoverImgNo() {
        return coverImgNo;
    }

    public String getCoverImgYes() {
        return coverImgYes;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProductBrandId() {
        return productBrandId;
    }

    public String getProductBrandName() {
        return productBrandName;
    }

    public int getYesOrNo() {
        return yesOrNo;
    }

    public void setCertificateId(String certificateId) {
        this.certificateId = certificateId;
    }

    public void setCoverImgNo(String coverImgNo) {
        this.coverImgNo = coverImgNo;
    }

    public void setCoverImgYes(String coverImgYes) {
        this.coverImgYes = coverImgYes;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductBrandId(String productBrandId) {
        this.productBrandId = productBrandId;
    }

    public void setProductBrandName(String productBrandName) {
        this.productBrandName = productBrandName;
    }

    public void setYesOrNo(int yesOrNo) {
        this.yesOrNo = yesOrNo;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public long getEffectiveDate() {
        return effectiveDate;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public String getServantCertificateId() {
        return servantCertificateId;
    }

    public String getServantCertificateNo() {
        return servantCertificateNo;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setEffectiveDate(long effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setServantCertificateId(String servantCertificateId) {
        this.servantCertificateId = servantCertificateId;
    }

    public void setServantCertificateNo(String servantCertificateNo) {
        this.servantCertificateNo = servantCertificateNo;
    }

    /**
     * Used by the framework to build instances through the protected Parcel constructor and to
     * allocate arrays of them.
     */
    public static final Creator<UserCertificate> CREATOR = new Creator<UserCertificate>() {
        @Override
        public UserCertificate createFromParcel(Parcel in) {
            return new UserCertificate(in);
        }

        @Override
        public UserCertificate[] newArray(int size) {
            return new UserCertificate[size];
        }
    };
}
