/*
 * Request body for submitting a phone registration: account, password, phone, verification code,
 * mac and channel id, all fixed in the constructor and readable only through reflection.
 */
package com.rennerel.sdk.Entities;

/**
 * Description:验证手机注册提交操作
 */
public class YJPhoneRegisterRequestBTEntity {


    private String account;
    private String password;
    private String phone;
    private String code;
    private String mac;

    private String channelid;

    public YJPhoneRegisterRequestBTEntity(String account, String password, String phone, String code, String mac, String channelid) {
        this.account = account;
        this.password = password;
        this.phone = phone;
        this.code = code;
        this.mac = mac;
        this.channelid = channelid;
    }
}
