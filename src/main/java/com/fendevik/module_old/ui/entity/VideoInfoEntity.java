/*
 * Holds one video record as plain fields with matching getters and setters, with no logic or
 * checks between them. It is Serializable so an instance can be passed whole, and numeric codes
 * such as type, state, validity and audit are stored exactly as given.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;

public class VideoInfoEntity implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private int videoId;
    private String videoShortName;
    private String videoFullName;
    private int videoType;
    private String videoPath;
    /**
     * Size is a double, so fractional values survive; no unit is fixed here.
     */
    private double videoSize;
    private int videoState;
    private int isValid;
    private int merchantId;
    private String systemCode;
    /**
     * The date is kept as a String and never parsed, so its format is whatever the caller sets.
     */
    private String createDate;
    private int selfAudit;
    private String merchantName;
    private String merchantLogo;
    /**
     * The rate is kept as a String, so no numeric formatting or range check is applied.
     */
    private String clickRate;
    /**
     * Selection flag, the only boolean field. Its accessors follow the boolean bean form isSelect
     * and setSelect rather than repeating the field name, and it starts as false.
     */
    private boolean isSelect;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoShortName() {
        return videoShortName;
    }

    public void setVideoShortName(String videoShortName) {
        this.videoShortName = videoShortName;
    }

    public String getVideoFullName() {
        return videoFullName;
    }

    public void setVideoFullName(String videoFullName) {
        this.videoFullName = videoFullName;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public double getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(double videoSize) {
        this.videoSize = videoSize;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getSelfAudit() {
        return selfAudit;
    }

    public void setSelfAudit(int selfAudit) {
        this.selfAudit = selfAudit;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public String getClickRate() {
        return clickRate;
    }

    public void setClickRate(String clickRate) {
        this.clickRate = clickRate;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
