/*
 * Read-only reply after submitting a phone registration: error code, description, and the account
 * and password, all as strings that only reflection such as Gson can set.
 */
package com.rennerel.sdk.Entities;

/**
 * Description:验证手机注册提交
 */
public class YJPhoneRegisterResponedBTEntity {


    /**
     * errorcode : 0、1
     * errordesc : 提示
     * account : 账号
     * password : 1234
     */
    private String errorcode;
    private String errordesc;
    private String account;
    private String password;

    public String getErrorcode() {
        return errorcode;
    }

    public String getErrordesc() {
        return errordesc;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
