/*
 * Holds one identity-verification record: a credential code and name, three phone-named string
 * fields, a party id, a system code, a state, and the WeChat profile fields head URL, nickname,
 * open id and user id. All accessors are plain field reads and writes with no validation or
 * copying.
 */
package com.fendevik.module_old.ui.entity;

public class CertificationInfoEntity {

    private String credentialsCode;
    private String credentialsName;
    private String negativePhone;
    private String partyId;
    private String phone;
    /**
     * Set independently of negativePhone and phone; nothing here keeps these three fields
     * consistent.
     */
    private String positivePhone;
    /**
     * Boxed Integer, unlike the other numeric field, so an absent state stays null, and reading it
     * into an int unboxes it and throws NullPointerException.
     */
    private Integer state;
    private String systemCode;
    private String wechatHeadUrl;
    private String wechatNickName;
    private String wechatOpenId;
    /**
     * Primitive int, so a missing user id reads as 0 rather than null.
     */
    private int wechatUserId;

    public String getCredentialsCode() {
        return credentialsCode;
    }

    public void setCredentialsCode(String credentialsCode) {
        this.credentialsCode = credentialsCode;
    }

    public String getCredentialsName() {
        return credentialsName;
    }

    public void setCredentialsName(String credentialsName) {
        this.credentialsName = credentialsName;
    }

    public String getNegativePhone() {
        return negativePhone;
    }

    public void setNegativePhone(String negativePhone) {
        this.negativePhone = negativePhone;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPositivePhone() {
        return positivePhone;
    }

    public void setPositivePhone(String positivePhone) {
        this.positivePhone = positivePhone;
    }

    public Integer getState() {
        return state;
    }

    /**
     * Accepts null, which clears the state.
     */
    public void setState(Integer state) {
        this.state = state;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getWechatHeadUrl() {
        return wechatHeadUrl;
    }

    public void setWechatHeadUrl(String wechatHeadUrl) {
        this.wechatHeadUrl = wechatHeadUrl;
    }

    public String getWechatNickName() {
        return wechatNickName;
    }

    public void setWechatNickName(String wechatNickName) {
        this.wechatNickName = wechatNickName;
    }

    public String getWechatOpenId() {
        return wechatOpenId;
    }

    public void setWechatOpenId(String wechatOpenId) {
        this.wechatOpenId = wechatOpenId;
    }

    public int getWechatUserId() {
        return wechatUserId;
    }

    public void setWechatUserId(int wechatUserId) {
        this.wechatUserId = wechatUserId;
    }
}
