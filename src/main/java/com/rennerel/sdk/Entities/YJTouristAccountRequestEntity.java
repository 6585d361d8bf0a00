/*
 * Request body for looking up a guest account by mac and channel id, set once.
 */
package com.rennerel.sdk.Entities;

/**
 * Description:查询游客账号
 */
public class YJTouristAccountRequestEntity {
    private String mac;
    private String channelid;

    public YJTouristAccountRequestEntity(String mac, String channelid) {
        this.mac = mac;
        this.channelid = channelid;
    }
}
