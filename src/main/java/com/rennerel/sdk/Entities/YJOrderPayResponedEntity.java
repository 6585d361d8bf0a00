/*
 * Read-only order reply: error code, description and the order id, all strings, with getters only
 * and no setters.
 */
package com.rennerel.sdk.Entities;

public class YJOrderPayResponedEntity {

    /**
     * errorcode : 1
     * errordesc : 错误信息
     * orderid : 订单号
     */
    private String errorcode;
    private String errordesc;
    private String orderid;

    public String getErrorcode() {
        return errorcode;
    }

    public String getErrordesc() {
        return errordesc;
    }

    public String getOrderid() {
        return orderid;
    }
}
