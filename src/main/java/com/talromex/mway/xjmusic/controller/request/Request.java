package com.talromex.mway.xjmusic.controller.request;

import java.io.Serializable;

public abstract class Request implements Serializable {
    /**
     * 序列化 id
     */
    private static final long serialVersionUID = 1L;


    /**
     * Each subclass backs this with its own serialId field.
     */
    public abstract String getSerialId();

}
