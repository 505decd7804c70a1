/*
 * Holds one page of a paged app list: pageCount is the total number of pages, and recordList holds
 * the apps on this page. Each RecordList entry holds ids, type and scene codes, title, square
 * image, audit state, browse count and three label names. Only the title, square image and audit
 * state have setters, so they are the only parts of a record that can change after it is filled.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One page of mall apps of a type.
 */
public class AppMallByTypeEntity {
    /**
     * Total number of pages. Comparing it with the page just loaded tells whether more pages
     * remain.
     */
    private int pageCount;
    private List<RecordList> recordList;

    public int getPageCount() {
        return pageCount;
    }

    public List<RecordList> getRecordList() {
        return recordList;
    }

    /**
     * Describes a single app record, not a list.
     */
    public static class RecordList {
        private int appId;
        private int channelId;
        private String typeCode;
        private String sceneCode;
        private String title;
        private String squareImg;
        private String auditState;
        private int browseCount;
        private String proLabelName;
        private String depLabelName;
        private String purLabelName;

        public int getAppId() {
            return appId;
        }

        public int getChannelId() {
            return channelId;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public String getSceneCode() {
            return sceneCode;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Lets an edited title be written into a record that is already shown.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public String getSquareImg() {
            return squareImg;
        }

        public void setSquareImg(String squareImg) {
            this.squareImg = squareImg;
        }

        public String getAuditState() {
            return auditState;
        }

        /**
         * Audit state is kept as a string, so any check on it compares text.
         */
        public void setAuditState(String auditState) {
            this.auditState = auditState;
        }

        /**
         * Defaults to 0 when the data carries no count.
         */
        public int getBrowseCount() {
            return browseCount;
        }

        public String getProLabelName() {
            return proLabelName;
        }

        public String getDepLabelName() {
            return depLabelName;
        }

        public String getPurLabelName() {
            return purLabelName;
        }
    }
}
