/*
 * Holds one page of admiration earnings. Each RecordListBean names the paying user and their
 * picture, the product and its article type, the amount and a date-time string, all read only.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One page of admiration earnings.
 */
public class EarningsAdmirationEntity {
    private int pageCount;
    private List<RecordListBean> recordList;

    public int getPageCount() {
        return pageCount;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public static class RecordListBean {
        private String nickName;
        private String userPic;
        private String productName;
        /**
         * Raw int code; no values are named in this class.
         */
        private int articleType;
        /**
         * A primitive double, so a missing amount reads 0.0 rather than null.
         */
        private double money;
        private String dateTime;

        public String getNickName() {
            return nickName;
        }

        public String getUserPic() {
            return userPic;
        }

        public String getProductName() {
            return productName;
        }

        public int getArticleType() {
            return articleType;
        }

        public double getMoney() {
            return money;
        }

        public String getDateTime() {
            return dateTime;
        }
    }
}
