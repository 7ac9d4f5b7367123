/*
 * Data holder for a singer category's id and name.
 */
package com.talromex.mway.xjmusic.controller.model;

import java.io.Serializable;

/**
 * A singer type (sitId), as the server sends it in singerTypeList.
 */
@SuppressWarnings("serial")
public class SingerType implements Serializable {
    private String sitId;
    private String sitName;

    public String getSitId() {
        return sitId;
    }

    public void setSitId(String sitId) {
        this.sitId = sitId;
    }

    public String getSitName() {
        return sitName;
    }

    public void setSitName(String sitName) {
        this.sitName = sitName;
    }
}
