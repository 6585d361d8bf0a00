/*
 * Read-only record of one entry with an id, formatted time, amount and type, all as strings;
 * without setters, only reflection such as a JSON parser can fill it.
 */
package com.rennerel.sdk.Entities;

public class YJDubiRecordResponedEntity {

    /**
     * id : ID
     * create_time_format : 时间
     * money : 金额
     * pay_type : 类型
     */
    private String id;
    private String create_time_format;
    private String money;
    private String pay_type;

    public String getId() {
        return id;
    }

    public String getCreate_time_format() {
        return create_time_format;
    }

    public String getMoney() {
        return money;
    }

    public String getPay_type() {
        return pay_type;
    }
}
