/*
 * Pulls the status and memo out of the Alipay client's raw result by plain substring search.
 */
package com.rennerel.sdk.alipay;

/**
 * Description:支付宝客户端的支付结果 resultStatus={…};memo={…};result={…}
 */
public class YJAlipayResult {
    private String resultStatus;
    private String memo;

    public YJAlipayResult(String rawResult) {
        resultStatus = getValue(rawResult, "resultStatus");
        memo = getValue(rawResult, "memo");
    }

    //取出 key={value} 中的value，没有时返回空字符串
    private static String getValue(String rawResult, String key) {
        int start = rawResult.indexOf(key + "={");
        if (start < 0) {
            return "";
        }
        // Skips the key and its two characters "={". For "resultStatus={9000};", start is
        // 0+12+2=14, the first "}" is at 18, and the value is "9000".
        start += key.length() + 2;
        int end = rawResult.indexOf("}", start);
        // The value ends at the first "}" after it. With no "}", the value is empty.
        return end < 0 ? "" : rawResult.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
