/*
 * Mutable parameter bean for a singer query keyed by an stId string, carried as a serialisable
 * Request. Values go in through setters and come out unchanged through getters, with no
 * validation. An unset String reads as null and an unset int as 0. Unlike GetSingerByTypeRequest,
 * it has no orderType field.
 */
package com.talromex.mway.xjmusic.controller.request;

public class GetSingerRequest extends Request {

    private String sender;
    private String command;
    private int                language;
    /**
     * stId is kept exactly as given. No format or emptiness check is made before getStId returns
     * it.
     */
    private String             stId;
    private int                returnCount;
    private int                beginNo;
    private String             timestamp;
    private String             serialId;
    private String             verifyData;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getStId() {
        return stId;
    }

    public void setStId(String stId) {
        this.stId = stId;
    }

    public int getReturnCount() {
        return returnCount;
    }

    public void setReturnCount(int returnCount) {
        this.returnCount = returnCount;
    }

    public int getBeginNo() {
        return beginNo;
    }

    public void setBeginNo(int beginNo) {
        this.beginNo = beginNo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Overrides Request's abstract getSerialId from this class's own serialId, so the value is
     * visible through a plain Request reference.
     */
    @Override
    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getVerifyData() {
        return verifyData;
    }

    public void setVerifyData(String verifyData) {
        this.verifyData = verifyData;
    }

}
