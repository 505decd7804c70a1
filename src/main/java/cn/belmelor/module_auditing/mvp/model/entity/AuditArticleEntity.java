/*
 * Plain read-only data with no constructor or setter, so its fields can only be set reflectively.
 * Any field left unset stays 0 or null; commentId and version are primitives and default to 0.
 */
package cn.belmelor.module_auditing.mvp.model.entity;

/**
 * One article comment awaiting audit.
 */
public class AuditArticleEntity {
    private int commentId;
    private int version;
    private String headUrl;
    private String userName;
    private String createdDate;
    private String content;

    public int getCommentId() {
        return commentId;
    }

    public int getVersion() {
        return version;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getContent() {
        return content;
    }
}
