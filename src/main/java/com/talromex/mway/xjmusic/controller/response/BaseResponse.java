/*
 * Holds the three fields that every reply shares. respCode and serialId are also exposed through
 * the Response interface, while respMessage has only a plain getter. Subclasses add their
 * command's own fields on top, and each field stays null until set.
 */
package com.talromex.mway.xjmusic.controller.response;

/**
 * The fields every reply carries: the result code, the request's serial id and a message.
 */
@SuppressWarnings("serial")
public class BaseResponse implements Response {
    private String respCode;
    private String serialId;
    private String respMessage;

    @Override
    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    @Override
    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getRespMessage() {
        return respMessage;
    }

    public void setRespMessage(String respMessage) {
        this.respMessage = respMessage;
    }
}
