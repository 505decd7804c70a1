/*
 * Holds one page of cards with their comments for audit. Each RecordListBean is a card with its
 * text, author, pictures and a CommentsBean list. Two flags can be changed after loading: the
 * card's all flag through setAll, and each comment's audit flag through setAudit. Every other
 * field is read only through getters.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One page of comments awaiting audit.
 */
public class AuditCommentEntity {
    private int pageCount;
    private List<RecordListBean> recordList;

    public int getPageCount() {
        return pageCount;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public static class RecordListBean {
        private String theme;
        private String content;
        private String nickName;
        private String headUrl;
        private String createdDate;
        /**
         * This is the only card field with a setter. It starts false when not filled.
         */
        private boolean all;
        /**
         * May be null; each entry holds a single picture address.
         */
        private List<CardPicsBean> cardPics;
        /**
         * May be null or empty; each CommentsBean is one comment on this card, identified by
         * commentId.
         */
        private List<CommentsBean> comments;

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

        public boolean isAll() {
            return all;
        }

        public void setAll(boolean all) {
            this.all = all;
        }

        public List<CardPicsBean> getCardPics() {
            return cardPics;
        }

        public List<CommentsBean> getComments() {
            return comments;
        }

        public static class CardPicsBean {
            private String picUrl;

            public String getPicUrl() {
                return picUrl;
            }
        }

        public static class CommentsBean {
            private int commentId;
            private String nickName;
            private String headUrl;
            private String content;
            private String createdDate;
            /**
             * Write-only here: setAudit stores it, but no getter in this class reads it back. It
             * starts false.
             */
            private boolean audit;

            public int getCommentId() {
                return commentId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public String getContent() {
                return content;
            }

            public String getCreatedDate() {
                return createdDate;
            }

            public void setAudit(boolean audit) {
                this.audit = audit;
            }
        }
    }
}
