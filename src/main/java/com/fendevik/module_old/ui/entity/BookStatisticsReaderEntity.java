/*
 * Pairs a journal name with its reader count, which reads 0 when not filled.
 */
package com.fendevik.module_old.ui.entity;

/**
 * Readers of one journal.
 */
public class BookStatisticsReaderEntity {
    private String journalName;
    private int count;

    public String getJournalName() {
        return journalName;
    }

    public int getCount() {
        return count;
    }
}
