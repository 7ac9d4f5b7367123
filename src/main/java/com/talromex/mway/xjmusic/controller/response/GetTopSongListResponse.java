/*
 * Extends BaseResponse with a list of TopSongList objects, so one response can carry several of
 * them through its getter and setter.
 */
package com.talromex.mway.xjmusic.controller.response;

import com.talromex.mway.xjmusic.controller.model.TopSongList;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class GetTopSongListResponse extends BaseResponse {
    /**
     * Null until setTopSongListObjList runs; the stored list is the caller's own object, not a
     * copy.
     */
    private ArrayList<TopSongList> topSongListObjList;

    /**
     * @return the topSongListObjList
     */
    public ArrayList<TopSongList> getTopSongListObjList() {
        return topSongListObjList;
    }

    /**
     * @param topSongListObjList the topSongListObjList to set
     */
    public void setTopSongListObjList(ArrayList<TopSongList> topSongListObjList) {
        this.topSongListObjList = topSongListObjList;
    }

}
