/*
 * Data holder for a catalogue song. Identity is by sId alone, so lists and hash collections treat
 * copies with other names as the same song.
 */
package com.talromex.mway.xjmusic.controller.model;

import java.io.Serializable;

/**
 * A song of the catalogue, as the server sends it in songObjList.
 */
@SuppressWarnings("serial")
public class Song implements Serializable {
    private String sId;
    private String sName;
    private String singerId;
    private String singerName;

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getSingerId() {
        return singerId;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    /**
     * Two songs are the same when their ids are; names follow the request's language.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Song && sId != null && sId.equals(((Song) o).sId);
    }

    @Override
    public int hashCode() {
        // Hashes only sId, like equals, so equal songs land in the same hash bucket; a null id
        // hashes to 0.
        return sId == null ? 0 : sId.hashCode();
    }
}
