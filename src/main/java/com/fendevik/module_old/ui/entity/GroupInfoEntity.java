/*
 * Describes one group: app, channel and type ids, name, description and rules, then counts of
 * topics, questions, items to audit and members, plus a list of GroupMemberEntity. Description,
 * regulation, topicNum, toAuditNum and memberNum have setters, so they can be updated in place.
 * Nothing in the class keeps memberNum equal to the size of members.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * A group (circle) with its counts and members.
 */
public class GroupInfoEntity {
    private int appId;
    private int channelId;
    private int groupTypeId;
    private String groupName;
    private String description;
    private String regulation;
    private int topicNum;
    private int askNum;
    /**
     * The counts are plain ints set from outside; the class never derives them from other fields.
     */
    private int toAuditNum;
    private int memberNum;
    /**
     * May be null. The members are Serializable, but this class itself does not implement
     * Serializable.
     */
    private List<GroupMemberEntity> members;

    public int getAppId() {
        return appId;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getGroupTypeId() {
        return groupTypeId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRegulation() {
        return regulation;
    }

    public void setRegulation(String regulation) {
        this.regulation = regulation;
    }

    public int getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

    public int getAskNum() {
        return askNum;
    }

    public int getToAuditNum() {
        return toAuditNum;
    }

    public void setToAuditNum(int toAuditNum) {
        this.toAuditNum = toAuditNum;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public List<GroupMemberEntity> getMembers() {
        return members;
    }
}
