/*
 * Carries a share URL alongside the BaseResponse fields and offers only a getter for it.
 */
package com.talromex.mway.xjmusic.controller.response;

@SuppressWarnings("serial")
public class SongShareSongResponse extends BaseResponse {
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }
}
