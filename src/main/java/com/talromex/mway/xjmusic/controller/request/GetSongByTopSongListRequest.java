/*
 * Mutable parameter bean for a songs-by-top-list query, keyed by a tslistId string and sent as a
 * serialisable Request. Values are stored and returned exactly as given, with no validation. Unset
 * Strings read null and unset ints read 0. Unlike the by-type and by-singer song requests, it
 * carries no orderType field.
 */
package com.talromex.mway.xjmusic.controller.request;

public class GetSongByTopSongListRequest extends Request {

    private String sender;
    private String command;
    private int language;
    /**
     * getTslistId returns tslistId exactly as set. If setTslistId is never called, it stays null.
     */
    private String             tslistId;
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

    public String getTslistId() {
        return tslistId;
    }

    public void setTslistId(String tslistId) {
        this.tslistId = tslistId;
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
     * Answers Request's abstract getSerialId from this class's serialId field, so the id is
     * readable through a Request reference.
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
