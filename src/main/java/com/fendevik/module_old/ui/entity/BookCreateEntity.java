/*
 * Holds three int ids with a getter and setter each; no constructor is declared, so all three
 * start at 0, and any int, negatives included, is accepted.
 */
package com.fendevik.module_old.ui.entity;

public class BookCreateEntity {
    private int bookId;
    private int sceneId;
    private int templetId;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getTempletId() {
        return templetId;
    }

    public void setTempletId(int templetId) {
        this.templetId = templetId;
    }
}
