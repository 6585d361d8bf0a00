/*
 * Read-only reply of the anti-addiction check; YJUtil.checkAntiAddiction fills it through Gson and
 * branches on errorcode and then fcm, both compared as strings.
 */
package com.rennerel.sdk.Entities;

/**
 * Description:查询防沉迷接口
 */
public class YJCheckAntiAddictionResponsedEntity {


    /**
     * errorcode : 1
     * errordesc : 提示
     * fcm : 是否防沉迷：1、0，1有，0无
     */
    private String errorcode;
    private String errordesc;
    private String fcm;

    public String getErrorcode() {
        return errorcode;
    }

    public String getErrordesc() {
        return errordesc;
    }

    public String getFcm() {
        return fcm;
    }
}
