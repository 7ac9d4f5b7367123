/*
 * Mutable parameter bean for a query of singers by a type id, serialised through its Request
 * parent. Callers fill it with setters and read it back with getters. No method validates or
 * transforms a value, so a String field that was never set stays null and an int field stays 0.
 * Its getSerialId override answers Request's abstract method from this class's own serialId field.
 */
package com.talromex.mway.xjmusic.controller.request;

public class GetSingerByTypeRequest extends Request {
    /**
     * 序列化 id
     */
    private static final long serialVersionUID = 1L;
    /**
     * Only its setter writes each field and only its getter reads it. Nothing here checks the
     * command string against the MPCommand constants.
     */
    private String            sender;
    private String            command;
    private int               language;
    private String            sitId;
    private int               orderType;
    private int               returnCount;
    private int               beginNo;
    private String            timestamp;
    private String            serialId;
    private String            verifyData;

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

    public String getSitId() {
        return sitId;
    }

    public void setSitId(String sitId) {
        this.sitId = sitId;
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
     * Satisfies Request's abstract getSerialId, so code holding only a Request reference reads
     * this field.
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

    /**
     * Static accessor that returns the fixed serialization id 1L. It reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
