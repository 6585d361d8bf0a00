package com.rennerel.sdk;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class YJStringRequest extends StringRequest {

    public YJStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        //set timeout interval
        setRetryPolicy(new DefaultRetryPolicy(10000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // the query string may carry tokens, so only the path goes to logcat
        int queryStart = url == null ? -1 : url.indexOf('?');
        String logUrl = queryStart < 0 ? url : url.substring(0, queryStart);
        Log.d("rennerel", "YJStringRequest: " + logUrl);
        YJDebugService.AddLog("YJStringRequest:" + url);
    }

}
