/*
 * Groups two breakdowns of a balance, one for the balance itself and one for the withdrawable
 * balance, each split into an account part and a WeChat part held as doubles. The outer bean only
 * stores references to the two nested beans, which stay null until set. The nested classes have
 * identical fields but are separate types, so one cannot be assigned where the other is expected.
 */
package com.fendevik.module_old.ui.entity;

public class CashConstituteEntity {
    /**
     * balanceConstitute : {"payFromAccount":"1","payFromWechat":"1"}
     * withdrawBalanceConstitute : {"payFromAccount":"1","payFromWechat":"1"}
     */

    private WithdrawBalanceConstituteBean withdrawBalanceConstitute;
    private BalanceConstituteBean balanceConstitute;

    public WithdrawBalanceConstituteBean getWithdrawBalanceConstitute() {
        return withdrawBalanceConstitute;
    }

    public void setWithdrawBalanceConstitute(WithdrawBalanceConstituteBean withdrawBalanceConstitute) {
        this.withdrawBalanceConstitute = withdrawBalanceConstitute;
    }

    public BalanceConstituteBean getBalanceConstitute() {
        return balanceConstitute;
    }

    public void setBalanceConstitute(BalanceConstituteBean balanceConstitute) {
        this.balanceConstitute = balanceConstitute;
    }

    public static class BalanceConstituteBean {
        /**
         * payFromAccount : 1
         * payFromWechat : 1
         */

        private double payFromAccount;
        /**
         * As doubles, 0.1 plus 0.2 sums to 0.30000000000000004, so sums of these parts may need
         * rounding before display or comparison.
         */
        private double payFromWechat;

        public double getPayFromWechat() {
            return payFromWechat;
        }

        public void setPayFromWechat(double payFromWechat) {
            this.payFromWechat = payFromWechat;
        }

        public double getPayFromAccount() {
            return payFromAccount;
        }

        public void setPayFromAccount(double payFromAccount) {
            this.payFromAccount = payFromAccount;
        }
    }

    public static class WithdrawBalanceConstituteBean {
        /**
         * payFromAccount : 1
         * payFromWechat : 1
         */

        private double payFromAccount;
        /**
         * Unset parts read as 0.0, so a zero amount and an absent amount look the same.
         */
        private double payFromWechat;

        public double getPayFromWechat() {
            return payFromWechat;
        }

        public void setPayFromWechat(double payFromWechat) {
            this.payFromWechat = payFromWechat;
        }

        public double getPayFromAccount() {
            return payFromAccount;
        }

        public void setPayFromAccount(double payFromAccount) {
            this.payFromAccount = payFromAccount;
        }
    }
}
