/*
 * Read-only record filled only reflectively, since there are no setters. Ids and version are
 * primitives defaulting to 0, while the strings and cardPics are null when unset.
 */
package cn.belmelor.module_auditing.mvp.model.entity;

import java.util.List;

/**
 * One reader card awaiting audit, with its pictures.
 */
public class AuditCardEntity {
    private int cardId;
    private int appId;
    private int version;
    private String userHeadUrl;
    private String userName;
    private String createdDate;
    private String content;
    /**
     * Null when not set; getCardPics() returns this same list object, so changes made through it
     * change the entity.
     */
    private List<CardPicsBean> cardPics;

    public int getCardId() {
        return cardId;
    }

    public int getAppId() {
        return appId;
    }

    public int getVersion() {
        return version;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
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

    public List<CardPicsBean> getCardPics() {
        return cardPics;
    }

    public static class CardPicsBean {
        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }
    }
}
