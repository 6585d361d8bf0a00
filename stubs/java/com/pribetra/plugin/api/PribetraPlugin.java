package com.pribetra.plugin.api;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Pribetra payment plugin, a billing service that can't be had here: it logs the
 * fields it got (token,agent,bill,type) and pays nothing. The payment app's answer would reach the
 * activity's onActivityResult.
 */
public class PribetraPlugin {
    public static void pay(Activity activity, String params) {
        String[] fields = params.split(",");
        Log.i("PribetraPlugin", "pay token=" + fields[0] + " agent=" + fields[1] + " bill=" + fields[2]
                + " type=" + fields[3] + ": not paid");
    }
}
