/*
 * Extends BaseResponse with a single list of Singer objects, read and written through one getter
 * and setter.
 */
package com.talromex.mway.xjmusic.controller.response;

import com.talromex.mway.xjmusic.controller.model.Singer;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class GetSingerByTypeResponse extends BaseResponse {
    /**
     * Holds null until set; the setter stores the given list as is, without copying it.
     */
    private ArrayList<Singer> singerObjList;

    /**
     * @return the singerObjList
     */
    public ArrayList<Singer> getSingerObjList() {
        return singerObjList;
    }

    /**
     * @param singerObjList the singerObjList to set
     */
    public void setSingerObjList(ArrayList<Singer> singerObjList) {
        this.singerObjList = singerObjList;
    }

}
