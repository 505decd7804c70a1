package com.fendevik.module_old.camera.entity;

import java.io.File;

/**
 * One photo album of the picker: its folder, name, cover image and number of images.
 */
public class AlbumBean {
    public File albumFolder;
    public String folderName;
    public String topImagePath;
    public int imageCounts;
}
