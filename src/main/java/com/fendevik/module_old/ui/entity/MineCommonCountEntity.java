/*
 * Wraps one int count, read through getCount and set by no method here.
 */
package com.fendevik.module_old.ui.entity;

/**
 * A single count.
 */
public class MineCommonCountEntity {
    private int count;

    public int getCount() {
        return count;
    }
}
