package com.pritatra.easylife.data.entity.account;

/**
 * One invited friend. Plain bean, neither Parcelable nor Serializable.
 */
public class InvitedInfo {
    private String id;
    private String mobile;
    private int status;// 4: its red envelope can be claimed, 5: claimed
    private String statusTitle;

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusTitle(String statusTitle) {
        this.statusTitle = statusTitle;
    }
}
