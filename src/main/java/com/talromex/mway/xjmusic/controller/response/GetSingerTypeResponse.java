/*
 * Extends BaseResponse with a list of SingerType objects, exposed only through its getter and
 * setter.
 */
package com.talromex.mway.xjmusic.controller.response;

import com.talromex.mway.xjmusic.controller.model.SingerType;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class GetSingerTypeResponse extends BaseResponse {
    /**
     * Starts as null; getSingerTypeList returns this stored reference, so callers should check for
     * null first.
     */
    private ArrayList<SingerType> singerTypeList;

    /**
     * @return the singerTypeList
     */
    public ArrayList<SingerType> getSingerTypeList() {
        return singerTypeList;
    }

    /**
     * @param singerTypeList the singerTypeList to set
     */
    public void setSingerTypeList(ArrayList<SingerType> singerTypeList) {
        this.singerTypeList = singerTypeList;
    }

}
