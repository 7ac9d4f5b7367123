/*
 * Extends BaseResponse with one list of Wish objects, set and read through an accessor pair.
 */
package com.talromex.mway.xjmusic.controller.response;

import com.talromex.mway.xjmusic.controller.model.Wish;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class GetWishByTypeResponse extends BaseResponse {
    /**
     * Starts as null; the getter returns exactly the list passed to the setter.
     */
    private ArrayList<Wish> wishObjList;

    /**
     * @return the wishObjList
     */
    public ArrayList<Wish> getWishObjList() {
        return wishObjList;
    }

    /**
     * @param wishObjList the wishObjList to set
     */
    public void setWishObjList(ArrayList<Wish> wishObjList) {
        this.wishObjList = wishObjList;
    }

}
