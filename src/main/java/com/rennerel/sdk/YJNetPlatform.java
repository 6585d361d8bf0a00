/*
 * Holds the SDK's global state in static fields and offers the entry points a host game calls
 * through a lazily created singleton. init stores the host Activity and callback, writes three
 * manifest meta-data ids and a UUID into shared preferences, and asks YJUtil to fetch service
 * URLs. Later calls read those URLs and tokens back from preferences. login fetches a notice and
 * opens either the notice screen or the login screen. logout clears the stored tokens, stops the
 * floating-window service and reports code 7. User-center and more-games pages appear in one
 * WebView added straight to the window manager, which page script can close through the "android"
 * interface.
 */
package com.rennerel.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.rennerel.sdk.Activity.YJFlashScreenActivity;
import com.rennerel.sdk.Activity.YJLoginActivity;
import com.rennerel.sdk.Activity.YJNoticeActivity;
import com.rennerel.sdk.Activity.YJPayActivity;
import com.rennerel.sdk.Entities.YJNoticeResponedEntity;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.callback.YJCallback;

/*
 * YJNetPlatform 平台实现类
 *
 * */
public class YJNetPlatform {
    /**
     * Created on the first getInstance call. Since all state is static, every caller sees the same
     * values no matter which instance it holds.
     */
    private static YJNetPlatform ylNetPlatform = null;
    public static String ptUid;
    public static String ptToken;
    /**
     * At most one WebView exists at a time. wm keeps the WindowManager it was added to so
     * closeWebView can remove it later.
     */
    private static WebView webView;
    private static WindowManager wm = null;
    public  static boolean isLogin = false;       //是否登陆
    public static  boolean isFloatShow = false;
    public static  boolean isHome = false;
    public static  boolean isDebugShow = false;

    /**
     * The Activity most recently handed to an entry point. logout, moreBtn and the float and debug
     * service calls use it, so init or another entry point must have set it first.
     */
    public static Activity sActivity;
    /**
     * Receives numeric result codes. logout reports 7, and switchAccount reports 9 after the 7
     * from its own logout call.
     */
    public static YJCallback ylCallback;
    /**
     * Target the splash screen opens when its fade ends. showFlashScreen sets it.
     */
    static public Class toActivity;
    /**
     * The last order passed to pay, kept in a static field rather than put in the Intent.
     */
    public static YJOrder order ;


    public static YJNetPlatform getInstance() {
        if (ylNetPlatform==null) {
            ylNetPlatform = new YJNetPlatform();
        }
        return ylNetPlatform;
    }

    //初始化
    public void init(final Activity activity, YJCallback yjCallback) {
        sActivity = activity;
        ylCallback = yjCallback;
        //先检查网络模式是否设置
        if (!YJUtil.checkNetState()){
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(R.string.net_conn_error))
                    .setIcon(R.drawable.yl_error)
                    .setMessage(activity.getResources().getString(R.string.check_net))
                    .setCancelable(false)
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                            System.exit(0);
                        }
                    }).show();
            return;}
        // 获取AndroidManifest.xml中的appid、channelid和platfromid
        String appid = "0";
        String channelid = "0";
        String platfromid = "0";
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            appid = appInfo.metaData.getString("yl_appid");
            channelid = appInfo.metaData.getString("yl_channelid");
            platfromid = appInfo.metaData.getString("yl_platfrom_id");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //保存appid channelid platfromid UUID 到 SharedPreferences
        YJUtil.setSPString(activity, "appid", appid);
        YJUtil.setSPString(activity, "channelid", channelid);
        YJUtil.setSPString(activity, "platfromid", platfromid);
        YJUtil.setSPString(activity, "UUID", YJUtil.getUUID(activity));

        //取得所有url 并保存到 SharedPreferences
        YJUtil.getUrl(activity);
        return;
    }


    //启动登陆界面
    public void login(final Activity activity) {
        // Posting to the UI thread lets a game call login from any thread. Starting screens and
        // the request queue then happen on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sActivity = activity;
                //从sharepreferences读取登陆token token_expire
                YJUtil.getSPString(activity,"token");
                YJUtil.getSPString(activity,"token_expire");

                //调用获取公告接口，然后启动公告或登陆页面
                YJStringRequest yjRequest = new YJStringRequest(YJUtil.getSPString(activity, "get_notice") + "?appid=" + YJUtil.getSPString(activity, "appid"),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                Gson gson = new Gson();
                                YJNoticeResponedEntity notice = gson.fromJson(s, YJNoticeResponedEntity.class);
                                // Errorcode "1" means a notice exists, so the parsed entity
                                // travels in a Bundle under "message" to the notice screen. Any
                                // other code, and any request error below, goes straight to login,
                                // so a failed notice fetch never blocks logging in.
                                if (notice.getErrorcode().equals("1")){
                                    Intent intent = new Intent(activity, YJNoticeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Bundle bundle= new Bundle();
                                    bundle.putSerializable("message",notice);
                                    intent.putExtra("message",bundle);
                                    activity.startActivity(intent);
                                }else{
                                    Intent intent = new Intent(activity, YJLoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(intent);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Intent intent = new Intent(activity, YJLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                });
                YJMyRequestQueue.getRequestQueueInstance(activity).add(yjRequest);
            }
        });
    }


    //切换帐号，调用退出和登陆接口
    public void switchAccount(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sActivity = activity;
                // logout runs first, so the callback sees 7 and then 9 before the login screen
                // opens with in_code 2.
                logout();
                ylCallback.onResult(9,"");
                Intent intent = new Intent(sActivity, YJLoginActivity.class);
                intent.putExtra("in_code",2);
                sActivity.startActivity(intent);
            }
        });
    }
    //获取其他渠道的标识
    public void loginByPtUidToken(String uid,String token){
        ptUid=uid;
        ptToken=token;
        return ;
    }
    //登出
    public void logout() {
        //清空sharedpreference
        isLogin = false;
        YJUtil.setSPString(sActivity,"token","");
        YJUtil.setSPString(sActivity,"token_phone","");
        YJUtil.setSPString(sActivity,"token_expire","");
        YJUtil.setSPString(sActivity,"login_result","");
        // hideFloat does nothing when sActivity is null, so logout before any entry point set it
        // leaves the service alone.
        hideFloat();
        ylCallback.onResult(7,"退出成功");
        return;
    }

    //访问用户中心
    public void userCenter(final Activity activity) {
        // When not logged in, the login screen opens in place of the user center.
        if (isLogin){
            sActivity = activity;
            showWebView(YJUtil.getSPString(activity,"uPageUrl")+"?token="+YJUtil.getSPString(activity,"token"),activity);
        }else{
            Intent intent = new Intent(activity, YJLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    //访问更多游戏界面
    public void moreBtn() {
        showWebView(YJUtil.getSPString(sActivity,"moreUrl")+"?mac="+YJUtil.getSPString(sActivity,"UUID"),sActivity);
        return ;
    }

    /**
     * Closing first removes the old view through the stored wm and nulls both fields before new
     * ones are set, so two overlays never coexist.
     */
    private static void showWebView(String url,final Activity activity){
        if (webView != null) {
            closeWebView();
        }
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);//将图片调整到适合webView的大小
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.getSettings().setSaveFormData(true);
        webView.setBackgroundColor(Color.WHITE);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        //接收服务器后台回传信息
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each clicked link in this same WebView instead of handing it to another
                // app.
                view.loadUrl(url);
                return false;
            }
        });
        // Exposed to page script as "android". Calls arrive off the main thread, hence the
        // runOnUiThread. A response longer than one character is shown as a toast, so "" or "0" is
        // skipped, and isClose true removes the overlay.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void closePage(final String response, final boolean isClose) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.length() > 1) {
                            Toast.makeText(activity, response, Toast.LENGTH_LONG).show();
                        }
                        if (isClose) {
                            closeWebView();
                        }
                    }
                });

            }
        }, "android");
        //add back event
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keycode, KeyEvent keyEvent) {
                // onKey fires for both key down and key up. The first call closes the view, and
                // the second finds webView null and does nothing.
                if (keycode == KeyEvent.KEYCODE_BACK) {
                    closeWebView();
                }
                return false;
            }


        });
        webView.loadUrl(url);
        // Default LayoutParams fill the window. FLAG_NOT_TOUCH_MODAL lets touches outside the
        // WebView reach windows behind it.
        wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wm.addView(webView, params);
    }
    //关闭webview
    private static void closeWebView() {
        // The null check makes repeated calls, such as back key down then up, harmless.
        if (webView != null) {
            wm.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            wm = null;
        }
    }

    //悬浮窗显示
    public void showFloat() {
        // The float appears only for a logged-in user with a known Activity. Otherwise any running
        // float service is stopped.
        if (!isLogin||sActivity==null) {
            hideFloat();
            return;
        }
        isFloatShow = true;
        Intent floatIntent = new Intent();
        floatIntent.setClass(sActivity, YJFloatService.class);
        sActivity.startService( floatIntent);
    }

    //悬浮窗隐藏
    public void hideFloat() {
        if (sActivity!=null) {
            // With isHome true, one hide stops the service but leaves isFloatShow true. isHome is
            // then reset, so the next hide clears the flag.
            if (!isHome){
                isFloatShow = false;
            }

            Intent floatIntent = new Intent();
            floatIntent.setClass(sActivity, YJFloatService.class);
            sActivity.stopService(floatIntent);

            isHome = false;
            return ;
        }
    }



    /**
     * Acts as a toggle: when the debug service is already shown, or no Activity is known, this
     * call goes to hideDebug instead.
     */
    public void showDebug() {
        if (sActivity!=null && !isDebugShow) {
            isDebugShow = true;
            Intent floatIntent = new Intent();
            floatIntent.setClass(sActivity, YJDebugService.class);
            sActivity.startService( floatIntent);
            return;
        }else{
            hideDebug();
        }
    }
    public void hideDebug() {
        if (sActivity!=null && isDebugShow  ) {
            isDebugShow = false;
            Intent floatIntent = new Intent();
            floatIntent.setClass(sActivity, YJDebugService.class);
            sActivity.stopService(floatIntent);
            return ;
        }
    }


    /**
     * age true maps to in_code 2 and false to 3. The float is hidden and isLogin cleared after the
     * login screen is started.
     */
    public void outNet(Activity activity,boolean age) {
        int in_code;
        if(age){in_code=2;}else {in_code=3;}
        Intent intent = new Intent(activity, YJLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("in_code",in_code);
        activity.startActivity(intent);
        hideFloat();
        isLogin = false;
    }

    public void showFlashScreen(Activity activity,Class jumpTo) {
        toActivity = jumpTo;
        Intent intent = new Intent(activity, YJFlashScreenActivity.class);
        activity.startActivity(intent);
        // Finishing the caller means back from the splash's target does not return to it.
        activity.finish();
    }

    //支付：保存订单并启动支付页面
    public void pay(Activity activity, YJOrder yjOrder) {
        // The order is stored before the pay screen starts, so it is already set when that screen
        // opens.
        order = yjOrder;
        Intent intent = new Intent(activity, YJPayActivity.class);
        activity.startActivity(intent);
    }

    public void checkAntiAddiction(Activity activity) {
        // Stored first so that sActivity refers to this Activity while the check runs.
        sActivity = activity;
        YJUtil.checkAntiAddiction(activity);
    }

    public void getAnitAddictionUrl(Activity activity) {
        sActivity = activity;
        YJUtil.getAnitAddictionUrl(activity);
    }
}
