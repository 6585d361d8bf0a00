/*
 * Login request body: channel id, account and password, set once in the constructor and readable
 * only by reflection.
 */
package com.rennerel.sdk.Entities;

/**
 * Description:登陆接入请求体
 */
public class YJLoginRequestEntity {
    private String channelid;
    private String account;
    private String password;
    public YJLoginRequestEntity(String channelid, String account, String password) {
        this.channelid = channelid;
        this.account = account;
        this.password = password;
    }
}
