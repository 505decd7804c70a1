/*
 * Holds a platform's id and name as read-only fields. select has a setter so a list can mark and
 * unmark entries in place.
 */
package com.fendevik.module_old.ui.entity;

/**
 * One platform (channel); select marks the chosen one.
 */
public class PlatformInfoEntity {
    private int id;
    private String name;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
