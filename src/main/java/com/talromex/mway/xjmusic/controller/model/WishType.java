/*
 * Data holder for a wish category's id and name.
 */
package com.talromex.mway.xjmusic.controller.model;

import java.io.Serializable;

/**
 * A wish type, as the server sends it in wishTypeList.
 */
@SuppressWarnings("serial")
public class WishType implements Serializable {
    private String wtId;
    private String wtName;

    public String getWtId() {
        return wtId;
    }

    public void setWtId(String wtId) {
        this.wtId = wtId;
    }

    public String getWtName() {
        return wtName;
    }

    public void setWtName(String wtName) {
        this.wtName = wtName;
    }
}
