/*
 * Holds one income-history record as plain fields with getters and setters. None of them checks,
 * converts or derives a value, and a field that is never set keeps Java's default of zero or null.
 * IncomeHistoryResponse wraps a ListResult of these records.
 */
package com.pritatra.easylife.data.entity.account;

public class IncomeHistoryInfo {
    /**
     * Held as a binary double, so decimal amounts such as 0.1 are approximate and sums can drift;
     * StatisticsInfo keeps its total in a BigDecimal instead.
     */
    private double amount;
    /**
     * A plain long whose unit this class does not fix; it reads zero if the value is never set.
     */
    private long createDate;
    private String financeLogId;//用户资金表ID
    private String logId;
    private String transDesc;
    /**
     * A free string that this class does not limit to any set of values.
     */
    private String transType;
    private String userName;

    public double getAmount() {
        return amount;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getFinanceLogId() {
        return financeLogId;
    }

    public String getLogId() {
        return logId;
    }

    public String getTransDesc() {
        return transDesc;
    }

    public String getTransType() {
        return transType;
    }

    public String getUserName() {
        return userName;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setFinanceLogId(String financeLogId) {
        this.financeLogId = financeLogId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setTransDesc(String transDesc) {
        this.transDesc = transDesc;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
