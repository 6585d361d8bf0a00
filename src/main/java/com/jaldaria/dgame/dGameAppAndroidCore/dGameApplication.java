/*
 * Stores the running Application in a static field, then reports its creation to UploadData.
 */
package com.jaldaria.dgame.dGameAppAndroidCore;

import android.app.Application;

public class dGameApplication extends Application {

    public static dGameApplication Instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Instance = this;
        UploadData.onApplictionCreate();
    }
}
