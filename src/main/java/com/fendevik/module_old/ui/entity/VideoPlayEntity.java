/*
 * Carries a video's title and path, both settable. Serializable lets it be written out with Java
 * serialization.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;

/**
 * A video to play and its title.
 */
public class VideoPlayEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String videoPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
