/*
 * Holds one page of vote apps for audit. Each RecordListBean gives an app id, title, cover image
 * and unchecked count, all read only through getters.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One page of apps with votes awaiting audit.
 */
public class AuditVoteEntity {
    private int pageCount;
    private List<RecordListBean> recordList;

    public int getPageCount() {
        return pageCount;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public static class RecordListBean {
        private int appId;
        private String title;
        private String coverImg;
        /**
         * Count of unchecked entries for this app; 0 when not filled.
         */
        private int uncheckedNum;

        public int getAppId() {
            return appId;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public int getUncheckedNum() {
            return uncheckedNum;
        }
    }
}
