/*
 * Holds one comment record together with the card it belongs to, as plain mutable fields with one
 * getter and one setter each and no other behavior. The outer type and the nested Comments and
 * ReplyComments share the same 21 fields, while CardCommentDtoes has those fields minus the all
 * flag. CardDto carries card data plus lists of products, pictures and two kinds of comment. Data
 * enters only through setters and leaves through getters, so a caller builds the graph top-down:
 * set the scalars, then attach the lists and the CardDto. ReplyComments holds a list of itself,
 * and every comment type can point at a CardDto that in turn lists comments, so the graph can nest
 * to any depth and can even loop.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one leaves every int at 0, the flag
 * false, and the strings, cardDto and both lists null until a setter runs; readers have to treat a
 * null list as absent, since no empty list is ever created here.
 */
public class AuditTipEntity {

    /**
     * Starts false and has no rule attached by this class; the same flag exists in Comments and
     * ReplyComments but not in CardCommentDtoes, so copying a record into that type loses it.
     */
    private boolean all;
    /**
     * The card this comment belongs to. That card can hold its own comment lists, so a walk that
     * follows cardDto and then those lists may arrive back at this same record if the caller wired
     * it that way.
     */
    private CardDto cardDto;
    /**
     * Stored separately from cardDto's own cardId; no code ties the two, so setting one leaves the
     * other unchanged and they can disagree.
     */
    private int cardId;
    /**
     * Other records refer to this value through parentCommentId, yet nothing here checks that ids
     * are unique within a list or that a referenced parent exists.
     */
    private int commentId;
    /**
     * Stored exactly as given, with no trimming, length limit or null check.
     */
    private String content;
    /**
     * Dates are raw strings that are never parsed here, so whatever format the producer sends is
     * kept as is; comparing two of them as strings orders them correctly only if that format sorts
     * lexically.
     */
    private String createdDate;
    /**
     * An int defaulting to 0, so a record whose creator was never set cannot be told apart from
     * one whose creator id really is 0.
     */
    private int createdUser;
    /**
     * Kept as an unchecked string and null until set.
     */
    private String headUrl;
    /**
     * Changed only through its setter; nothing here stamps it when another field changes, so it
     * holds whatever value was last written.
     */
    private String lastModifiedDate;
    /**
     * Like lastModifiedDate, updated only by an explicit setter call and never as a side effect of
     * other setters.
     */
    private int lastModifiedUser;
    /**
     * Stored as given; no fallback is applied when it is null or empty.
     */
    private String nickName;
    /**
     * Links this record to another comment by id only. With the int default of 0, an unset parent
     * and a parent whose id is 0 look the same.
     */
    private int parentCommentId;
    /**
     * This field and the two below are held independently of parentCommentId: setting the parent
     * id fills none of them, so they can disagree with the record that id names.
     */
    private int parentUser;
    private String parentUserHeadUrl;
    private String parentUserName;
    /**
     * Set directly and not derived from reportReader; setReportReader leaves this count untouched.
     * For example, attaching a reportReader of three strings without calling setReportCount still
     * leaves this at 0.
     */
    private int reportCount;
    /**
     * An int code defaulting to 0; the class defines no allowed values and accepts any int,
     * negatives included.
     */
    private int status;
    /**
     * No code relates this to createdUser or parentUser; each is set on its own.
     */
    private int userId;
    /**
     * Stored and returned unchanged; nothing here increments it or compares it when other fields
     * are updated.
     */
    private int version;
    /**
     * Each element is a ReplyComments that can hold its own list, so the depth is unbounded; a
     * recursive walk stops only where a list is null or empty.
     */
    private List<ReplyComments> replyComments;
    /**
     * Plain strings in a List, so duplicates are kept; nothing ties its size to reportCount.
     */
    private List<String> reportReader;

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    /**
     * Stores the reference passed in, not a copy, so later changes to that CardDto show through
     * this entity and through any other record holding the same instance.
     */
    public void setCardDto(CardDto cardDto) {
        this.cardDto = cardDto;
    }

    /**
     * Returns null until setCardDto has been called.
     */
    public CardDto getCardDto() {
        return cardDto;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedUser(int createdUser) {
        this.createdUser = createdUser;
    }

    public int getCreatedUser() {
        return createdUser;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedUser(int lastModifiedUser) {
        this.lastModifiedUser = lastModifiedUser;
    }

    public int getLastModifiedUser() {
        return lastModifiedUser;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setParentCommentId(int parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public int getParentCommentId() {
        return parentCommentId;
    }

    public void setParentUser(int parentUser) {
        this.parentUser = parentUser;
    }

    public int getParentUser() {
        return parentUser;
    }

    public void setParentUserHeadUrl(String parentUserHeadUrl) {
        this.parentUserHeadUrl = parentUserHeadUrl;
    }

    public String getParentUserHeadUrl() {
        return parentUserHeadUrl;
    }

    public void setParentUserName(String parentUserName) {
        this.parentUserName = parentUserName;
    }

    public String getParentUserName() {
        return parentUserName;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public int getReportCount() {
        return reportCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Keeps the caller's list object itself, so adding to that list afterwards changes this
     * entity's replies directly.
     */
    public void setReplyComments(List<ReplyComments> replyComments) {
        this.replyComments = replyComments;
    }

    /**
     * Hands out the stored list rather than a copy, so edits made through it change this entity;
     * it is null if the list was never set.
     */
    public List<ReplyComments> getReplyComments() {
        return replyComments;
    }

    /**
     * Stores the reference without copying and without updating reportCount.
     */
    public void setReportReader(List<String> reportReader) {
        this.reportReader = reportReader;
    }

    /**
     * Returns the live list, or null if never set.
     */
    public List<String> getReportReader() {
        return reportReader;
    }

    /**
     * Card data grouped with the things attached to it: product entries, pictures and two comment
     * lists whose element types differ, cardCommentDtoes and comments. It is a static nested
     * class, so it can be created without an outer AuditTipEntity, and several comments may share
     * one instance through their cardDto fields.
     */
    public static class CardDto {
        /**
         * adviserId : 0
         * appId : 0
         * appName : 
         * auditDate : 
         * auditState : 0
         * auditUser : 0
         * bookCardProducts : [{"authorName":"","bookCardId":0,"bookCardProductId":0,"coverImg":"","createdDate":"","createdUser":0,"favorableRate":0,"lastModifiedDate":"","lastModifiedUser":0,"price":0,"productId":0,"productName":"","productTypeCode":"","version":0}]
         * bookId : 0
         * buttonName : 
         * cardCommentDtoes : [{"cardDto":{},"cardId":0,"commentId":0,"content":"","createdDate":"","createdUser":0,"headUrl":"","lastModifiedDate":"","lastModifiedUser":0,"nickName":"","parentCommentId":0,"parentUser":0,"parentUserHeadUrl":"","parentUserName":"","replyComments":[{"all":false,"cardDto":{},"cardId":0,"commentId":0,"content":"","createdDate":"","createdUser":0,"headUrl":"","lastModifiedDate":"","lastModifiedUser":0,"nickName":"","parentCommentId":0,"parentUser":0,"parentUserHeadUrl":"","parentUserName":"","replyComments":[],"reportCount":0,"reportReader":[],"status":0,"userId":0,"version":0}],"reportCount":0,"reportReader":[],"status":0,"userId":0,"version":0}]
         * cardId : 0
         * cardPics : [{"cardId":0,"cardPicId":0,"createdDate":"","createdUser":0,"lastModifiedDate":"","lastModifiedUser":0,"picUrl":"","version":0}]
         * channelId : 0
         * channelName : 
         * collectionAdd : false
         * collectionCount : 0
         * commentCount : 0
         * comments : [{"all":false,"cardDto":{},"cardId":0,"commentId":0,"content":"","createdDate":"","createdUser":0,"headUrl":"","lastModifiedDate":"","lastModifiedUser":0,"nickName":"","parentCommentId":0,"parentUser":0,"parentUserHeadUrl":"","parentUserName":"","replyComments":[],"reportCount":0,"reportReader":[],"status":0,"userId":0,"version":0}]
         * content : 
         * coverImg : 
         * createdDate : 
         * createdUser : 0
         * favoriteAdd : false
         * favoriteCount : 0
         * headUrl : 
         * lastModifiedDate : 
         * lastModifiedUser : 0
         * nickName : 
         * scanCount : 0
         * theme : 
         * userId : 0
         * version : 0
         * waitCommentCount : 0
         */

        private int adviserId;
        private int appId;
        private String appName;
        /**
         * An unparsed string like the other dates, separate from createdDate and lastModifiedDate.
         */
        private String auditDate;
        /**
         * An int code with no allowed range defined here; any value passed to the setter is kept.
         */
        private int auditState;
        /**
         * A user id held independently of createdUser and lastModifiedUser.
         */
        private int auditUser;
        private int bookId;
        /**
         * Stored as given; nothing here decides whether it is shown or what happens when it is
         * empty.
         */
        private String buttonName;
        private int cardId;
        private int channelId;
        private String channelName;
        /**
         * This flag and collectionCount are independent fields. Flipping the flag through its
         * setter does not change the count, so a count of 5 stays 5 after setCollectionAdd(true)
         * unless the caller also sets it.
         */
        private boolean collectionAdd;
        private int collectionCount;
        /**
         * Not derived from the comments or cardCommentDtoes lists; a card whose comments list
         * holds two entries still reports whatever count was last set.
         */
        private int commentCount;
        private String content;
        private String coverImg;
        private String createdDate;
        private int createdUser;
        /**
         * Works like collectionAdd: toggling it leaves favoriteCount as it was.
         */
        private boolean favoriteAdd;
        /**
         * A stored int that changes only through its setter; nothing here keeps it in step with
         * favoriteAdd.
         */
        private int favoriteCount;
        private String headUrl;
        private String lastModifiedDate;
        private int lastModifiedUser;
        private String nickName;
        /**
         * Stored as given; since it is an int, any increment a caller performs past
         * Integer.MAX_VALUE wraps around to a negative value.
         */
        private int scanCount;
        private String theme;
        private int userId;
        private int version;
        /**
         * Another stored count with no link to the sizes of the comment lists.
         */
        private int waitCommentCount;
        /**
         * Null until set; the entries carry their own bookCardId, which nothing here checks
         * against this card's cardId.
         */
        private List<BookCardProducts> bookCardProducts;
        /**
         * Its elements are CardCommentDtoes, which lack the all flag that Comments has, so this
         * list and the comments list cannot be merged without converting each element.
         */
        private List<CardCommentDtoes> cardCommentDtoes;
        /**
         * Null until set; each picture also carries a cardId that is not checked against this
         * card.
         */
        private List<CardPics> cardPics;
        /**
         * Its elements are Comments; nothing keeps them distinct from, or in step with,
         * cardCommentDtoes.
         */
        private List<Comments> comments;

        public void setAdviserId(int adviserId) {
            this.adviserId = adviserId;
        }

        public int getAdviserId() {
            return adviserId;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public int getAppId() {
            return appId;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }

        public void setAuditDate(String auditDate) {
            this.auditDate = auditDate;
        }

        public String getAuditDate() {
            return auditDate;
        }

        public void setAuditState(int auditState) {
            this.auditState = auditState;
        }

        public int getAuditState() {
            return auditState;
        }

        public void setAuditUser(int auditUser) {
            this.auditUser = auditUser;
        }

        public int getAuditUser() {
            return auditUser;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public int getBookId() {
            return bookId;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public String getButtonName() {
            return buttonName;
        }

        public void setCardId(int cardId) {
            this.cardId = cardId;
        }

        public int getCardId() {
            return cardId;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public int getChannelId() {
            return channelId;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setCollectionAdd(boolean collectionAdd) {
            this.collectionAdd = collectionAdd;
        }

        /**
         * Uses a get prefix for a boolean, unlike isAll in the comment types, so code that looks
         * for isCollectionAdd will not find it.
         */
        public boolean getCollectionAdd() {
            return collectionAdd;
        }

        public void setCollectionCount(int collectionCount) {
            this.collectionCount = collectionCount;
        }

        public int getCollectionCount() {
            return collectionCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedUser(int createdUser) {
            this.createdUser = createdUser;
        }

        public int getCreatedUser() {
            return createdUser;
        }

        public void setFavoriteAdd(boolean favoriteAdd) {
            this.favoriteAdd = favoriteAdd;
        }

        /**
         * Same get-prefixed boolean style as getCollectionAdd.
         */
        public boolean getFavoriteAdd() {
            return favoriteAdd;
        }

        public void setFavoriteCount(int favoriteCount) {
            this.favoriteCount = favoriteCount;
        }

        public int getFavoriteCount() {
            return favoriteCount;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setLastModifiedDate(String lastModifiedDate) {
            this.lastModifiedDate = lastModifiedDate;
        }

        public String getLastModifiedDate() {
            return lastModifiedDate;
        }

        public void setLastModifiedUser(int lastModifiedUser) {
            this.lastModifiedUser = lastModifiedUser;
        }

        public int getLastModifiedUser() {
            return lastModifiedUser;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setScanCount(int scanCount) {
            this.scanCount = scanCount;
        }

        public int getScanCount() {
            return scanCount;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public String getTheme() {
            return theme;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getUserId() {
            return userId;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getVersion() {
            return version;
        }

        public void setWaitCommentCount(int waitCommentCount) {
            this.waitCommentCount = waitCommentCount;
        }

        public int getWaitCommentCount() {
            return waitCommentCount;
        }

        /**
         * Like every list setter in this file, it keeps the caller's list rather than a copy, so
         * later edits to that list are seen by this card.
         */
        public void setBookCardProducts(List<BookCardProducts> bookCardProducts) {
            this.bookCardProducts = bookCardProducts;
        }

        public List<BookCardProducts> getBookCardProducts() {
            return bookCardProducts;
        }

        /**
         * Stores the list reference; the elements' own cardDto fields are not set to point at this
         * card.
         */
        public void setCardCommentDtoes(List<CardCommentDtoes> cardCommentDtoes) {
            this.cardCommentDtoes = cardCommentDtoes;
        }

        public List<CardCommentDtoes> getCardCommentDtoes() {
            return cardCommentDtoes;
        }

        public void setCardPics(List<CardPics> cardPics) {
            this.cardPics = cardPics;
        }

        public List<CardPics> getCardPics() {
            return cardPics;
        }

        /**
         * Stores the list reference without changing commentCount.
         */
        public void setComments(List<Comments> comments) {
            this.comments = comments;
        }

        public List<Comments> getComments() {
            return comments;
        }
    }

    /**
     * One product entry attached to a card. It has no reference back to a CardDto, only the
     * bookCardId int.
     */
    public static class BookCardProducts {
        /**
         * authorName : 
         * bookCardId : 0
         * bookCardProductId : 0
         * coverImg : 
         * createdDate : 
         * createdUser : 0
         * favorableRate : 0
         * lastModifiedDate : 
         * lastModifiedUser : 0
         * price : 0
         * productId : 0
         * productName : 
         * productTypeCode : 
         * version : 0
         */

        private String authorName;
        private int bookCardId;
        /**
         * This id and productId sit side by side; neither is derived from the other.
         */
        private int bookCardProductId;
        private String coverImg;
        private String createdDate;
        private int createdUser;
        /**
         * An int, so a fractional rate cannot be held without the producer scaling or rounding it;
         * no scale is defined here.
         */
        private int favorableRate;
        private String lastModifiedDate;
        private int lastModifiedUser;
        /**
         * A whole-number int with no currency or unit attached in this class; a fractional amount
         * cannot be stored without scaling.
         */
        private int price;
        private int productId;
        private String productName;
        /**
         * A free-form string; no set of valid codes is enforced.
         */
        private String productTypeCode;
        private int version;

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setBookCardId(int bookCardId) {
            this.bookCardId = bookCardId;
        }

        public int getBookCardId() {
            return bookCardId;
        }

        public void setBookCardProductId(int bookCardProductId) {
            this.bookCardProductId = bookCardProductId;
        }

        public int getBookCardProductId() {
            return bookCardProductId;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedUser(int createdUser) {
            this.createdUser = createdUser;
        }

        public int getCreatedUser() {
            return createdUser;
        }

        public void setFavorableRate(int favorableRate) {
            this.favorableRate = favorableRate;
        }

        public int getFavorableRate() {
            return favorableRate;
        }

        public void setLastModifiedDate(String lastModifiedDate) {
            this.lastModifiedDate = lastModifiedDate;
        }

        public String getLastModifiedDate() {
            return lastModifiedDate;
        }

        public void setLastModifiedUser(int lastModifiedUser) {
            this.lastModifiedUser = lastModifiedUser;
        }

        public int getLastModifiedUser() {
            return lastModifiedUser;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getPrice() {
            return price;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductTypeCode(String productTypeCode) {
            this.productTypeCode = productTypeCode;
        }

        public String getProductTypeCode() {
            return productTypeCode;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getVersion() {
            return version;
        }
    }

    /**
     * The same shape as Comments minus the all flag, with no isAll or setAll. Its replies are
     * ReplyComments, so it joins the same recursive reply tree as the other comment types.
     */
    public static class CardCommentDtoes {
        /**
         * cardDto : {}
         * cardId : 0
         * commentId : 0
         * content : 
         * createdDate : 
         * createdUser : 0
         * headUrl : 
         * lastModifiedDate : 
         * lastModifiedUser : 0
         * nickName : 
         * parentCommentId : 0
         * parentUser : 0
         * parentUserHeadUrl : 
         * parentUserName : 
         * replyComments : [{"all":false,"cardDto":{},"cardId":0,"commentId":0,"content":"","createdDate":"","createdUser":0,"headUrl":"","lastModifiedDate":"","lastModifiedUser":0,"nickName":"","parentCommentId":0,"parentUser":0,"parentUserHeadUrl":"","parentUserName":"","replyComments":[],"reportCount":0,"reportReader":[],"status":0,"userId":0,"version":0}]
         * reportCount : 0
         * reportReader : []
         * status : 0
         * userId : 0
         * version : 0
         */

        private CardDto cardDto;
        private int cardId;
        private int commentId;
        private String content;
        private String createdDate;
        private int createdUser;
        private String headUrl;
        private String lastModifiedDate;
        private int lastModifiedUser;
        private String nickName;
        /**
         * An id-only link, as in the outer type; 0 is both the default and a possible real id.
         */
        private int parentCommentId;
        private int parentUser;
        private String parentUserHeadUrl;
        private String parentUserName;
        private int reportCount;
        private int status;
        private int userId;
        private int version;
        /**
         * Uses ReplyComments, the same element type as the outer class, so a reply list built for
         * one can be attached to the other without conversion.
         */
        private List<ReplyComments> replyComments;
        /**
         * Strings with duplicates allowed; not tied to reportCount.
         */
        private List<String> reportReader;

        public void setCardDto(CardDto cardDto) {
            this.cardDto = cardDto;
        }

        public CardDto getCardDto() {
            return cardDto;
        }

        public void setCardId(int cardId) {
            this.cardId = cardId;
        }

        public int getCardId() {
            return cardId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public int getCommentId() {
            return commentId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedUser(int createdUser) {
            this.createdUser = createdUser;
        }

        public int getCreatedUser() {
            return createdUser;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setLastModifiedDate(String lastModifiedDate) {
            this.lastModifiedDate = lastModifiedDate;
        }

        public String getLastModifiedDate() {
            return lastModifiedDate;
        }

        public void setLastModifiedUser(int lastModifiedUser) {
            this.lastModifiedUser = lastModifiedUser;
        }

        public int getLastModifiedUser() {
            return lastModifiedUser;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setParentCommentId(int parentCommentId) {
            this.parentCommentId = parentCommentId;
        }

        public int getParentCommentId() {
            return parentCommentId;
        }

        public void setParentUser(int parentUser) {
            this.parentUser = parentUser;
        }

        public int getParentUser() {
            return parentUser;
        }

        public void setParentUserHeadUrl(String parentUserHeadUrl) {
            this.parentUserHeadUrl = parentUserHeadUrl;
        }

        public String getParentUserHeadUrl() {
            return parentUserHeadUrl;
        }

        public void setParentUserName(String parentUserName) {
            this.parentUserName = parentUserName;
        }

        public String getParentUserName() {
            return parentUserName;
        }

        public void setReportCount(int reportCount) {
            this.reportCount = reportCount;
        }

        public int getReportCount() {
            return reportCount;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getUserId() {
            return userId;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getVersion() {
            return version;
        }

        public void setReplyComments(List<ReplyComments> replyComments) {
            this.replyComments = replyComments;
        }

        public List<ReplyComments> getReplyComments() {
            return replyComments;
        }

        public void setReportReader(List<String> reportReader) {
            this.reportReader = reportReader;
        }

        public List<String> getReportReader() {
            return reportReader;
        }
    }

    /**
     * One picture record of a card. picUrl is an unchecked string, and cardId is not compared with
     * the owning card's id.
     */
    public static class CardPics {
        /**
         * cardId : 0
         * cardPicId : 0
         * createdDate : 
         * createdUser : 0
         * lastModifiedDate : 
         * lastModifiedUser : 0
         * picUrl : 
         * version : 0
         */

        private int cardId;
        /**
         * The picture's own id, held apart from cardId; nothing here enforces uniqueness within a
         * card's list.
         */
        private int cardPicId;
        private String createdDate;
        private int createdUser;
        private String lastModifiedDate;
        private int lastModifiedUser;
        /**
         * Null until set and never validated as a URL.
         */
        private String picUrl;
        private int version;

        public void setCardId(int cardId) {
            this.cardId = cardId;
        }

        public int getCardId() {
            return cardId;
        }

        public void setCardPicId(int cardPicId) {
            this.cardPicId = cardPicId;
        }

        public int getCardPicId() {
            return cardPicId;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedUser(int createdUser) {
            this.createdUser = createdUser;
        }

        public int getCreatedUser() {
            return createdUser;
        }

        public void setLastModifiedDate(String lastModifiedDate) {
            this.lastModifiedDate = lastModifiedDate;
        }

        public String getLastModifiedDate() {
            return lastModifiedDate;
        }

        public void setLastModifiedUser(int lastModifiedUser) {
            this.lastModifiedUser = lastModifiedUser;
        }

        public int getLastModifiedUser() {
            return lastModifiedUser;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getVersion() {
            return version;
        }
    }

    /**
     * Field for field the same as the outer AuditTipEntity and ReplyComments, yet a distinct type,
     * so a value of one cannot be assigned to a variable of another; moving data between them
     * means copying each field.
     */
    public static class Comments {
        /**
         * all : false
         * cardDto : {}
         * cardId : 0
         * commentId : 0
         * content : 
         * createdDate : 
         * createdUser : 0
         * headUrl : 
         * lastModifiedDate : 
         * lastModifiedUser : 0
         * nickName : 
         * parentCommentId : 0
         * parentUser : 0
         * parentUserHeadUrl : 
         * parentUserName : 
         * replyComments : []
         * reportCount : 0
         * reportReader : []
         * status : 0
         * userId : 0
         * version : 0
         */

        private boolean all;
        /**
         * Can point at the same CardDto whose comments list contains this object, which forms a
         * cycle.
         */
        private CardDto cardDto;
        private int cardId;
        private int commentId;
        private String content;
        private String createdDate;
        private int createdUser;
        private String headUrl;
        private String lastModifiedDate;
        private int lastModifiedUser;
        private String nickName;
        private int parentCommentId;
        private int parentUser;
        private String parentUserHeadUrl;
        private String parentUserName;
        private int reportCount;
        private int status;
        private int userId;
        private int version;
        /**
         * Nests replies of type ReplyComments, not Comments.
         */
        private List<ReplyComments> replyComments;
        private List<String> reportReader;

        public boolean isAll() {
            return all;
        }

        public void setAll(boolean all) {
            this.all = all;
        }

        public void setCardDto(CardDto cardDto) {
            this.cardDto = cardDto;
        }

        public CardDto getCardDto() {
            return cardDto;
        }

        public void setCardId(int cardId) {
            this.cardId = cardId;
        }

        public int getCardId() {
            return cardId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public int getCommentId() {
            return commentId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedUser(int createdUser) {
            this.createdUser = createdUser;
        }

        public int getCreatedUser() {
            return createdUser;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setLastModifiedDate(String lastModifiedDate) {
            this.lastModifiedDate = lastModifiedDate;
        }

        public String getLastModifiedDate() {
            return lastModifiedDate;
        }

        public void setLastModifiedUser(int lastModifiedUser) {
            this.lastModifiedUser = lastModifiedUser;
        }

        public int getLastModifiedUser() {
            return lastModifiedUser;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setParentCommentId(int parentCommentId) {
            this.parentCommentId = parentCommentId;
        }

        public int getParentCommentId() {
            return parentCommentId;
        }

        public void setParentUser(int parentUser) {
            this.parentUser = parentUser;
        }

        public int getParentUser() {
            return parentUser;
        }

        public void setParentUserHeadUrl(String parentUserHeadUrl) {
            this.parentUserHeadUrl = parentUserHeadUrl;
        }

        public String getParentUserHeadUrl() {
            return parentUserHeadUrl;
        }

        public void setParentUserName(String parentUserName) {
            this.parentUserName = parentUserName;
        }

        public String getParentUserName() {
            return parentUserName;
        }

        public void setReportCount(int reportCount) {
            this.reportCount = reportCount;
        }

        public int getReportCount() {
            return reportCount;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getUserId() {
            return userId;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getVersion() {
            return version;
        }

        public void setReplyComments(List<ReplyComments> replyComments) {
            this.replyComments = replyComments;
        }

        public List<ReplyComments> getReplyComments() {
            return replyComments;
        }

        public void setReportReader(List<String> reportReader) {
            this.reportReader = reportReader;
        }

        public List<String> getReportReader() {
            return reportReader;
        }
    }

    /**
     * Self-referential: its replyComments field is a list of this same type, so replies can nest
     * without limit. A list that contains one of its own ancestors makes a cycle, and a recursive
     * walk over it would never finish.
     */
    public static class ReplyComments {
        /**
         * all : false
         * cardDto : {}
         * cardId : 0
         * commentId : 0
         * content : 
         * createdDate : 
         * createdUser : 0
         * headUrl : 
         * lastModifiedDate : 
         * lastModifiedUser : 0
         * nickName : 
         * parentCommentId : 0
         * parentUser : 0
         * parentUserHeadUrl : 
         * parentUserName : 
         * replyComments : []
         * reportCount : 0
         * reportReader : []
         * status : 0
         * userId : 0
         * version : 0
         */

        private boolean all;
        /**
         * Like the other comment types, it may reference a CardDto that lists comments, so a walk
         * through cardDto can re-enter the tree.
         */
        private CardDto cardDto;
        private int cardId;
        private int commentId;
        private String content;
        private String createdDate;
        private int createdUser;
        private String headUrl;
        private String lastModifiedDate;
        private int lastModifiedUser;
        private String nickName;
        private int parentCommentId;
        private int parentUser;
        private String parentUserHeadUrl;
        private String parentUserName;
        private int reportCount;
        private int status;
        private int userId;
        private int version;
        /**
         * Each element can carry its own list in turn; an empty or null list is the only place
         * where recursion ends.
         */
        private List<ReplyComments> replyComments;
        private List<String> reportReader;

        public boolean isAll() {
            return all;
        }

        public void setAll(boolean all) {
            this.all = all;
        }

        public void setCardDto(CardDto cardDto) {
            this.cardDto = cardDto;
        }

        public CardDto getCardDto() {
            return cardDto;
        }

        public void setCardId(int cardId) {
            this.cardId = cardId;
        }

        public int getCardId() {
            return cardId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public int getCommentId() {
            return commentId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedUser(int createdUser) {
            this.createdUser = createdUser;
        }

        public int getCreatedUser() {
            return createdUser;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setLastModifiedDate(String lastModifiedDate) {
            this.lastModifiedDate = lastModifiedDate;
        }

        public String getLastModifiedDate() {
            return lastModifiedDate;
        }

        public void setLastModifiedUser(int lastModifiedUser) {
            this.lastModifiedUser = lastModifiedUser;
        }

        public int getLastModifiedUser() {
            return lastModifiedUser;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setParentCommentId(int parentCommentId) {
            this.parentCommentId = parentCommentId;
        }

        public int getParentCommentId() {
            return parentCommentId;
        }

        public void setParentUser(int parentUser) {
            this.parentUser = parentUser;
        }

        public int getParentUser() {
            return parentUser;
        }

        public void setParentUserHeadUrl(String parentUserHeadUrl) {
            this.parentUserHeadUrl = parentUserHeadUrl;
        }

        public String getParentUserHeadUrl() {
            return parentUserHeadUrl;
        }

        public void setParentUserName(String parentUserName) {
            this.parentUserName = parentUserName;
        }

        public String getParentUserName() {
            return parentUserName;
        }

        public void setReportCount(int reportCount) {
            this.reportCount = reportCount;
        }

        public int getReportCount() {
            return reportCount;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getUserId() {
            return userId;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getVersion() {
            return version;
        }

        public void setReplyComments(List<ReplyComments> replyComments) {
            this.replyComments = replyComments;
        }

        public List<ReplyComments> getReplyComments() {
            return replyComments;
        }

        public void setReportReader(List<String> reportReader) {
            this.reportReader = reportReader;
        }

        public List<String> getReportReader() {
            return reportReader;
        }
    }
}
