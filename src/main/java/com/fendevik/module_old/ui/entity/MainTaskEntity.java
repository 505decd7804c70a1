/*
 * Describes one task and its progress: identity (id, code, name, description), ordering (level,
 * sequence), two picture URLs, a bonus amount, current and finish counts, and state and start
 * flags held as ints. It is Serializable with a fixed serialVersionUID, and its accessors are
 * plain field reads and writes.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;

public class MainTaskEntity implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * currentTimes : 1
     * finishTimes : 1
     * isStart : 1
     * picUrl :
     * state : 1
     * taskBonus : 1
     * taskDesc :
     * taskId : 1
     * taskLevel : 1
     * taskName :
     * taskSequence : 1
     */

    private double taskBonus;
    /**
     * Nothing here ties currentTimes to finishTimes; with the sample values of 1 and 1, a caller
     * comparing them must handle currentTimes exceeding finishTimes itself.
     */
    private int currentTimes;
    private int finishTimes;
    /**
     * Kept as an int rather than a boolean, with sample value 1; an unset flag reads as 0.
     */
    private int isStart;
    private int state;
    private int taskId;
    private int taskLevel;
    private int taskSequence;
    /**
     * A second picture URL next to picUrl; the sample block omits it and taskCode, and both stay
     * null until set.
     */
    private String greyPicUrl;
    private String taskDesc;
    private String taskName;
    private String taskCode;
    private String picUrl;
    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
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

    public int getTaskLevel() {
        return taskLevel;
    }

    public void setTaskLevel(int taskLevel) {
        this.taskLevel = taskLevel;
    }

    public double getTaskBonus() {
        return taskBonus;
    }

    public void setTaskBonus(double taskBonus) {
        this.taskBonus = taskBonus;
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

    public int getTaskSequence() {
        return taskSequence;
    }

    public void setTaskSequence(int taskSequence) {
        this.taskSequence = taskSequence;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getIsStart() {
        return isStart;
    }

    public void setIsStart(int isStart) {
        this.isStart = isStart;
    }
}
