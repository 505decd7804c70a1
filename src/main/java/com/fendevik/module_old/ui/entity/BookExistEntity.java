/*
 * Holds the result of a book lookup: id and version, ISBN, name, cover and publishing details such
 * as serial number, type code, origin name, author, publisher, date, price and detail text. There
 * are no setters, so the class only reads these fields. Unfilled int fields read 0 and unfilled
 * strings read null.
 */
package com.fendevik.module_old.ui.entity;

/**
 * A book found by its ISBN; bookId 0 means it is not yet known.
 */
public class BookExistEntity {
    private int bookId;
    /**
     * Version of the record, kept next to bookId; 0 when not filled.
     */
    private int version;
    private String isbn;
    private String bookName;
    private String coverImg;
    private String serialNumber;
    private String typeCode;
    private String originName;
    private String author;
    private String publish;
    private String publishDate;
    /**
     * The price is a String rather than a number, so parse it before any arithmetic.
     */
    private String bookPrice;
    private String detail;

    public int getBookId() {
        return bookId;
    }

    public int getVersion() {
        return version;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getBookName() {
        return bookName;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getOriginName() {
        return originName;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublish() {
        return publish;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getBookPrice() {
        return bookPrice;
    }

    public String getDetail() {
        return detail;
    }
}
