/*
 * Holds an hour label as a String and its int count. Neither field has a setter.
 */
package com.fendevik.module_old.ui.entity;

/**
 * Reader visits in one hour.
 */
public class ReaderBrowersTimeEntity {
    private String hour;
    private int count;

    public String getHour() {
        return hour;
    }

    public int getCount() {
        return count;
    }
}
