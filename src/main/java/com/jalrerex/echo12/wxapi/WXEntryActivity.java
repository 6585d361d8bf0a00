/*
 * Bridges WeChat login to the game: regToWx must run first, because it creates and registers the
 * shared static api that every other method uses. Login reports "#notinstall" when WeChat is
 * absent, otherwise it sends an auth request. WeChat then opens this activity, and onCreate or
 * onNewIntent passes the intent to api, which calls back onResp. onResp forwards the result to the
 * game through sendEvent and closes the activity.
 */
package com.jalrerex.echo12.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jaldaria.dgame.dGameAppAndroidCore.dGameAppAndroidLib;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    /**
     * Static, so Login and each activity instance share it; it stays null until regToWx runs.
     */
    private static IWXAPI api;
    private static final String Tag = "wxApis";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(Tag, "WXEntryActivity onCreate");
        // handleIntent dispatches the incoming WeChat callback to onReq or onResp on this
        // instance.
        api.handleIntent(getIntent(), this);
    }

    public static void regToWx(Activity activity)
    {
      Log.d(Tag,"regToWx");
       
       api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
       api.registerApp("YOUR_WECHAT_APP_ID");
    }
    
    public static void Login()
    {
       Log.d(Tag,"login");
       if(!api.isWXAppInstalled()){
           dGameAppAndroidLib.sendEvent(7, 0, 0, 0, "wxUserCode", "#notinstall");
       }else{
           SendAuth.Req req = new SendAuth.Req();
           req.scope = "snsapi_userinfo";
           req.state = "dgame_wechat_sdk";
           api.sendReq(req);
       }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Log.e(Tag, "onNewIntent");
        // Replaces the stored intent so later getIntent calls return this newer one rather than
        // the launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq)
    {
    }

    @Override
    public void onResp(BaseResp baseResp)
    {
        Log.d(Tag, "onResp " + baseResp.errStr);
        // Every outcome is sent under the key "wxUserCode": the auth code on success, otherwise a
        // '#' tag, and the activity then finishes.
        switch (baseResp.errCode)
        {
            case BaseResp.ErrCode.ERR_OK:
                // The cast assumes a SendAuth response, which holds because Login sends only
                // SendAuth requests.
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                String code = resp.code;
                dGameAppAndroidLib.sendEvent(7, 0, 0, 0, "wxUserCode", code);
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                dGameAppAndroidLib.sendEvent(7, 0, 0, 0, "wxUserCode", "#cancel");
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                dGameAppAndroidLib.sendEvent(7, 0, 0, 0, "wxUserCode", "#reject");
                finish();
                break;
            default:
                dGameAppAndroidLib.sendEvent(7, 0, 0, 0, "wxUserCode", "#error");
                finish();
                break;
        }
    }
}
