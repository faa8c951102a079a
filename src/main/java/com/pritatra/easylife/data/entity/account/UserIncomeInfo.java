/*
 * Holds a user's finance summary as five double amounts and two string ids, with plain getters and
 * setters. Nothing here computes one amount from another or checks that the amounts agree. A field
 * the source leaves out reads 0.0 or null.
 */
package com.pritatra.easylife.data.entity.account;

public class UserIncomeInfo {
    /**
     * Every amount is a binary double, so decimal values such as 0.1 are stored approximately.
     * Comparisons and displayed sums should allow for rounding.
     */
    private double totalIncome;// Double 总收益
    private double balance;// Double 余额
    private double frozenBalance; //Double 冻结金额
    private double withdrawAmount;//Double 提现中金额(未结算)
    private double settlementBalance;//Double 提现中金额(已结算)
    private String financeId;//String 财务ID
    private String userId;//USER_ID  用户ID

    public double getBalance() {
        return balance;
    }

    public String getFinanceId() {
        return financeId;
    }

    public double getFrozenBalance() {
        return frozenBalance;
    }

    public double getSettlementBalance() {
        return settlementBalance;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public String getUserId() {
        return userId;
    }

    public double getWithdrawAmount() {
        return withdrawAmount;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setFinanceId(String financeId) {
        this.financeId = financeId;
    }

    public void setFrozenBalance(double frozenBalance) {
        this.frozenBalance = frozenBalance;
    }

    public void setSettlementBalance(double settlementBalance) {
        this.settlementBalance = settlementBalance;
    }

    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWithdrawAmount(double withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }
}
