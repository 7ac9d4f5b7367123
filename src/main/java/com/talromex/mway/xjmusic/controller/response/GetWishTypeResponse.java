/*
 * Extends BaseResponse with a list of WishType objects, exposed by a plain getter and setter.
 */
package com.talromex.mway.xjmusic.controller.response;

import com.talromex.mway.xjmusic.controller.model.WishType;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class GetWishTypeResponse extends BaseResponse {
    /**
     * Stays null until setWishTypeList runs; the caller's list is stored by reference, not copied.
     */
    private ArrayList<WishType> wishTypeList;

    /**
     * @return the wishTypeList
     */
    public ArrayList<WishType> getWishTypeList() {
        return wishTypeList;
    }

    /**
     * @param wishTypeList the wishTypeList to set
     */
    public void setWishTypeList(ArrayList<WishType> wishTypeList) {
        this.wishTypeList = wishTypeList;
    }

}
