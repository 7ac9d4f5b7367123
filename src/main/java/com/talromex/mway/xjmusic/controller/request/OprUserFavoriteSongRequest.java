/*
 * Carries a favourite-song change made of session id, songId and operateType; isAddOpr and
 * isDeleteOpr both read operateType, so any value other than 1 or 2, zero included, makes both
 * return false and neither branch applies.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_OPR_USER_FAVORITE_SONG. operateType 1 adds the song, 2 removes it.
 */
@SuppressWarnings("serial")
public class OprUserFavoriteSongRequest extends BaseRequest {
    private String sessionId;
    private String songId;
    private int operateType;

    OprUserFavoriteSongRequest(String sessionId, String songId, int operateType) {
        this.sessionId = sessionId;
        this.songId = songId;
        this.operateType = operateType;
    }

    public boolean isAddOpr() {
        return operateType == 1;
    }

    public boolean isDeleteOpr() {
        return operateType == 2;
    }
}
