package com.talromex.mway.xjmusic.controller.response;

import java.io.Serializable;

/**
 * Any implementation must be Serializable and return both values as strings.
 */
public interface Response extends Serializable {
    /**
     * Get response Code from backend reply
     */
    public String getRespCode();

    /**
     * Get serial id from backend reply
     */
    public String getSerialId();
}
