/*
 * Read-only holder of an adviser's party id, name, head image address and phone number. Nothing in
 * the class sets these fields.
 */
package com.fendevik.module_old.ui.entity;

/**
 * The signed-in adviser's profile.
 */
public class AdviserInfoEntity {
    private int partyId;
    private String partyName;
    private String headUrl;
    private String phoneNum;

    public int getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
