/*
 * Holds one page of task earnings. Each RecordListBean gives a task name, a task type string, an
 * amount and a finish time, all read only.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One page of task earnings.
 */
public class EarningsTaskEntity {
    private int pageCount;
    private List<RecordListBean> recordList;

    public int getPageCount() {
        return pageCount;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public static class RecordListBean {
        private String taskName;
        private String taskType;
        /**
         * A primitive double, so a missing amount reads 0.0 rather than null.
         */
        private double money;
        private String finishTime;

        public String getTaskName() {
            return taskName;
        }

        public String getTaskType() {
            return taskType;
        }

        public double getMoney() {
            return money;
        }

        public String getFinishTime() {
            return finishTime;
        }
    }
}
