/*
 * Holds one page of a book list: a page count plus the rows of that page, each row a
 * RecordListBean. No method in either class sets a field, so every value stays as the object was
 * built.
 */
package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One page of books to make QR codes for.
 */
public class MakebookBookEntity {
    private int pageCount;
    private List<RecordListBean> recordList;

    public int getPageCount() {
        return pageCount;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    /**
     * Each row carries the book's int id and four String fields. The id is read alone through
     * getBookId.
     */
    public static class RecordListBean {
        private int bookId;
        private String bookName;
        private String coverImg;
        private String isbn;
        private String serialNumber;

        public int getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public String getIsbn() {
            return isbn;
        }

        public String getSerialNumber() {
            return serialNumber;
        }
    }
}
