package com.fendevik.module_old.ui.entity;

/**
 * Readers of one QR code scene.
 */
public class BookStatisticsQrReaderEntity {
    private String sceneName;
    private int userCount;

    public String getSceneName() {
        return sceneName;
    }

    public int getUserCount() {
        return userCount;
    }
}
