/*
 * Pairs a province name with an int count. Neither field has a setter.
 */
package com.fendevik.module_old.ui.entity;

/**
 * Members of one province.
 */
public class MemberAreaInfoEntity {
    private String province;
    private int count;

    public String getProvince() {
        return province;
    }

    public int getCount() {
        return count;
    }
}
