/*
 * Request body for a phone verification step, carrying phone, action, mac and channel id fixed at
 * construction, with no getters.
 */
package com.rennerel.sdk.Entities;

/**
 * Description:验证手机操作
 */
public class YJPhoneRegisterRequestEntity {
    private String phone;
    private String action;
    private String mac;
    private String channelid;

    public YJPhoneRegisterRequestEntity(String phone, String action, String mac, String channelid) {
        this.phone = phone;
        this.action = action;
        this.mac = mac;
        this.channelid = channelid;
    }
}
