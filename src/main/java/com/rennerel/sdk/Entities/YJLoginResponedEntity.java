/*
 * Read-only login reply with error code, description, token, account, token expiry, phone and age,
 * all kept as strings. Per the field notes, age is a status code ("0", "1", "2" or "5") rather
 * than a number of years, so callers compare it as text.
 */
package com.rennerel.sdk.Entities;

/**
 * Description:登陆成功返回
 */
public class YJLoginResponedEntity {

    /**
     * errorcode : 登录错误编码
     * errordesc : 错误描述
     * token : TOKEN
     * account : 账号
     * token_expire : token 过期时间
     * phone : 绑定的手机号：11101234567，手机绑定1，无绑定0
     * age : 0实名未通过，1实名通过，2身份证已被占用，5无实认
     */
    private String errorcode;
    private String errordesc;
    private String token;
    private String account;
    private String token_expire;
    private String phone;
    private String age;

    public String getErrorcode() {
        return errorcode;
    }

    public String getErrordesc() {
        return errordesc;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken_expire() {
        return token_expire;
    }

    public String getPhone() {
        return phone;
    }

    public String getAge() {
        return age;
    }
}
