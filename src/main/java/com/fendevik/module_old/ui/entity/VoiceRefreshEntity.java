/*
 * Wraps a whole reply: an int error code, a message, and a DataBean with the page count and the
 * VideoInfoEntity rows of one page. None of these fields has a setter.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * Reply with one page of the adviser's videos.
 */
public class VoiceRefreshEntity {
    private int errCode;
    private String message;
    private DataBean data;

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * data may be absent, so callers read getData before reaching pageCount or recordList.
     */
    public static class DataBean {
        private int pageCount;
        private List<VideoInfoEntity> recordList;

        public int getPageCount() {
            return pageCount;
        }

        public List<VideoInfoEntity> getRecordList() {
            return recordList;
        }
    }
}
