/*
 * Carries one servant's profile as a mutable bean: identity and contact strings, verification
 * image references, status flags kept as ints, place codes and six lists of related entries. Every
 * field sits behind a getter and setter pair that only stores or returns the value, with no
 * validation, defaults or copying. Until set, the int flags read 0 and the string and list fields
 * read null, so readers must treat a null list as empty.
 */
package com.pritatra.easylife.data.entity.account;

import java.util.List;

/**
 * A servant as the server sends it: the signed-in user (UserSession, stored as JSON by
 * UserInfoStore) and the entries of servant lists. Plain bean; fastjson fills it through the
 * setters.
 */
public class UserInfo {
    private String servantId;
    /**
     * The token lives in the same object as the profile fields, so whatever persists or sends the
     * whole object includes it.
     */
    private String token;
    private String mobile;
    private String realName;
    private String name;
    private String avatar;
    /**
     * Age is a string, not a number; any arithmetic on it needs parsing first, which fails on an
     * empty or non-numeric value.
     */
    private String age;
    private String idCard;
    private String faceImg;
    private String backImg;
    private String handheldImg;
    private String failReason;
    /**
     * When unset this stays 0, a value the note beside it does not name.
     */
    private int hasAuth;// 1: in review, 3: authenticated
    private int hasOrder;
    /**
     * An unset value of 0 matches none of the listed types.
     */
    private int userType;// 1, 2: servant; 3: manager
    private int baseknowStatus;// 0: not tested, 1: failed, 2: passed
    private String provinceCode;
    private String cityCode;
    private String placeCode;
    private String placeName;
    private String address;
    private String remarks;
    private String inviteCode;
    /**
     * The score is kept as text, so comparing two scores as strings orders them by characters:
     * "95" sorts after "700".
     */
    private String zhimaCreditScore;
    private int hasReceive;// 1: an invite red envelope waits
    private int hasGeneralRedEnvelope;// 1: a general red envelope waits
    /**
     * The six lists below are stored and returned as the very objects given, never copied; a
     * caller that changes a returned list changes this object's state.
     */
    private List<UserRedEnvelope> userRedEnvelopeVoList;
    private List<UserCertificate> certificateVoList;
    private List<UserCoverage> servantCoverageVoList;
    private List<JobEntry> servantJobList;
    private List<SkillEntry> servantSkillList;
    private List<VehicleEntry> servantVehicleList;

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBackImg() {
        return backImg;
    }

    public int getBaseknowStatus() {
        return baseknowStatus;
    }

    /**
     * Returns the stored list itself, or null when none was set.
     */
    public List<UserCertificate> getCertificateVoList() {
        return certificateVoList;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public String getFailReason() {
        return failReason;
    }

    public String getHandheldImg() {
        return handheldImg;
    }

    /**
     * Passes the raw int through with no mapping; compare it against the values in the field's
     * note.
     */
    public int getHasAuth() {
        return hasAuth;
    }

    public int getHasGeneralRedEnvelope() {
        return hasGeneralRedEnvelope;
    }

    public int getHasOrder() {
        return hasOrder;
    }

    public int getHasReceive() {
        return hasReceive;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPlaceCode() {
        return placeCode;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getRealName() {
        return realName;
    }

    public String getRemarks() {
        return remarks;
    }

    public List<UserCoverage> getServantCoverageVoList() {
        return servantCoverageVoList;
    }

    /**
     * Returns the id unchecked; nothing here ties it to token or mobile, so the fields can be set
     * to belong to different servants.
     */
    public String getServantId() {
        return servantId;
    }

    public List<JobEntry> getServantJobList() {
        return servantJobList;
    }

    public List<SkillEntry> getServantSkillList() {
        return servantSkillList;
    }

    public List<VehicleEntry> getServantVehicleList() {
        return servantVehicleList;
    }

    public String getToken() {
        return token;
    }

    /**
     * Gives the envelope entries, each with its own status; the hasReceive and
     * hasGeneralRedEnvelope ints are kept apart and are not derived from this list.
     */
    public List<UserRedEnvelope> getUserRedEnvelopeVoList() {
        return userRedEnvelopeVoList;
    }

    public int getUserType() {
        return userType;
    }

    public String getZhimaCreditScore() {
        return zhimaCreditScore;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public void setBaseknowStatus(int baseknowStatus) {
        this.baseknowStatus = baseknowStatus;
    }

    /**
     * Stores the list reference as given, so later changes to it by the caller show through here.
     */
    public void setCertificateVoList(List<UserCertificate> certificateVoList) {
        this.certificateVoList = certificateVoList;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setHandheldImg(String handheldImg) {
        this.handheldImg = handheldImg;
    }

    public void setHasAuth(int hasAuth) {
        this.hasAuth = hasAuth;
    }

    public void setHasGeneralRedEnvelope(int hasGeneralRedEnvelope) {
        this.hasGeneralRedEnvelope = hasGeneralRedEnvelope;
    }

    public void setHasOrder(int hasOrder) {
        this.hasOrder = hasOrder;
    }

    public void setHasReceive(int hasReceive) {
        this.hasReceive = hasReceive;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceCode(String placeCode) {
        this.placeCode = placeCode;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setServantCoverageVoList(List<UserCoverage> servantCoverageVoList) {
        this.servantCoverageVoList = servantCoverageVoList;
    }

    public void setServantId(String servantId) {
        this.servantId = servantId;
    }

    public void setServantJobList(List<JobEntry> servantJobList) {
        this.servantJobList = servantJobList;
    }

    public void setServantSkillList(List<SkillEntry> servantSkillList) {
        this.servantSkillList = servantSkillList;
    }

    public void setServantVehicleList(List<VehicleEntry> servantVehicleList) {
        this.servantVehicleList = servantVehicleList;
    }

    /**
     * Overwrites the token with no check, so setting null or an empty string leaves the object
     * without one.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setUserRedEnvelopeVoList(List<UserRedEnvelope> userRedEnvelopeVoList) {
        this.userRedEnvelopeVoList = userRedEnvelopeVoList;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setZhimaCreditScore(String zhimaCreditScore) {
        this.zhimaCreditScore = zhimaCreditScore;
    }
}
