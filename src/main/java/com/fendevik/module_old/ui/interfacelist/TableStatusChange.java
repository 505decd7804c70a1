package com.fendevik.module_old.ui.interfacelist;

/**
 * Lets a group's tab fragments tell the host screen that items of a tab changed, so it can update
 * the count in the tab's title.
 */
public interface TableStatusChange {

    /**
     * @param tableName the tab ("moments", "qa", "audit", ...)
     * @param status    what happened to the items
     * @param num       how many items it happened to
     */
    void updateTableStatus(String tableName, String status, int num);
}
