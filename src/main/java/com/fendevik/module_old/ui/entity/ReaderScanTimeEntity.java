/*
 * Holds an hour label as a String and its int count of scans. Nothing here sets either field.
 */
package com.fendevik.module_old.ui.entity;

/**
 * Reader scans in one hour.
 */
public class ReaderScanTimeEntity {
    private String hour;
    private int count;

    public String getHour() {
        return hour;
    }

    public int getCount() {
        return count;
    }
}
