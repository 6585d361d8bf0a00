/*
 * Read-only image verification code reply: an error code, "1" meaning a normal server answer per
 * the field note, and a description.
 */
package com.rennerel.sdk.Entities;

/**
 * Description:图片验证码
 */
public class YJImageAuthCodeResponedEntity {

    /**
     * errorcode : 错误码 （1服务器正常返回，其他表示服务器接口异常，请重试）
     * errordesc : 错误描述
     */
    private String errorcode;
    private String errordesc;

    public String getErrorcode() {
        return errorcode;
    }

    public String getErrordesc() {
        return errordesc;
    }
}
