package com.pritatra.easylife.data.entity.account;

/**
 * Answer of a Zhima certification request or query. On a started certification subMsg carries
 * what the Alipay app opens and bizNo the number to query the outcome with; on a failure subMsg is
 * the reason. Plain bean, neither Parcelable nor Serializable.
 */
public class ZhiMaAuthInfo {
    private boolean success;
    private String subMsg;
    private String bizNo;

    public String getBizNo() {
        return bizNo;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
