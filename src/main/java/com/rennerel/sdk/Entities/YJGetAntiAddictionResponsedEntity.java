/*
 * Read-only reply for the anti-addiction info address; YJUtil.getAnitAddictionUrl fills it through
 * Gson and passes url on when errorcode is "1".
 */
package com.rennerel.sdk.Entities;

/**
 * Description:获取防沉迷信息地址接口
 */
public class YJGetAntiAddictionResponsedEntity {

    /**
     * errorcode : 1
     * errordesc : 提示
     * url : 信息地址
     */
    private String errorcode;
    private String errordesc;
    private String url;

    public String getErrorcode() {
        return errorcode;
    }

    public String getErrordesc() {
        return errordesc;
    }

    public String getUrl() {
        return url;
    }
}
