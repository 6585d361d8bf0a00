/*
 * Read-only reply to a free-form registration, holding the error code, description and the
 * registered account name and password as strings, with getters only.
 */
package com.rennerel.sdk.Entities;

/**
 * Description:自由注册返回
 */
public class YJNormalRegisterResponedEntity {

    /**
     * errorcode : 登录错误编码
     * errordesc : 错误描述
     * account : 用户名
     * password : 密码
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
