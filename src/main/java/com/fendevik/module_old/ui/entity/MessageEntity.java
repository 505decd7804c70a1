/*
 * Holds one page of messages as two counts, pageCount and totalCount, plus the rows of that page.
 * The counts and list are read-only, while each row can have its status rewritten in place.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One page of messages.
 */
public class MessageEntity {
    private int pageCount;
    private int totalCount;
    private List<RecordListBean> recordList;

    public int getPageCount() {
        return pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public static class RecordListBean {
        private int notifyId;
        private String content;
        private String createdTime;
        private String status;

        public int getNotifyId() {
            return notifyId;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getStatus() {
            return status;
        }

        /**
         * status is the only field of a row with a setter. A screen can therefore change a
         * message's status locally while its id, content and time stay as loaded.
         */
        public void setStatus(String status) {
            this.status = status;
        }
    }
}
