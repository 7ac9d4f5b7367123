/*
 * Extends BaseResponse with one list of Comment objects, reachable through a plain getter and
 * setter pair.
 */
package com.talromex.mway.xjmusic.controller.response;

import com.talromex.mway.xjmusic.controller.model.Comment;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class GetCommentResponse extends BaseResponse {
    /**
     * Stays null until setCommentObjList is called; the getter returns this same list, not a copy.
     */
    private ArrayList<Comment> commentObjList;

    /**
     * @return the commentObjList
     */
    public ArrayList<Comment> getCommentObjList() {
        return commentObjList;
    }

    /**
     * @param commentObjList the commentObjList to set
     */
    public void setCommentObjList(ArrayList<Comment> commentObjList) {
        this.commentObjList = commentObjList;
    }

}
