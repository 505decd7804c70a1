/*
 * Holds four independent boolean flags, each read through an is-method and written through a
 * set-method; a new instance reports false for all four until a setter changes one, and no flag
 * affects another.
 */
package com.fendevik.module_old.ui.entity;

public class AuditTabEntity {
    private boolean bookcard;
    private boolean comment;
    private boolean qa;
    private boolean vote;

    public boolean isBookcard() {
        return bookcard;
    }

    public void setBookcard(boolean bookcard) {
        this.bookcard = bookcard;
    }

    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public boolean isQa() {
        return qa;
    }

    public void setQa(boolean qa) {
        this.qa = qa;
    }

    public boolean isVote() {
        return vote;
    }

    public void setVote(boolean vote) {
        this.vote = vote;
    }
}
