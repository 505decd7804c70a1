/*
 * Holds a scene name paired with a scan count as a plain mutable bean whose field names match the
 * sample keys scanCount and sceneName; an unset count reads as 0.
 */
package com.fendevik.module_old.ui.entity;

public class BookScanQrEntity {

    /**
     * scanCount : 1
     * sceneName : 1
     */

    private int scanCount;
    private String sceneName;

    public int getScanCount() {
        return scanCount;
    }

    public void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }
}
