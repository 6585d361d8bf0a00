/*
 * Read-only holder for a phone binding reply: an error code and description, exposed through
 * getters only, with no way to set them directly.
 */
package com.rennerel.sdk.Entities;

/**
 * Description:绑定手机
 */
public class YJBindPhoneResponedEntity {
    /**
     * errorcode : 0、1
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
