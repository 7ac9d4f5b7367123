/*
 * Data holder for a singer's id and display name.
 */
package com.talromex.mway.xjmusic.controller.model;

import java.io.Serializable;

/**
 * A singer, as the server sends it in singerObjList.
 */
@SuppressWarnings("serial")
public class Singer implements Serializable {
    private String singerId;
    private String singerName;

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
}
