/*
 * Describes one book of the adviser with its identity, cover, template name, channel, counts of QR
 * codes, scans and views, income and three flags. It implements Serializable with a fixed
 * serialVersionUID. Only bookId, bookName, coverImg, bookQrCount and select have setters, so those
 * are the only fields code can change after loading.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;

/**
 * One book of the adviser, with its counts; null counts are unknown.
 */
public class BookInfoEntity implements Serializable {
    /**
     * Fixed at 1. Changing it makes serialized copies written with the old value fail to read back
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int bookId;
    private String bookName;
    private String isbn;
    private String serialNumber;
    private String coverImg;
    private String templetName;
    private int channelId;
    /**
     * The boxed Integer and Double fields here can be null. Unboxing one into an int or double
     * without a null check throws NullPointerException.
     */
    private Integer bookQrCount;
    private Integer scanCount;
    private Integer browserCounts;
    private Double income;
    private boolean mainEditor;
    private boolean fundSupport;
    /**
     * The only boolean with a setter; it starts false and is set apart from the loaded flags.
     */
    private boolean select;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getTempletName() {
        return templetName;
    }

    public int getChannelId() {
        return channelId;
    }

    public Integer getBookQrCount() {
        return bookQrCount;
    }

    public void setBookQrCount(Integer bookQrCount) {
        this.bookQrCount = bookQrCount;
    }

    public Integer getScanCount() {
        return scanCount;
    }

    public Integer getBrowserCounts() {
        return browserCounts;
    }

    public Double getIncome() {
        return income;
    }

    public boolean isMainEditor() {
        return mainEditor;
    }

    public boolean isFundSupport() {
        return fundSupport;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
