/*
 * Models one post of a group, whether topic, question or comment, and nests further posts of the
 * same type. parentTopic links upward and commentList links downward. Content, author and
 * attachment fields are read-only. Audit state, counts and the boolean flags have setters, so a
 * screen can change a post in place after a like, a pin or an audit. The class and its nested
 * beans implement Serializable, so a whole post, with its videos, attachments, parent and
 * comments, can be written out with Java serialization.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One topic, question or comment of a group; the flags select, show hold list state.
 */
public class MomentsInfoEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form compatible when compatible fields are
     * added, instead of letting the JVM compute a new one.
     */
    private static final long serialVersionUID = 1L;

    private int topicId;
    private int appId;
    private String topicTypeCode;
    private String topicContentTypeCode;
    private String topicContent;
    /**
     * Pictures come as a String array and videos as a list of TopicVideoEntity; either may be
     * absent, since nothing here fills them.
     */
    private String[] topicPic;
    private List<TopicVideoEntity> topicVideoList;
    private int voiceSec;
    private String voiceDesc;
    private String createdDate;
    private String createdUserName;
    private String createdUserLogo;
    private String targetUser;
    /**
     * Audit state is an int here and can be set, so an audit result can be shown without reloading
     * the post.
     */
    private int auditState;
    private int commentNum;
    private int praiseNum;
    /**
     * praise, top and digest are plain booleans with setters. Each defaults to false until a value
     * is given.
     */
    private boolean praise;
    private boolean top;
    private boolean digest;
    /**
     * select and show have setters like the other flags.
     */
    private boolean select;
    private boolean show;
    private AttachAppBean attachApp;
    private AttachProductBean attachProduct;
    /**
     * parentTopic and commentList hold MomentsInfoEntity again. Serializing a post therefore also
     * serializes its parent and every comment reachable from it.
     */
    private MomentsInfoEntity parentTopic;
    private List<MomentsInfoEntity> commentList;

    public int getTopicId() {
        return topicId;
    }

    public int getAppId() {
        return appId;
    }

    public String getTopicTypeCode() {
        return topicTypeCode;
    }

    public String getTopicContentTypeCode() {
        return topicContentTypeCode;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public String[] getTopicPic() {
        return topicPic;
    }

    public List<TopicVideoEntity> getTopicVideoList() {
        return topicVideoList;
    }

    public int getVoiceSec() {
        return voiceSec;
    }

    public String getVoiceDesc() {
        return voiceDesc;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCreatedUserName() {
        return createdUserName;
    }

    public String getCreatedUserLogo() {
        return createdUserLogo;
    }

    public String getTargetUser() {
        return targetUser;
    }

    public int getAuditState() {
        return auditState;
    }

    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isDigest() {
        return digest;
    }

    public void setDigest(boolean digest) {
        this.digest = digest;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public AttachAppBean getAttachApp() {
        return attachApp;
    }

    public AttachProductBean getAttachProduct() {
        return attachProduct;
    }

    public MomentsInfoEntity getParentTopic() {
        return parentTopic;
    }

    public List<MomentsInfoEntity> getCommentList() {
        return commentList;
    }

    /**
     * Replaces the reference to the comment list as given; it does not copy or merge it.
     */
    public void setCommentList(List<MomentsInfoEntity> commentList) {
        this.commentList = commentList;
    }

    /**
     * Java serialization of a post walks into attachApp and attachProduct. These beans implement
     * Serializable because otherwise a non-null attachment would make writing the post fail with
     * NotSerializableException.
     */
    public static class AttachAppBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String appName;
        private String appTypeName;
        private String appCoverImg;

        public String getAppName() {
            return appName;
        }

        public String getAppTypeName() {
            return appTypeName;
        }

        public String getAppCoverImg() {
            return appCoverImg;
        }
    }

    public static class AttachProductBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String productName;
        private String productTypeName;
        private String coverImg;

        public String getProductName() {
            return productName;
        }

        public String getProductTypeName() {
            return productTypeName;
        }

        public String getCoverImg() {
            return coverImg;
        }
    }
}
