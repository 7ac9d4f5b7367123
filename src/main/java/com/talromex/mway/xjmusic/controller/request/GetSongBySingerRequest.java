/*
 * Mutable parameter bean for a songs-by-singer query, keyed by a singerId string and carrying an
 * orderType, sent as a serialisable Request. Setters store each value as passed and getters return
 * it unchanged. Null Strings, zero counts and negative numbers all pass through untouched. Its
 * getSerialId override reads this class's own serialId.
 */
package com.talromex.mway.xjmusic.controller.request;

public class GetSongBySingerRequest extends Request {

    private String sender;
    private String command;
    private int language;
    /**
     * singerId is the key field of this request. No method checks it for null or empty, so a
     * request built without setSingerId carries null here.
     */
    private String             singerId;
    private int                orderType;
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

    public String getSingerId() {
        return singerId;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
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
     * Fulfils Request's abstract getSerialId, letting code that handles a plain Request read the
     * serial id without knowing this subclass.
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
