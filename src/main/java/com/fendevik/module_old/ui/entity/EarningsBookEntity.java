/*
 * Holds one page of book earnings. Each RecordListBean gives a book name, cover image, scan count,
 * income and fund income, all read through getters.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One page of book earnings.
 */
public class EarningsBookEntity {
    private int pageCount;
    private List<RecordListBean> recordList;

    public int getPageCount() {
        return pageCount;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public static class RecordListBean {
        private String bookName;
        private String coverImage;
        /**
         * Boxed types, so scanCount, income and fundIncome may each be null and need a check
         * before unboxing.
         */
        private Integer scanCount;
        private Double income;
        private Double fundIncome;

        public String getBookName() {
            return bookName;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public Integer getScanCount() {
            return scanCount;
        }

        public Double getIncome() {
            return income;
        }

        public Double getFundIncome() {
            return fundIncome;
        }
    }
}
