/*
 * Holds one page of the adviser's feedback. Each RecordListBean is one submission with text, a
 * submit time, three picture fields, a hasResponse flag and a FeedBackResponseBean. That bean
 * carries the reply text and its own three pictures. All values are read only through getters.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One page of the adviser's feedback.
 */
public class FeedbackRecordEntity {
    private int pageCount;
    private List<RecordListBean> recordList;

    public int getPageCount() {
        return pageCount;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public static class RecordListBean {
        private String content;
        private String submitTime;
        /**
         * Three fixed fields instead of a list; any of them may be null, so check each one before
         * showing it.
         */
        private String picture1;
        private String picture2;
        private String picture3;
        /**
         * Nothing in this class keeps this flag in step with feedBackResponse, so check the bean
         * for null as well as the flag.
         */
        private boolean hasResponse;
        private FeedBackResponseBean feedBackResponse;

        public String getContent() {
            return content;
        }

        public String getSubmitTime() {
            return submitTime;
        }

        public String getPicture1() {
            return picture1;
        }

        public String getPicture2() {
            return picture2;
        }

        public String getPicture3() {
            return picture3;
        }

        public boolean isHasResponse() {
            return hasResponse;
        }

        public FeedBackResponseBean getFeedBackResponse() {
            return feedBackResponse;
        }

        public static class FeedBackResponseBean {
            /**
             * The reply text; its three pictures follow the same three-field pattern as the
             * submission and may each be null.
             */
            private String responseContent;
            private String picture1;
            private String picture2;
            private String picture3;

            public String getResponseContent() {
                return responseContent;
            }

            public String getPicture1() {
                return picture1;
            }

            public String getPicture2() {
                return picture2;
            }

            public String getPicture3() {
                return picture3;
            }
        }
    }
}
