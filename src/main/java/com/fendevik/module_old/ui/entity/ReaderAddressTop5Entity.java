package com.fendevik.module_old.ui.entity;

/**
 * Readers of one province, with their share in percent.
 */
public class ReaderAddressTop5Entity {
    private String province;
    private int count;
    private double percent;

    public String getProvince() {
        return province;
    }

    public int getCount() {
        return count;
    }

    public double getPercent() {
        return percent;
    }
}
