/*
 * Both values appear in the UMENG init log line that GlueTest expects.
 */
package com.jaldaria.dgame.dGameAppAndroidCore;

// 游戏的配置：友盟的AppKey和渠道，发布时换成游戏自己的值
public class myConfig {
    public static final String UMENG_APP_ID = "YOUR_UMENG_APP_KEY";
    public static final String UMENG_CHANNEL = "YOUR_UMENG_CHANNEL";
}
