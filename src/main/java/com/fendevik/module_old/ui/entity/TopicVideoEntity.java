/*
 * Describes one video of a topic by file id, name, size, play url and a convert flag. Several
 * fields have only setters, so a caller can fill a new video before it is used. Serializable lets
 * the video be written out with its topic.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;

/**
 * A video of a topic; convertState is true once it can be played.
 */
public class TopicVideoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fileId;
    private String fileName;
    /**
     * fileSize is a long, so sizes above Integer.MAX_VALUE bytes fit.
     */
    private long fileSize;
    private String videoUrl;
    private boolean convertState;

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * convertState has a getter but no setter, so it stays false unless set by something outside
     * these methods.
     */
    public boolean isConvertState() {
        return convertState;
    }
}
