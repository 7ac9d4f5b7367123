/*
 * Extends BaseResponse with a list of UserSongList objects, so one response can carry several of
 * them, reached only through its getter and setter.
 */
package com.talromex.mway.xjmusic.controller.response;

import com.talromex.mway.xjmusic.controller.model.UserSongList;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class GetUserSongListResponse extends BaseResponse {
    /**
     * Null until setUserSongListObjList is called; the getter returns this same stored list, not a
     * copy.
     */
    private ArrayList<UserSongList> userSongListObjList;

    /**
     * @return the userSongListObjList
     */
    public ArrayList<UserSongList> getUserSongListObjList() {
        return userSongListObjList;
    }

    /**
     * @param userSongListObjList the userSongListObjList to set
     */
    public void setUserSongListObjList(ArrayList<UserSongList> userSongListObjList) {
        this.userSongListObjList = userSongListObjList;
    }

}
