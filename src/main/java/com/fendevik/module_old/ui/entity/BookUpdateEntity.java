/*
 * Collects book fields to send when creating or changing a book. It has setters only and no
 * getters, so the class itself never reads its values back. Each setter stores its value as given,
 * null included, and nothing checks one field against another. Ints that are never set stay 0 and
 * strings stay null.
 */
package com.fendevik.module_old.ui.entity;

/**
 * What the book screens send to create or change a book.
 */
public class BookUpdateEntity {
    private int bookId;
    /**
     * Kept next to bookId; left at 0 unless setVersion is called.
     */
    private int version;
    private String bookName;
    private String isbn;
    private String coverImg;
    private String typeCode;
    /**
     * The template id is a String here, while channelId is an int.
     */
    private String templetId;
    private int channelId;
    private String serialNumber;
    private String detail;
    private String originName;
    private String publish;
    private String publishDate;
    private String author;

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setTempletId(String templetId) {
        this.templetId = templetId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
