/*
 * Holds the per-language name entries of a song; neither lanInfoList nor the LanInfo fields have
 * setters, so they stay null or 0 unless something writes the fields directly.
 */
package com.talromex.mway.xjmusic.controller.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A song's name and singer name in every language (language 1 Chinese, 2 Uyghur).
 */
@SuppressWarnings("serial")
public class GetAllLanInfoResponse extends BaseResponse {
    private ArrayList<LanInfo> lanInfoList;

    public ArrayList<LanInfo> getLanInfoList() {
        return lanInfoList;
    }

    /**
     * One entry per language; getsName is the accessor for the field sName, named to match it.
     */
    @SuppressWarnings("serial")
    public static class LanInfo implements Serializable {
        private int language;
        private String sName;
        private String singerName;

        public int getLanguage() {
            return language;
        }

        public String getsName() {
            return sName;
        }

        public String getSingerName() {
            return singerName;
        }
    }
}
