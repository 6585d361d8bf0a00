package com.jaldaria.dgame.dGameAppAndroidCore;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.jalrerex.echo12.wxapi.WXEntryActivity;
import com.rennerel.sdk.YJNetPlatform;

/**
 * The game's launcher activity: it starts analytics, WeChat and the SDK. The game itself (its
 * engine) is not in this project: sendEvent logs each event where the game would take it.
 */
public class dGameAppAndroidLib extends Activity {
    private static final String TAG = "dGameAppAndroidLib";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UploadData uploadData = new UploadData(this);
        UploadData.onActivityCreate();
        WXEntryActivity.regToWx(this);
        YJNetPlatform platform = YJNetPlatform.getInstance();
        platform.init(this, new YJResultCallback(uploadData, platform));
    }

    @Override
    protected void onResume() {
        super.onResume();
        UploadData.onActivityResume();
    }

    // 把SDK和微信的事件交给游戏
    public static void sendEvent(int type, int arg1, int arg2, int arg3, String key, String value) {
        Log.i(TAG, "sendEvent " + type + " " + key + " " + value);
    }
}
