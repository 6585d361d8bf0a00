/*
 * Lazily creates one shared Volley RequestQueue, synchronized on the class so concurrent first
 * calls build only one, and later calls ignore their context.
 */
package com.rennerel.sdk;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class YJMyRequestQueue {
    
	public static RequestQueue mQueue = null;
	
	public static RequestQueue getRequestQueueInstance(Context context) {
    	synchronized (YJMyRequestQueue.class) {
    		if (mQueue == null)
    			mQueue = Volley.newRequestQueue(context);
		}
		return mQueue;
    }
}
