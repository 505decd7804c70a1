/*
 * Holds summary figures for a group of tasks as plain fields with getters and setters and no
 * derived values. Unlike the two entities beside it, it does not implement Serializable, so it
 * cannot go into a Bundle or Intent as a Serializable extra.
 */
package com.fendevik.module_old.ui.entity;

public class WeekTaskInfoEntity {

    private String badgeUrl;
    private String beforeWeektask;
    private String afterWeektask;
    private String badgeName;
    private String weektaskName;
    private int weektaskBonus;
    /**
     * Finished and total counts are stored separately. Nothing here checks that finishedCount
     * stays within totalCount, and no progress value is computed.
     */
    private int finishedCount;
    /**
     * An int like weektaskBonus; nothing here ties the received amount to the total bonus.
     */
    private int receivedBonus;
    private int totalCount;

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public String getBeforeWeektask() {
        return beforeWeektask;
    }

    public void setBeforeWeektask(String beforeWeektask) {
        this.beforeWeektask = beforeWeektask;
    }

    public String getAfterWeektask() {
        return afterWeektask;
    }

    public void setAfterWeektask(String afterWeektask) {
        this.afterWeektask = afterWeektask;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public String getWeektaskName() {
        return weektaskName;
    }

    public void setWeektaskName(String weektaskName) {
        this.weektaskName = weektaskName;
    }

    public int getWeektaskBonus() {
        return weektaskBonus;
    }

    public void setWeektaskBonus(int weektaskBonus) {
        this.weektaskBonus = weektaskBonus;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public int getReceivedBonus() {
        return receivedBonus;
    }

    public void setReceivedBonus(int receivedBonus) {
        this.receivedBonus = receivedBonus;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
