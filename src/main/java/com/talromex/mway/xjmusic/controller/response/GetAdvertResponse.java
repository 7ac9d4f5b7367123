/*
 * Holds the advert list of a get-advert reply; the list stays null until set, and the getter
 * returns the stored list itself.
 */
package com.talromex.mway.xjmusic.controller.response;

import com.talromex.mway.xjmusic.controller.model.Advert;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class GetAdvertResponse extends BaseResponse {
    private ArrayList<Advert> advertList;

    public ArrayList<Advert> getAdvertList() {
        return advertList;
    }

    public void setAdvertList(ArrayList<Advert> advertList) {
        this.advertList = advertList;
    }
}
