/*
 * Holds a scene name paired with a user count as a plain mutable bean whose field names match the
 * sample keys sceneName and userCount; an unset count reads as 0.
 */
package com.fendevik.module_old.ui.entity;

public class BookQrUpdateEntity {

    /**
     * sceneName : 1
     * userCount : 1
     */

    private String sceneName;
    private int userCount;

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
