/*
 * Describes one group member with an id, nickname, avatar, type code, state, quit reason, warning
 * count and gag flag. It is Serializable with serialVersionUID fixed at 1. Only gag can be changed
 * after loading, through setGag.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;

/**
 * One member of a group; userState 3 means the member left.
 */
public class GroupMemberEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int memberId;
    private String nickname;
    private String avatar;
    /**
     * Member type as a String code; no values are named in this class.
     */
    private String memberTypeCode;
    private int userState;
    private String quitReason;
    /**
     * Plain count, which reads 0 when not filled.
     */
    private int warnCount;
    private boolean gag;

    public int getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMemberTypeCode() {
        return memberTypeCode;
    }

    public int getUserState() {
        return userState;
    }

    public String getQuitReason() {
        return quitReason;
    }

    public int getWarnCount() {
        return warnCount;
    }

    public boolean isGag() {
        return gag;
    }

    public void setGag(boolean gag) {
        this.gag = gag;
    }
}
