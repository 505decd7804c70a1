package com.fendevik.module_old.ui.entity;

/**
 * Members of one sex, as a count and a percentage.
 */
public class MemberSexInfoEntity {
    private int count;
    private String percent;

    public int getCount() {
        return count;
    }

    public String getPercent() {
        return percent;
    }
}
