package com.fendevik.module_old.ui.entity;

/**
 * The adviser's money: cashable amount, balance and what was cashed out.
 */
public class MineCashEntity {
    private double amount;
    private double accountBalance;
    private double sumWithDrawAmount;

    public double getAmount() {
        return amount;
    }

    public double getAccountBalance() {
        return accountBalance;
    }

    public double getSumWithDrawAmount() {
        return sumWithDrawAmount;
    }
}
