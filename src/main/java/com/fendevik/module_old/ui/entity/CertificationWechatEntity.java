/*
 * Holds the bound WeChat account: user id, official account id, openId, nickname and picture
 * address. All of them are read through getters, with no setters.
 */
package com.fendevik.module_old.ui.entity;

/**
 * The WeChat account bound to the adviser; wechatUserId 0 means none.
 */
public class CertificationWechatEntity {
    private int wechatUserId;
    /**
     * Reads 0 when not filled, the same as the user id.
     */
    private int officialAccountId;
    private String openId;
    private String nickName;
    private String picUrl;

    public int getWechatUserId() {
        return wechatUserId;
    }

    public int getOfficialAccountId() {
        return officialAccountId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
