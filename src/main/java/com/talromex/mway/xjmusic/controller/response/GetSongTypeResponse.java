/*
 * Extends BaseResponse with one list of SongType objects, exposed by a plain getter and setter.
 */
package com.talromex.mway.xjmusic.controller.response;

import com.talromex.mway.xjmusic.controller.model.SongType;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class GetSongTypeResponse extends BaseResponse {
    /**
     * Stays null until setSongTypeList is called; the getter returns this same list, not a copy.
     */
    private ArrayList<SongType> songTypeList;

    /**
     * @return the songTypeList
     */
    public ArrayList<SongType> getSongTypeList() {
        return songTypeList;
    }

    /**
     * @param songTypeList the songTypeList to set
     */
    public void setSongTypeList(ArrayList<SongType> songTypeList) {
        this.songTypeList = songTypeList;
    }

}
