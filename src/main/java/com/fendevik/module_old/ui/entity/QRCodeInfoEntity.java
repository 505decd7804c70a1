/*
 * Holds one QR code record as plain data: scene, template, channel, book and account names,
 * optional view counters, and references to a label, a style, a book, location lists and message
 * lists. Each method only reads or writes one field, and none derives one value from another.
 * Nested objects and lists are stored and returned by reference and stay null until set.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 二维码实体类
 */
public class QRCodeInfoEntity implements Serializable {

    /**
     * Java serialization compares this value, so changing it makes stored QR code objects fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This is a plain int that no method here compares or increments.
     */
    private int version;
    private String createdDate;
    private String lastModifiedDate;
    private int templetId;
    private String description;
    private int sceneId;
    private int materialLibId;
    private String sceneName;
    private String qrcodeUrl;
    private int channelPartyId;
    private String channelName; //渠道名
    /**
     * This label object holds its own sceneId, and nothing here keeps it equal to this record's
     * sceneId.
     */
    private QRCodeLabelEntity qrcodeLabelDto; //二维码标签
    private int adviserBookId;
    private String bookName;
    private String wechatName;
    /**
     * These three counters are Integer rather than int, so they can be null, which differs from 0.
     * Assigning a null one to an int variable throws NullPointerException when it is unboxed.
     */
    private Integer counts; //发起人次
    private Integer browserCounts; //浏览人数
    /**
     * browseCounts and browserCounts are separate fields with separate accessors, so mixing up
     * their names reads the wrong counter.
     */
    private Integer browseCounts; //浏览人次

    private BookInfoEntity book;
    /**
     * The style also carries a sceneId of its own, and no setter copies this record's sceneId into
     * it.
     */
    private QRCodeStyleEntity qrcodeStyle;
    private List<QRCodeLocationEntity> qrcodeLocations;
    private List<MessageInfoEntity> messages;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public int getTempletId() {
        return templetId;
    }

    public void setTempletId(int templetId) {
        this.templetId = templetId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getMaterialLibId() {
        return materialLibId;
    }

    public void setMaterialLibId(int materialLibId) {
        this.materialLibId = materialLibId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public int getChannelPartyId() {
        return channelPartyId;
    }

    public void setChannelPartyId(int channelPartyId) {
        this.channelPartyId = channelPartyId;
    }

    /**
     * This returns the stored list, not a copy, so changes made through it alter this record.
     */
    public List<MessageInfoEntity> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageInfoEntity> messages) {
        this.messages = messages;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public QRCodeLabelEntity getQrcodeLabelDto() {
        return qrcodeLabelDto;
    }

    public void setQrcodeLabelDto(QRCodeLabelEntity qrcodeLabelDto) {
        this.qrcodeLabelDto = qrcodeLabelDto;
    }

    public int getAdviserBookId() {
        return adviserBookId;
    }

    public void setAdviserBookId(int adviserBookId) {
        this.adviserBookId = adviserBookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getWechatName() {
        return wechatName;
    }

    public void setWechatName(String wechatName) {
        this.wechatName = wechatName;
    }

    public BookInfoEntity getBook() {
        return book;
    }

    public void setBook(BookInfoEntity book) {
        this.book = book;
    }

    public QRCodeStyleEntity getQrcodeStyle() {
        return qrcodeStyle;
    }

    public void setQrcodeStyle(QRCodeStyleEntity qrcodeStyle) {
        this.qrcodeStyle = qrcodeStyle;
    }

    public List<QRCodeLocationEntity> getQrcodeLocations() {
        return qrcodeLocations;
    }

    public void setQrcodeLocations(List<QRCodeLocationEntity> qrcodeLocations) {
        this.qrcodeLocations = qrcodeLocations;
    }

    public Integer getCounts() {
        return counts;
    }

    public void setCounts(Integer counts) {
        this.counts = counts;
    }

    public Integer getBrowserCounts() {
        return browserCounts;
    }

    public void setBrowserCounts(Integer browserCounts) {
        this.browserCounts = browserCounts;
    }

    public Integer getBrowseCounts() {
        return browseCounts;
    }

    public void setBrowseCounts(Integer browseCounts) {
        this.browseCounts = browseCounts;
    }
}
