/*
 * Read-only reply for recovering a phone account's password: error code, description and the
 * password itself, all strings with getters only.
 */
package com.rennerel.sdk.Entities;

/**
 * Description:找回手机账号的密码
 */
public class YJFindPhonePwdResponedEntity {

    /**
     * errorcode : 0、1
     * errordesc : 错误提示
     * password : 密码
     */
    private String errorcode;
    private String errordesc;
    private String password;

    public String getErrorcode() {
        return errorcode;
    }

    public String getErrordesc() {
        return errordesc;
    }

    public String getPassword() {
        return password;
    }
}
