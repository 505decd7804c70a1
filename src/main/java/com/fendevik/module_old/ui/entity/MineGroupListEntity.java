/*
 * Describes one group for a list: its id, name, cover, book names and newest topic, plus two
 * counts that can be changed in place.
 */
package com.fendevik.module_old.ui.entity;

/**
 * One group of the adviser in a list.
 */
public class MineGroupListEntity {
    private int appId;
    private String groupName;
    private String groupCoverImg;
    private String[] bookNameList;
    /**
     * The newest topic reuses MomentsInfoEntity, so it carries every field of a full topic.
     */
    private MomentsInfoEntity latestTopic;
    private int topicNum;
    private int toAuditNum;

    public int getAppId() {
        return appId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupCoverImg() {
        return groupCoverImg;
    }

    public String[] getBookNameList() {
        return bookNameList;
    }

    public MomentsInfoEntity getLatestTopic() {
        return latestTopic;
    }

    public int getTopicNum() {
        return topicNum;
    }

    /**
     * topicNum and toAuditNum are the only fields with setters, so a list can update these two
     * counts without reloading the group.
     */
    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

    public int getToAuditNum() {
        return toAuditNum;
    }

    public void setToAuditNum(int toAuditNum) {
        this.toAuditNum = toAuditNum;
    }
}
