/*
 * Pairs a QR code's name with an int count. Both are read-only from outside.
 */
package com.fendevik.module_old.ui.entity;

/**
 * Scans of one QR code.
 */
public class ResStatisticsQrcodeEntity {
    private String qrCodeName;
    private int count;

    public String getQrCodeName() {
        return qrCodeName;
    }

    public int getCount() {
        return count;
    }
}
