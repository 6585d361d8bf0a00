/*
 * Read-only holder for an ID-card binding reply: error code and description strings, exposed
 * through getters with no setters.
 */
package com.rennerel.sdk.Entities;

/**
 * Description:身份证绑定
 */
public class YJBindIdCardResponedEntity {

    /**
     * errorcode : 1、0
     * errordesc : 提示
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
