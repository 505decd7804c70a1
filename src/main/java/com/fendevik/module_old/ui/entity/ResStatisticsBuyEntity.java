/*
 * Pairs an app name with an int count. Both are read only through getters.
 */
package com.fendevik.module_old.ui.entity;

/**
 * Purchases of one app.
 */
public class ResStatisticsBuyEntity {
    private String appName;
    private int count;

    public String getAppName() {
        return appName;
    }

    public int getCount() {
        return count;
    }
}
