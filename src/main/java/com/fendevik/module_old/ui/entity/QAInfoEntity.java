/*
 * Holds one question-and-answer item as plain data: ids linking it to a product and an advisor,
 * the asker's fields (q prefix), the answerer's fields (a prefix), counters, and per-viewer flags.
 * Each method only reads or writes one field, with no validation, so unset ints read 0, booleans
 * false and strings null. Dates and picture references are kept as raw strings.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;

/**
 * 提问回答实体类
 */
public class QAInfoEntity implements Serializable {

    /**
     * Java serialization checks this value, so changing it stops previously serialized items from
     * deserializing.
     */
    private static final long serialVersionUID = 1L;

    private int qaItemId;
    private int productId;
    /**
     * This is a separate field from productId, and nothing here links or compares the two.
     */
    private int qaProductId;
    private int appId;
    private int advisorId;
    /**
     * The code gives this int no fixed set of meanings or range checks.
     */
    private int showStatus;
    /**
     * The accessors are isTop() and setTop(), so the bean property is "top".
     */
    private boolean isTop;

    // 提问者的信息
    private int qUserId;
    private String qUserLogo;
    private String qUserName;
    private String qContent;
    private String qPic1;
    private String qPic2;
    private String qCreatedDate;

    // 回答者的信息
    private int aUserId;
    private String aUserLogo;
    private String aUserName;
    private String aUserTitle;
    /**
     * This is a free string, and nothing here limits it to known answer types.
     */
    private String aType;
    private String aContent;
    private String aPic1;
    private String aPic2;
    private String aCreatedDate;

    private int praiseNum;
    private int collectNum;
    /**
     * This is kept apart from praiseNum, and no method here adds the two together.
     */
    private int initialValue; //初始点赞人数
    private int onLookerNum; //在看人数
    private int voiceSec; //语音问题时间
    /**
     * Like isTop, these three booleans expose the bean properties "praise", "collect" and "audit"
     * through their is/set accessors.
     */
    private boolean isPraise;
    private boolean isCollect;
    private boolean isAudit;

    public int getQaItemId() {
        return qaItemId;
    }

    public void setQaItemId(int qaItemId) {
        this.qaItemId = qaItemId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getQaProductId() {
        return qaProductId;
    }

    public void setQaProductId(int qaProductId) {
        this.qaProductId = qaProductId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAdvisorId() {
        return advisorId;
    }

    public void setAdvisorId(int advisorId) {
        this.advisorId = advisorId;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * Under the JavaBeans rule, getqUserId yields the property "qUserId", which matches the field
     * name. A getter spelled getQUserId would yield "QUserId" instead, because a name whose first
     * two letters are capitals keeps its case, so renaming these accessors changes the property
     * names.
     */
    public int getqUserId() {
        return qUserId;
    }

    public void setqUserId(int qUserId) {
        this.qUserId = qUserId;
    }

    public String getqUserLogo() {
        return qUserLogo;
    }

    public void setqUserLogo(String qUserLogo) {
        this.qUserLogo = qUserLogo;
    }

    public String getqUserName() {
        return qUserName;
    }

    public void setqUserName(String qUserName) {
        this.qUserName = qUserName;
    }

    public String getqContent() {
        return qContent;
    }

    public void setqContent(String qContent) {
        this.qContent = qContent;
    }

    public String getqPic1() {
        return qPic1;
    }

    public void setqPic1(String qPic1) {
        this.qPic1 = qPic1;
    }

    public String getqPic2() {
        return qPic2;
    }

    public void setqPic2(String qPic2) {
        this.qPic2 = qPic2;
    }

    public String getqCreatedDate() {
        return qCreatedDate;
    }

    public void setqCreatedDate(String qCreatedDate) {
        this.qCreatedDate = qCreatedDate;
    }

    /**
     * The a-prefixed accessors follow the same lowercase pattern, so getaUserId maps to the
     * property "aUserId".
     */
    public int getaUserId() {
        return aUserId;
    }

    public void setaUserId(int aUserId) {
        this.aUserId = aUserId;
    }

    public String getaUserLogo() {
        return aUserLogo;
    }

    public void setaUserLogo(String aUserLogo) {
        this.aUserLogo = aUserLogo;
    }

    public String getaUserName() {
        return aUserName;
    }

    public void setaUserName(String aUserName) {
        this.aUserName = aUserName;
    }

    public String getaUserTitle() {
        return aUserTitle;
    }

    public void setaUserTitle(String aUserTitle) {
        this.aUserTitle = aUserTitle;
    }

    public String getaType() {
        return aType;
    }

    public void setaType(String aType) {
        this.aType = aType;
    }

    public String getaContent() {
        return aContent;
    }

    public void setaContent(String aContent) {
        this.aContent = aContent;
    }

    public String getaPic1() {
        return aPic1;
    }

    public void setaPic1(String aPic1) {
        this.aPic1 = aPic1;
    }

    public String getaPic2() {
        return aPic2;
    }

    public void setaPic2(String aPic2) {
        this.aPic2 = aPic2;
    }

    public String getaCreatedDate() {
        return aCreatedDate;
    }

    public void setaCreatedDate(String aCreatedDate) {
        this.aCreatedDate = aCreatedDate;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public boolean isAudit() {
        return isAudit;
    }

    public void setAudit(boolean isAudit) {
        this.isAudit = isAudit;
    }

    public int getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(int initialValue) {
        this.initialValue = initialValue;
    }

    public int getOnLookerNum() {
        return onLookerNum;
    }

    public void setOnLookerNum(int onLookerNum) {
        this.onLookerNum = onLookerNum;
    }

    /**
     * This is an int, so an item without voice data reads 0.
     */
    public int getVoiceSec() {
        return voiceSec;
    }

    public void setVoiceSec(int voiceSec) {
        this.voiceSec = voiceSec;
    }
}
