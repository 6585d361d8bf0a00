/*
 * Holds one notice answer as three Strings with getters only. Nothing in the class sets them, so
 * they can only be filled by reflection.
 */
package com.rennerel.sdk.Entities;

import java.io.Serializable;

/**
 * Description:公告
 */
public class YJNoticeResponedEntity implements Serializable {

    /**
     * errorcode : 1有公告，其他无公告
     * content : 公告内容
     * create_time : 发布时间
     */
    private String errorcode;
    private String content;
    private String create_time;

    public String getErrorcode() {
        return errorcode;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
