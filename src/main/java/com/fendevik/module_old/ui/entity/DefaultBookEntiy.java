/*
 * Wraps the default book in a single BookDtoBean holding its id, name and cover image.
 */
package com.fendevik.module_old.ui.entity;

/**
 * The default book of the adviser.
 */
public class DefaultBookEntiy {
    /**
     * Null when not filled, so check getBookDto() before reading its fields.
     */
    private BookDtoBean bookDto;

    public BookDtoBean getBookDto() {
        return bookDto;
    }

    public static class BookDtoBean {
        private int bookId;
        private String bookName;
        private String coverImg;

        public int getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getCoverImg() {
            return coverImg;
        }
    }
}
