package com.fendevik.module_old.mediapicker.entity;

import java.io.Serializable;

/**
 * A media file chosen in the picker, handed back as a Serializable list.
 */
public class MediaFileEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String path;
    public String name;
    public long size;
}
