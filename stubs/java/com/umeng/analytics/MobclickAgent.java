package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Umeng's analytics agent (not served by any registry): it logs each event it is
 * given, every attribute with its value's type, where Umeng would send it.
 */
public class MobclickAgent {
    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i("UMENG", "page collection " + mode);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        StringBuilder attributes = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            attributes.append(' ').append(entry.getKey()).append('=').append(entry.getValue())
                    .append('(').append(entry.getValue().getClass().getSimpleName()).append(')');
        }
        Log.i("UMENG", "event " + eventId + attributes);
    }
}
