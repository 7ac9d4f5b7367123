/*
 * Data holder for an advert. AdvertsPagerAdapter uses adId for its image, and shares adTitle with
 * adUrl when the advert is tapped.
 */
package com.talromex.mway.xjmusic.controller.model;

import java.io.Serializable;

/**
 * An advert of the recommend page, as the server sends it in advertList.
 */
@SuppressWarnings("serial")
public class Advert implements Serializable {
    private String adId;
    private String adTitle;
    private String adUrl;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }
}
