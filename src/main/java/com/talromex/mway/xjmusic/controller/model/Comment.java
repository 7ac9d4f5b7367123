/*
 * Data holder for one comment: author phone, text and time, all held as strings. Nothing is parsed
 * or checked here.
 */
package com.talromex.mway.xjmusic.controller.model;

import java.io.Serializable;

/**
 * A comment, as the server sends it in commentObjList.
 */
@SuppressWarnings("serial")
public class Comment implements Serializable {
    private String userPhone;
    private String commentContent;
    private String commentTime;

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }
}
