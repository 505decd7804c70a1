/*
 * Holds one page of vote entries for audit. Each RecordListBean is one option with its sort value,
 * the submitter's name and picture, content, phone, address, date, description, cover and a list
 * of image paths. All fields are read only through getters and keep Java defaults (0 or null) when
 * not filled.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One page of vote entries awaiting audit.
 */
public class AuditVoteEntreEntity {
    private int pageCount;
    private List<RecordListBean> recordList;

    public int getPageCount() {
        return pageCount;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public static class RecordListBean {
        private int optionId;
        /**
         * Order value of the option; being an int, it reads 0 when missing rather than null.
         */
        private int sort;
        private String userName;
        private String userImg;
        private String content;
        private String phone;
        private String address;
        private String createdDate;
        private String optionDescription;
        private String coverImg;
        /**
         * Plain path strings rather than beans; the list may be null, so check it before use.
         */
        private List<String> imgPathList;

        public int getOptionId() {
            return optionId;
        }

        public int getSort() {
            return sort;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getContent() {
            return content;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getOptionDescription() {
            return optionDescription;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public List<String> getImgPathList() {
            return imgPathList;
        }
    }
}
