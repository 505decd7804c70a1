/*
 * Carries one task record as plain fields with getters and setters. AchievementTaskFragment builds
 * instances with Gson from each element of a response's recordList, so field names must match the
 * JSON keys. The fragment then reads state to decide what a tap does, beforeTask, taskName and
 * taskDesc for a dialog, taskCode for the bonus request and taskBonus for the amount it reports.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;

public class WeekTaskEntity implements Serializable{

    /**
     * Fixed serialization version id; changing it breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;
    private int pcloudWeektaskChildId;
    private String taskName;
    private String taskCode;
    private String taskDesc;
    private String beforeTask;
    /**
     * Spelled aftertask with a lowercase t, so Gson's default field mapping fills it only from a
     * JSON key with that exact spelling.
     */
    private String aftertask;
    private int taskBonus;
    private String picUrl;
    private String greyPicUrl;
    private int partyLevelNeeded;
    /**
     * An int rather than a boolean, so the value is expected to arrive as a number.
     */
    private int isPhotoNeeded;
    private int currentTimes;
    private int finishTimes;
    /**
     * AchievementTaskFragment ignores 0 and 2, shows the beforeTask dialog for 1, and requests the
     * bonus for 15. It sets 20 after a successful claim, which makes later taps on the item do
     * nothing.
     */
    private int state;
    private int relateMainLineId;
    private int taskLevel;

    public int getPcloudWeektaskChildId() {
        return pcloudWeektaskChildId;
    }

    public void setPcloudWeektaskChildId(int pcloudWeektaskChildId) {
        this.pcloudWeektaskChildId = pcloudWeektaskChildId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public String getBeforeTask() {
        return beforeTask;
    }

    public void setBeforeTask(String beforeTask) {
        this.beforeTask = beforeTask;
    }

    public String getAftertask() {
        return aftertask;
    }

    public void setAftertask(String aftertask) {
        this.aftertask = aftertask;
    }

    public int getTaskBonus() {
        return taskBonus;
    }

    public void setTaskBonus(int taskBonus) {
        this.taskBonus = taskBonus;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getGreyPicUrl() {
        return greyPicUrl;
    }

    public void setGreyPicUrl(String greyPicUrl) {
        this.greyPicUrl = greyPicUrl;
    }

    public int getPartyLevelNeeded() {
        return partyLevelNeeded;
    }

    public void setPartyLevelNeeded(int partyLevelNeeded) {
        this.partyLevelNeeded = partyLevelNeeded;
    }

    public int getIsPhotoNeeded() {
        return isPhotoNeeded;
    }

    public void setIsPhotoNeeded(int isPhotoNeeded) {
        this.isPhotoNeeded = isPhotoNeeded;
    }

    public int getCurrentTimes() {
        return currentTimes;
    }

    public void setCurrentTimes(int currentTimes) {
        this.currentTimes = currentTimes;
    }

    public int getFinishTimes() {
        return finishTimes;
    }

    public void setFinishTimes(int finishTimes) {
        this.finishTimes = finishTimes;
    }

    public int getState() {
        return state;
    }

    /**
     * AchievementTaskFragment calls this after a claim succeeds. The change is only in memory, and
     * a refresh replaces the object with one parsed from the response.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getRelateMainLineId() {
        return relateMainLineId;
    }

    public void setRelateMainLineId(int relateMainLineId) {
        this.relateMainLineId = relateMainLineId;
    }

    public int getTaskLevel() {
        return taskLevel;
    }

    public void setTaskLevel(int taskLevel) {
        this.taskLevel = taskLevel;
    }
}
