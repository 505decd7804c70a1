/*
 * Plain holder for an int id and a String name, read and written only through the paired getters
 * and setters; unset fields read as 0 and null.
 */
package com.fendevik.module_old.ui.entity;

public class AdviserWechatPublicEntity {
    private int accountSettingId;
    private String baseAppName;

    public int getAccountSettingId() {
        return accountSettingId;
    }

    public void setAccountSettingId(int accountSettingId) {
        this.accountSettingId = accountSettingId;
    }

    public String getBaseAppName() {
        return baseAppName;
    }

    public void setBaseAppName(String baseAppName) {
        this.baseAppName = baseAppName;
    }
}
