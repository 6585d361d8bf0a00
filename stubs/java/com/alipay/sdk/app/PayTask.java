package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Alipay client's pay task, a billing service that can't be had here. It answers
 * unpaid: a cancelled pay (resultStatus 6001). Only a test's own call to answer() makes the next
 * pay answer otherwise.
 */
public class PayTask {
    private static String nextStatus = null;
    private static String nextMemo = null;

    public PayTask(Activity activity) {
    }

    public static void answer(String resultStatus, String memo) {
        nextStatus = resultStatus;
        nextMemo = memo;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        Log.i("PayTask", "pay " + orderInfo);
        String status = nextStatus == null ? "6001" : nextStatus;
        String memo = nextStatus == null ? "用户取消支付（支付宝不可用）" : nextMemo;
        nextStatus = null;
        nextMemo = null;
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
