/*
 * Holds a user's int id, logo and name as three fields, each set by no method in the class.
 */
package com.fendevik.module_old.ui.entity;

/**
 * The user behind a live course chat.
 */
public class MineUserInfoEntity {
    private int wechatUserId;
    private String wechatLogo;
    private String name;

    public int getWechatUserId() {
        return wechatUserId;
    }

    public String getWechatLogo() {
        return wechatLogo;
    }

    public String getName() {
        return name;
    }
}
