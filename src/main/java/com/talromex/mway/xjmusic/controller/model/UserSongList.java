/*
 * Data holder for one of the user's song lists, with id and name.
 */
package com.talromex.mway.xjmusic.controller.model;

import java.io.Serializable;

/**
 * A song list of the user, as the server sends it in userSongListObjList.
 */
@SuppressWarnings("serial")
public class UserSongList implements Serializable {
    private String uslistId;
    private String uslistName;

    public String getUslistId() {
        return uslistId;
    }

    public void setUslistId(String uslistId) {
        this.uslistId = uslistId;
    }

    public String getUslistName() {
        return uslistName;
    }

    public void setUslistName(String uslistName) {
        this.uslistName = uslistName;
    }
}
