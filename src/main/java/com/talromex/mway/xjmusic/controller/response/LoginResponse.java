package com.talromex.mway.xjmusic.controller.response;

@SuppressWarnings("serial")
public class LoginResponse extends BaseResponse {
    private String sessionId;
    /**
     * Reads 0 when it is never set.
     */
    private int orderType;
    private String isDefaultPw;

    /**
     * @return the sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @param sessionId the sessionId to set
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return the orderType
     */
    public int getOrderType() {
        return orderType;
    }

    /**
     * @param orderType the orderType to set
     */
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
    
    /**
     * @return the isDefaultPw
     */
    public String getIsDefaultPw() {
        return isDefaultPw;
    }
    
    /**
     * @param isDefaultPw the isDefaultPw to set
     */
    public void setIsDefaultPw(String isDefaultPw) {
        this.isDefaultPw = isDefaultPw;
    }
    
    /**
     * True only for the exact string "1". Null, "0", "true" or " 1" all give false.
     */
    public boolean isDefaultPw() {
        return "1".equals(isDefaultPw);
    }
}
