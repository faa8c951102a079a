/*
 * Holds one coin movement from a server reply: the amount, the creation time as a long, a log id
 * and a transaction type code.
 */
package com.pritatra.easylife.data.entity.account;

/**
 * One coin (心币) movement. Plain bean, neither Parcelable nor Serializable.
 */
public class CoinHistoryInfo {
    /**
     * int, so an amount missing from the reply reads as 0.
     */
    private int amount;
    private long createDate;
    private String logXinId;
    /**
     * Compare transType as a string; by the note, any value other than p or i counts as a reward.
     */
    private String transType;// p: exchange, i: settlement, other: reward

    public int getAmount() {
        return amount;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getLogXinId() {
        return logXinId;
    }

    public String getTransType() {
        return transType;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setLogXinId(String logXinId) {
        this.logXinId = logXinId;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }
}
