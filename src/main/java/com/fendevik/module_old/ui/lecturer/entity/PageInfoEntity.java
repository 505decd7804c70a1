package com.fendevik.module_old.ui.lecturer.entity;

/**
 * One page of a list: the total count and the records of this page.
 */
public class PageInfoEntity<T> {
    private int totalCount;
    private T recordList;

    public int getTotalCount() {
        return totalCount;
    }

    public T getRecordList() {
        return recordList;
    }
}
