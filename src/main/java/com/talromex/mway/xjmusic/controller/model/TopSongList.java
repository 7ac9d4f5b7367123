/*
 * Data holder for a ranked song list's id and name.
 */
package com.talromex.mway.xjmusic.controller.model;

import java.io.Serializable;

/**
 * A top song list, as the server sends it in topSongListObjList.
 */
@SuppressWarnings("serial")
public class TopSongList implements Serializable {
    private String tslistId;
    private String tslistName;

    public String getTslistId() {
        return tslistId;
    }

    public void setTslistId(String tslistId) {
        this.tslistId = tslistId;
    }

    public String getTslistName() {
        return tslistName;
    }

    public void setTslistName(String tslistName) {
        this.tslistName = tslistName;
    }
}
