/*
 * Read-only record whose fields are set only reflectively. commentId is a boxed Integer, so it can
 * be null, and unboxing it into an int would then throw NullPointerException.
 */
package cn.belmelor.module_auditing.mvp.model.entity;

/**
 * One comment on a card, awaiting audit.
 */
public class AuditCardCommentEntity {
    private Integer commentId;
    private String headUrl;
    private String nickName;
    private String createdDate;
    private String content;

    public Integer getCommentId() {
        return commentId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getContent() {
        return content;
    }
}
