/*
 * Pairs an hour, held as a String rather than a number, with an int count.
 */
package com.fendevik.module_old.ui.entity;

/**
 * Members active in one hour.
 */
public class MemberHourInfoEntity {
    private String hour;
    private int count;

    public String getHour() {
        return hour;
    }

    public int getCount() {
        return count;
    }
}
