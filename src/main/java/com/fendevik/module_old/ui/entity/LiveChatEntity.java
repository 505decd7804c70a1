/*
 * Holds one page of live chat records as a tree. Each RecordListBean has an id, role id, name,
 * avatar, text and time, and its childList nests more RecordListBean of the same type. Walking the
 * tree needs a null check at each level, because childList is null when not filled.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One page of live chat records.
 */
public class LiveChatEntity {
    private int pageCount;
    private List<RecordListBean> recordList;

    public int getPageCount() {
        return pageCount;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public static class RecordListBean {
        private int id;
        private int roleId;
        private String name;
        private String headUrl;
        private String content;
        private String createTime;
        /**
         * Same type as its parent, so the nesting can go to any depth; recursion over it ends
         * where childList is null or empty.
         */
        private List<RecordListBean> childList;

        public int getId() {
            return id;
        }

        public int getRoleId() {
            return roleId;
        }

        public String getName() {
            return name;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public List<RecordListBean> getChildList() {
            return childList;
        }
    }
}
