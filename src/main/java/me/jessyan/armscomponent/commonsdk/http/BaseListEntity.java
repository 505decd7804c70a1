package me.jessyan.armscomponent.commonsdk.http;

import java.util.List;

/**
 * A list reply: either a whole reply whose data is a list, or one page of records (recordList,
 * pageCount) inside a BaseEntity.
 */
public class BaseListEntity<T> {
    private int errCode;
    private String message;
    private List<T> data;
    private int pageCount;
    private List<T> recordList;

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<T> getRecordList() {
        return recordList;
    }
}
