/*
 * Extends BaseResponse with a single list of Song objects behind one getter and setter.
 */
package com.talromex.mway.xjmusic.controller.response;

import com.talromex.mway.xjmusic.controller.model.Song;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class GetUserFavoriteSongResponse extends BaseResponse {
    /**
     * Defaults to null; the setter keeps the caller's list by reference, without copying.
     */
    private ArrayList<Song> songObjList;

    /**
     * @return the songObjList
     */
    public ArrayList<Song> getSongObjList() {
        return songObjList;
    }

    /**
     * @param songObjList the songObjList to set
     */
    public void setSongObjList(ArrayList<Song> songObjList) {
        this.songObjList = songObjList;
    }

}
