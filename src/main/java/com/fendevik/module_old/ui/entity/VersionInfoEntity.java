package com.fendevik.module_old.ui.entity;

/**
 * The newest app version: its number, name, download url and changes.
 */
public class VersionInfoEntity {
    private int versionNo;
    private String versionNumber;
    private String url;
    private String updateLog;

    public int getVersionNo() {
        return versionNo;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public String getUrl() {
        return url;
    }

    public String getUpdateLog() {
        return updateLog;
    }
}
