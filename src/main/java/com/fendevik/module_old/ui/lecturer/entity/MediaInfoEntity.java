/*
 * Describes one uploaded file. Every field except url is write-only here, and HomeWorkActivity
 * reads url to show each loaded picture.
 */
package com.fendevik.module_old.ui.lecturer.entity;

/**
 * One file of a homework, as uploaded.
 */
public class MediaInfoEntity {
    private String id;
    private String url;
    private String fileName;
    private String fileType;
    private int fileCategory;
    /**
     * A long, so sizes beyond the int range fit.
     */
    private long fileSize;

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileCategory(int fileCategory) {
        this.fileCategory = fileCategory;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
