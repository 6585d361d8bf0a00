package com.rennerel.sdk.callback;

/*
 * YJCallback SDK结果回调：1 初始化成功，2 初始化失败，3 登陆成功，4 登陆失败，7 退出，9 切换帐号，
 * 21/22 防沉迷查询，23 防沉迷地址，支付结果码，0 请求失败
 * */
public interface YJCallback {
    void onResult(int type, String data);
}
