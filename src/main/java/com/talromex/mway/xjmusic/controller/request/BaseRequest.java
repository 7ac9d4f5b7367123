/*
 * Common request body with sender, command, timestamp, serial id and verify data. Subclasses add
 * their own command fields.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * The fields every request carries: RequestFactory fills them.
 */
@SuppressWarnings("serial")
public class BaseRequest extends Request {
    private String sender;
    private String command;
    private String timestamp;
    private String serialId;
    private String verifyData;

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

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Overrides the Request accessor and returns whatever setSerialId stored, null until then.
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
