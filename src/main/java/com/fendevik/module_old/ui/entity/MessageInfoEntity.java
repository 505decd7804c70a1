/*
 * Describes one message item: its id, its source given as a type and an id, a merchant id,
 * picture, link and poster URLs, a title and type code, an attached material given by type and id,
 * a discount flag, and a sound given by a status flag and an id. It is Serializable with a fixed
 * serialVersionUID, and every accessor is a plain field read or write.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;

public class MessageInfoEntity implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * messageId : 1
     * fromType  : campaign
     * fromId  : 1
     * merchantId : 1
     * picUrl  : string.png
     * url  : string.html
     * title  : string.mp4
     * typeCode  : dHtml
     * materialType : emoji
     * materialId : 1
     * isDiscount : true
     * coverImg : 8238c2aa-6b9a-48ac-820b-9228661ed9bf
     * posterPicUrl : 8238c2aa-6b9a-48ac-820b-9228661ed9bf
     * soundStatus : true
     * soundId : 1
     */

    private int messageId;
    private int materialId;
    /**
     * soundId and materialId are ints, so an unset id reads as 0 and cannot be told apart from id
     * 0.
     */
    private int soundId;
    /**
     * The field is isDiscount but the accessors are isDiscount() and setDiscount, so
     * accessor-based mapping sees the property name discount while field-based mapping sees
     * isDiscount.
     */
    private boolean isDiscount;
    /**
     * soundStatus keeps its name in isSoundStatus and setSoundStatus, so both kinds of mapping see
     * the same name; unset, it is false.
     */
    private boolean soundStatus;
    private int fromId;
    private int merchantId;
    private String typeCode;
    private String materialType;
    private String coverImg;
    private String picUrl;
    private String url;
    private String title;
    private String posterPicUrl;
    /**
     * Sample value campaign; fromType and fromId are separate fields, and nothing here keeps them
     * in step.
     */
    private String fromType;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public boolean isDiscount() {
        return isDiscount;
    }

    public void setDiscount(boolean discount) {
        isDiscount = discount;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getPosterPicUrl() {
        return posterPicUrl;
    }

    public void setPosterPicUrl(String posterPicUrl) {
        this.posterPicUrl = posterPicUrl;
    }

    public int getSoundId() {
        return soundId;
    }

    public void setSoundId(int soundId) {
        this.soundId = soundId;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public boolean isSoundStatus() {
        return soundStatus;
    }

    public void setSoundStatus(boolean soundStatus) {
        this.soundStatus = soundStatus;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }
}
