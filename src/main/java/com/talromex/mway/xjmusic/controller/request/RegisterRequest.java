/*
 * Holds the registration fields, copied once from a Builder by the private constructor, so later
 * changes to the Builder never alter a request already built. If setSex is not called, sex stays
 * 0, and if setIdNumber or setEmail is not called, those fields stay null.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Body of MP_COMMAND_REGISTER. Made through Builder; sex, idNumber and email are optional.
 */
@SuppressWarnings("serial")
public class RegisterRequest extends BaseRequest {
    private String userPhone;
    private String password;
    private int sex;
    private String idNumber;
    private String email;

    private RegisterRequest(Builder builder) {
        userPhone = builder.userPhone;
        password = builder.password;
        sex = builder.sex;
        idNumber = builder.idNumber;
        email = builder.email;
    }

    /**
     * Collects the required phone and password in its constructor and the optional values through
     * void setters, which cannot be chained; build may run repeatedly, each time producing a new
     * request from the current values.
     */
    public static class Builder implements RequestBuilder<RegisterRequest> {
        private String userPhone;
        private String password;
        private int sex;
        private String idNumber;
        private String email;

        public Builder(String userPhone, String password) {
            this.userPhone = userPhone;
            this.password = password;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        @Override
        public RegisterRequest build() {
            return new RegisterRequest(this);
        }
    }
}
