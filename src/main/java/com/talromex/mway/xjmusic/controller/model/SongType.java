/*
 * Data holder for a song category's id and name.
 */
package com.talromex.mway.xjmusic.controller.model;

import java.io.Serializable;

/**
 * A song type (stId), as the server sends it in songTypeList.
 */
@SuppressWarnings("serial")
public class SongType implements Serializable {
    private String stId;
    private String stName;

    public String getStId() {
        return stId;
    }

    public void setStId(String stId) {
        this.stId = stId;
    }

    public String getStName() {
        return stName;
    }

    public void setStName(String stName) {
        this.stName = stName;
    }
}
