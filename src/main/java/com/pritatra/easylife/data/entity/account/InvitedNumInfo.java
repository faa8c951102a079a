/*
 * Holds the user's invitation totals: how many were invited, how many red envelopes were claimed
 * and not claimed, the claimed amount and a description text.
 */
package com.pritatra.easylife.data.entity.account;

import java.math.BigDecimal;

/**
 * Invitation totals of the user. Plain bean, neither Parcelable nor Serializable.
 */
public class InvitedNumInfo {
    /**
     * The int counts default to 0 when the reply omits them.
     */
    private int myInvitedNum;
    private int receiveRedEnvelopeNum;
    /**
     * BigDecimal keeps the money amount exact, but unlike the int counts it stays null when
     * absent, so check it before any arithmetic or formatting.
     */
    private BigDecimal receiveRedEnvelopeAmount;
    private int unReceiveRedEnvelopeNum;
    /**
     * Free text from the server, shown as it comes.
     */
    private String redEnvelopeDesc;

    public int getMyInvitedNum() {
        return myInvitedNum;
    }

    public BigDecimal getReceiveRedEnvelopeAmount() {
        return receiveRedEnvelopeAmount;
    }

    public int getReceiveRedEnvelopeNum() {
        return receiveRedEnvelopeNum;
    }

    public String getRedEnvelopeDesc() {
        return redEnvelopeDesc;
    }

    public int getUnReceiveRedEnvelopeNum() {
        return unReceiveRedEnvelopeNum;
    }

    public void setMyInvitedNum(int myInvitedNum) {
        this.myInvitedNum = myInvitedNum;
    }

    public void setReceiveRedEnvelopeAmount(BigDecimal receiveRedEnvelopeAmount) {
        this.receiveRedEnvelopeAmount = receiveRedEnvelopeAmount;
    }

    public void setReceiveRedEnvelopeNum(int receiveRedEnvelopeNum) {
        this.receiveRedEnvelopeNum = receiveRedEnvelopeNum;
    }

    public void setRedEnvelopeDesc(String redEnvelopeDesc) {
        this.redEnvelopeDesc = redEnvelopeDesc;
    }

    public void setUnReceiveRedEnvelopeNum(int unReceiveRedEnvelopeNum) {
        this.unReceiveRedEnvelopeNum = unReceiveRedEnvelopeNum;
    }
}
