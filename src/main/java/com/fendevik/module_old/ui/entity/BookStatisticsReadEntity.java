/*
 * Pairs a journal name with its read count, which reads 0 when not filled.
 */
package com.fendevik.module_old.ui.entity;

/**
 * Reads of one journal.
 */
public class BookStatisticsReadEntity {
    private String journalName;
    private int count;

    public String getJournalName() {
        return journalName;
    }

    public int getCount() {
        return count;
    }
}
