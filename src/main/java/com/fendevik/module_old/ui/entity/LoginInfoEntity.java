/*
 * Holds the result of a login: access and refresh tokens, a bind flag, remember and system flags
 * kept as strings, and a list of role strings.
 */
package com.fendevik.module_old.ui.entity;

import java.util.ArrayList;

public class LoginInfoEntity {

    /**
     * The field is isBind but the accessors are isBind() and setBind, so accessor-based mapping
     * sees the property name bind.
     */
    private boolean isBind;
    private String isRemember;
    private String isSystem;
    private ArrayList<String> loginRole;
    private String refreshToken;
    private String token;

    public String getIsSystem() {
        return isSystem;
    }

    public void setIsSystem(String isSystem) {
        this.isSystem = isSystem;
    }

    public String getIsRemember() {
        return isRemember;
    }

    public void setIsRemember(String isRemember) {
        this.isRemember = isRemember;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    /**
     * 获取用户角色
     *
     * @return
     */
    public ArrayList<String> getLoginRole() {
        // Returns the stored list itself, so changes made by the caller change this entity's
        // roles; null if never set.
        return loginRole;
    }

    public void setLoginRole(ArrayList<String> loginRole) {
        this.loginRole = loginRole;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
