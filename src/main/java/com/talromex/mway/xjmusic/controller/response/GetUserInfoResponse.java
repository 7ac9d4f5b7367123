/*
 * Holds a user's stored details, read-only through getters; with no setters shown, the fields stay
 * null or 0 unless written directly.
 */
package com.talromex.mway.xjmusic.controller.response;

@SuppressWarnings("serial")
public class GetUserInfoResponse extends BaseResponse {
    private String userPhone;
    private int sex;
    private String email;
    private String idNumber;
    private int orderType;

    public String getUserPhone() {
        return userPhone;
    }

    public int getSex() {
        return sex;
    }

    public String getEmail() {
        return email;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public int getOrderType() {
        return orderType;
    }
}
