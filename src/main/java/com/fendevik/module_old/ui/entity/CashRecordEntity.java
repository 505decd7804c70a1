/*
 * Holds one page of cash-out records. Each RecordListBean gives the request date, a status code,
 * the agent name and the total and transferred amounts. Only requestDate has a setter, so it is
 * the one field code can rewrite after loading.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One page of cash-out records.
 */
public class CashRecordEntity {
    private int pageCount;
    private List<RecordListBean> recordList;

    public int getPageCount() {
        return pageCount;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public static class RecordListBean {
        private String requestDate;
        /**
         * Raw int status code; no values are named in this class.
         */
        private int status;
        private String agentName;
        /**
         * Boxed Double, so both amounts may be null and need a check before unboxing.
         */
        private Double totalAmount;
        private Double transferAmount;

        public String getRequestDate() {
            return requestDate;
        }

        public void setRequestDate(String requestDate) {
            this.requestDate = requestDate;
        }

        public int getStatus() {
            return status;
        }

        public String getAgentName() {
            return agentName;
        }

        public Double getTotalAmount() {
            return totalAmount;
        }

        public Double getTransferAmount() {
            return transferAmount;
        }
    }
}
