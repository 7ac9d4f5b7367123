/*
 * Read-only value: the constructor is its only writer, so the values cannot change once the object
 * is handed on.
 */
package com.talromex.mway.xjmusic.controller.task.option;

import java.io.Serializable;

/**
 * What a registration sends: phone and password; sex, ID number and e-mail stay unset (0/null).
 */
public class RegisterOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userPhone;
    private String password;
    /**
     * Nothing here assigns it, so it keeps the int default.
     */
    private int sex;
    private String idNumber;
    private String email;

    public RegisterOptions(String userPhone, String password) {
        this.userPhone = userPhone;
        this.password = password;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getPassword() {
        return password;
    }

    public int getSex() {
        return sex;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getEmail() {
        return email;
    }
}
