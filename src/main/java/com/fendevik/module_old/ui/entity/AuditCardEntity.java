/*
 * Holds one page of reader cards waiting for audit. The page has a pageCount and a recordList of
 * RecordListBean. Each RecordListBean carries the card's ids and version, its theme and text, the
 * author's nickname and avatar, a date, a favorite count and its own CardPicsBean list of picture
 * addresses. There are no setters, so nothing in the class writes these fields, and unfilled ones
 * keep Java defaults (0 or null).
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One page of reader cards awaiting audit.
 */
public class AuditCardEntity {
    private int pageCount;
    /**
     * Null when never filled, so check it before looping over the page.
     */
    private List<RecordListBean> recordList;

    public int getPageCount() {
        return pageCount;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public static class RecordListBean {
        private int cardId;
        private int appId;
        private int version;
        private String theme;
        private String content;
        private String nickName;
        private String headUrl;
        private String createdDate;
        private int favoriteCount;
        /**
         * May be null or empty; each entry holds a single picture address.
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

        public String getTheme() {
            return theme;
        }

        public String getContent() {
            return content;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public int getFavoriteCount() {
            return favoriteCount;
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
}
