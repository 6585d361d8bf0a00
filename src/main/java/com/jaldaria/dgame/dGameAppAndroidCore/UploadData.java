/*
 * Turns a comma-separated list of key=value pairs into an analytics event for the Umeng SDK. The
 * constructor records the activity, makes itself the static instance and initialises Umeng only
 * when an app id is configured and the application object exists. Upload parses the message,
 * removes the "sdk" and "eventName" entries, and sends the remaining pairs as event attributes.
 * Values whose key carries an "@double", "@int" or "@date" suffix are converted before sending.
 * Instance() returns null until an object has been constructed, and later constructions replace
 * earlier ones.
 */
package com.jaldaria.dgame.dGameAppAndroidCore;

import android.app.Activity;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class UploadData {

    String TAG = "UPLOAD";

    protected static UploadData    			s_pInstance = null;
    protected Activity m_activity;

    public static void onActivityCreate()
    {
    }
    public static void onApplictionCreate()
    {

    }

    public static void onActivityResume()
    {
    }

    public UploadData(Activity act)
    {
        m_activity = act;
        s_pInstance = this;
        // Initialisation is skipped when the app id is empty or the application instance is not
        // yet set; the object is still registered as the instance either way.
        if(myConfig.UMENG_APP_ID.length()>0&&dGameApplication.Instance!=null)
        {
            String appID = myConfig.UMENG_APP_ID;
            String channel = myConfig.UMENG_CHANNEL ;
            // device type 1: phone
            UMConfigure.init(dGameApplication.Instance, appID, channel, 1, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            Log.i(TAG,"UM init "+appID);
        }
    }

    public static UploadData Instance()
    { return s_pInstance; }


    /**
     * Returns "" for a missing key, so callers can use equals without null checks. With del set,
     * the key is removed so it is not forwarded later as an event attribute.
     */
    protected String GetMapString(String key,HashMap<String,String> mapa,boolean del)
    {
        if(mapa.containsKey(key))
        {
            String result = mapa.get(key);
            if(del)
            {
                mapa.remove(key);
            }
            return result;
        }
        else
        {
            return "";
        }
    }

    protected HashMap<String,String> SplitEquals(String msg)
    {
        HashMap<String,String> result = new HashMap<String,String>();
        if(msg==null) return result;
        String[] arr = msg.split(",");
        for(int i=0;i<arr.length;i++)
        {
            String onestr = arr[i];
            // "a=b=c" splits into three parts and only "b" is kept. "a=" splits into one part,
            // because trailing empty strings are removed, so that pair is dropped.
            String[] res = onestr.split("=");
            if(res.length>=2)
            {
                result.put(res[0], res[1]);
            }
        }
        return result;
    }

    public void Upload(String msg)
    {
        HashMap<String, String> mapStr = SplitEquals(msg);
        String sdkType = GetMapString("sdk",mapStr,true);
        // Messages without "sdk=UM", or with an empty eventName, send nothing.
        if( sdkType.equals("UM")){
            //UM事件
            String eventName = GetMapString("eventName",mapStr,true);

            if (eventName.length() > 0){
                Map<String, Object> map = new HashMap<String, Object>();
                for (Map.Entry<String, String> entry : mapStr.entrySet()) {
                    String k = entry.getKey();
                    String v = entry.getValue();
                    if(k!=null&&v!=null&&k.length()>0) {
                        // keys of the form "name@type" carry a typed value
                        if(k.indexOf("@")!=-1){
                            // For example, "score@int=5" becomes attribute "score" with Integer 5.
                            // A key with an unknown suffix is dropped. A bad number throws
                            // NumberFormatException out of Upload. A date that does not match the
                            // pattern is silently skipped.
                            String ty =k.substring(k.indexOf("@")+1,k.length());
                            String name = k.substring(0, k.indexOf("@"));
                            if(ty.equals("double"))
                            map.put(name,Double.parseDouble(v));
                            else if(ty.equals("int"))
                            map.put(name,Integer.parseInt(v));
                            else if(ty.equals("date")) {
                                try {
                                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    map.put(name, format.parse(v));
                                } catch (ParseException e) {

                                }
                            }
                        }else {
                            map.put(k,v);
                        }
                    }
                }
                MobclickAgent.onEventObject(m_activity , eventName, map);
            }
        }
    }
}
