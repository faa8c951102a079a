/*
 * Holds the four coin amounts of the user's account as whole numbers. Plain getters and setters
 * read and set them with no checks, so negative amounts or amounts that don't add up pass through
 * as given.
 */
package com.pritatra.easylife.data.entity.account;

/**
 * The coin (心币) account of the user. Coins are whole numbers. Plain bean, neither Parcelable nor
 * Serializable.
 */
public class UserCoinInfo {
    /**
     * Each amount starts at 0 and stays 0 until its setter runs, so an absent value reads as zero
     * coins.
     */
    private int balance;
    private int frozenBalance;
    private int settlementBalance;
    private int totalIncome;

    public int getBalance() {
        return balance;
    }

    public int getFrozenBalance() {
        return frozenBalance;
    }

    public int getSettlementBalance() {
        return settlementBalance;
    }

    public int getTotalIncome() {
        return totalIncome;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setFrozenBalance(int frozenBalance) {
        this.frozenBalance = frozenBalance;
    }

    public void setSettlementBalance(int settlementBalance) {
        this.settlementBalance = settlementBalance;
    }

    public void setTotalIncome(int totalIncome) {
        this.totalIncome = totalIncome;
    }
}
