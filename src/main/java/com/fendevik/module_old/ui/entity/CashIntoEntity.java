/*
 * Holds the data for the cash-out form in two parts. The first is a DefaultAccountBean with the
 * amount, city, verification flag, nickname and version. The second is a list of
 * ExtractingMethodListBean, each carrying only a method id. Everything is read through getters,
 * and both top-level fields are null when not filled.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * Cash-out form data: the default account and the ways to cash out.
 */
public class CashIntoEntity {
    private DefaultAccountBean defaultAccount;
    private List<ExtractingMethodListBean> extractingMethodList;

    public DefaultAccountBean getDefaultAccount() {
        return defaultAccount;
    }

    public List<ExtractingMethodListBean> getExtractingMethodList() {
        return extractingMethodList;
    }

    public static class DefaultAccountBean {
        private double amount;
        private String cityName;
        /**
         * An int flag rather than a boolean; this class defines no meaning for its values.
         */
        private int isIdVerify;
        private String nickName;
        private int version;

        public double getAmount() {
            return amount;
        }

        public String getCityName() {
            return cityName;
        }

        public int getIsIdVerify() {
            return isIdVerify;
        }

        public String getNickName() {
            return nickName;
        }

        public int getVersion() {
            return version;
        }
    }

    public static class ExtractingMethodListBean {
        private int extractingMethodId;

        public int getExtractingMethodId() {
            return extractingMethodId;
        }
    }
}
