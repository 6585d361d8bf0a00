/*
 * Handles result codes from the YJ platform. After a successful init it starts login on the
 * activity held by UploadData; a failure is only logged. A successful login passes the returned
 * data to the game through sendEvent with code 7 and tag "yj_account". Any other code is ignored.
 */
package com.jaldaria.dgame.dGameAppAndroidCore;

import android.util.Log;

import com.rennerel.sdk.YJNetPlatform;
import com.rennerel.sdk.callback.YJCallback;

class YJResultCallback implements YJCallback {
    final YJNetPlatform netPlatform;
    final UploadData uploadData;

    YJResultCallback(UploadData data, YJNetPlatform platform) {
        uploadData = data;
        netPlatform = platform;
    }
    @Override
    public void onResult(int type, String data)
    {
        // 1: init success, 2: init failure, 3: login success
        if (type == 1) {
            Log.i(uploadData.TAG, "YJ_INIT_SUCCESS " +data);
            // Login runs on whichever activity UploadData was constructed with.
            netPlatform.login(uploadData.m_activity);
        } else if (type == 2){
            Log.i(uploadData.TAG, "YJ_INIT_FAILURE " +data);
        } else if (type == 3){
            Log.i(uploadData.TAG, "YJ_LOGIN_SUCCESS " +data);
            dGameAppAndroidLib.sendEvent(7, 0, 0, 0, "yj_account" , data);
        }
     }
};
