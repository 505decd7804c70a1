/*
 * Pairs an app title with an int recordNum. Both are read only through getters.
 */
package com.fendevik.module_old.ui.entity;

/**
 * Visits of one app.
 */
public class ResStatisticsBrowserEntity {
    private String appTitle;
    private int recordNum;

    public String getAppTitle() {
        return appTitle;
    }

    public int getRecordNum() {
        return recordNum;
    }
}
