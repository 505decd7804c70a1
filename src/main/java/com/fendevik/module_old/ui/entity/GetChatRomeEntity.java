package com.fendevik.module_old.ui.entity;

/**
 * Chat room of a live course; isOpen is 1 when the room is open.
 */
public class GetChatRomeEntity {
    private int isOpen;
    private String groupId;
    private String userSig;

    public int isOpen() {
        return isOpen;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserSig() {
        return userSig;
    }
}
