/*
 * Holds a total count and the rows of pending items. Each row gives a target id, a type code, a
 * title, a cover and two int counts, all read-only.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One page of things waiting for the adviser.
 */
public class UpcomingListEntity {
    private int totalCount;
    private List<RecordList> recordList;

    public int getTotalCount() {
        return totalCount;
    }

    public List<RecordList> getRecordList() {
        return recordList;
    }

    public static class RecordList {
        private int targetId;
        private String typeCode;
        private String title;
        private String coverImg;
        /**
         * newCount and waitCount are separate ints; neither is derived from the other here.
         */
        private int newCount;
        private int waitCount;

        public int getTargetId() {
            return targetId;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public int getNewCount() {
            return newCount;
        }

        public int getWaitCount() {
            return waitCount;
        }
    }
}
