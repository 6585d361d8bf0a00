/*
 * Read-only phone registration reply with just an error code and description, both strings exposed
 * through getters only.
 */
package com.rennerel.sdk.Entities;

/**
 * Description:手机注册返回
 */
public class YJPhoneRegisterResponedEntity {

    /**
     * errorcode : 错误码
     * errordesc : 错误信息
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
