/*
 * Data holder for a wish's id and its text.
 */
package com.talromex.mway.xjmusic.controller.model;

import java.io.Serializable;

/**
 * A wish text of the request desk, as the server sends it in wishObjList.
 */
@SuppressWarnings("serial")
public class Wish implements Serializable {
    private String wishId;
    private String wishContent;

    public String getWishId() {
        return wishId;
    }

    public void setWishId(String wishId) {
        this.wishId = wishId;
    }

    public String getWishContent() {
        return wishContent;
    }

    public void setWishContent(String wishContent) {
        this.wishContent = wishContent;
    }
}
