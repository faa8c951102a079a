package com.pritatra.easylife.data.entity.account;

/**
 * A red envelope waiting for the user. Plain bean, neither Parcelable nor Serializable.
 */
public class UserRedEnvelope {
    private String redEnvelopeId;
    private int status;// 0: not received, 1: received
    private int type;

    public String getRedEnvelopeId() {
        return redEnvelopeId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setRedEnvelopeId(String redEnvelopeId) {
        this.redEnvelopeId = redEnvelopeId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
