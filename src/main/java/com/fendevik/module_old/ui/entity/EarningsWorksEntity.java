/*
 * Holds one page of works earnings. Each RecordListBean names a product and its type, a picture,
 * the merchant and its logo and the adviser, with an amount and a date-time string. Fields are
 * read only through getters.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One page of works earnings.
 */
public class EarningsWorksEntity {
    private int pageCount;
    private List<RecordListBean> recordList;

    public int getPageCount() {
        return pageCount;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public static class RecordListBean {
        private String productName;
        private String productTypeName;
        private String picUrl;
        private String merchantName;
        private String merchantLogo;
        private String adviserName;
        /**
         * A primitive double, unlike the boxed income fields of the book earnings page, so it is
         * never null and reads 0.0 when missing.
         */
        private double amount;
        private String dateTime;

        public String getProductName() {
            return productName;
        }

        public String getProductTypeName() {
            return productTypeName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getMerchantLogo() {
            return merchantLogo;
        }

        public String getAdviserName() {
            return adviserName;
        }

        public double getAmount() {
            return amount;
        }

        public String getDateTime() {
            return dateTime;
        }
    }
}
