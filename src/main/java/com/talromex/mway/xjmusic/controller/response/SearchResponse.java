/*
 * Extends BaseResponse with one list of Song objects, kept behind a getter and setter.
 */
package com.talromex.mway.xjmusic.controller.response;

import com.talromex.mway.xjmusic.controller.model.Song;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class SearchResponse extends BaseResponse {
    /**
     * Null until setSongObjList is called; the getter hands back the same list it received.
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
