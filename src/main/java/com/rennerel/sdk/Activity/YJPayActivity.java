/*
 * Runs a payment flow: onCreate checks the network, sends the order from the static
 * YJNetPlatform.order to the create-order URL stored in shared preferences, and on success posts
 * message 5 so the handler loads the returned pay page in a full-screen WebView. The page then
 * drives the rest through the JavaScript bridge named "android": it reports H5 results (message
 * 100), starts an Alipay PayTask on a worker thread whose result comes back as message 6, or hands
 * a token to PribetraPlugin. Results go to YJNetPlatform.ylCallback. The WebView, activity,
 * handler and order id are static fields shared by the handler, the bridge callbacks and
 * closeWebView, so they always refer to the most recently created instance.
 */
package com.rennerel.sdk.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.rennerel.sdk.Entities.YJOrderPayResponedEntity;
import com.rennerel.sdk.R;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJDebugService;
import com.rennerel.sdk.YJMyRequestQueue;
import com.rennerel.sdk.YJNetPlatform;
import com.rennerel.sdk.YJStringRequest;
import com.rennerel.sdk.alipay.YJAlipayResult;
import com.alipay.sdk.app.PayTask;
import com.pribetra.plugin.api.PribetraPlugin;

import java.net.URLDecoder;
import java.util.List;

public class YJPayActivity extends BaseActivity {
    /**
     * Static so the static showWebView, closeWebView and the bridge object can reach it; it is set
     * to null once destroyed, and every teardown path checks for null first so the view is
     * destroyed at most once.
     */
    private static WebView webView;
    /**
     * Assigned first in onCreate; bridge callbacks use it to get onto the UI thread, show toasts
     * and finish.
     */
    private static Activity sActivity;
    /**
     * Created in onCreate on the main thread, so its messages run there: 5 loads the pay page, 100
     * handles an H5 result, 6 handles an Alipay result.
     */
    private static Handler handler;
    private static String order_sn = "";
    private static YJNetPlatform ylNetPlatform;
    /**
     * Window features are requested before any setContentView; with no network the callback gets
     * code 0 and the activity finishes before any request is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity=this;
        ylNetPlatform = YJNetPlatform.getInstance();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if(!YJUtil.checkNetState()){
            YJUtil.showToast(sActivity, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT);
            YJNetPlatform.ylCallback.onResult(0, getResources().getString(R.string.net_error));
            finish();
            return;
        }

        webView = new WebView(sActivity);
        setContentView(webView);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Posted by the create-order response, so the WebView is configured and loaded
                    // on the main thread.
                    case 5:

                        showWebView(msg.getData().get("url").toString(), sActivity);
                        break;
                    case 100: //这个是H5页面传回来的支付结果
                        try {
                            // msg.obj is the raw string from showWebPayResult; a non-numeric value
                            // throws NumberFormatException, which the catch swallows, so no
                            // callback fires.
                            int result = Integer.parseInt(msg.obj.toString());
                            // Only 9000 tears the page down; for example "6001" reports 6001 with
                            // the not-success text plus " result = 6001" and leaves the page open.
                            if (result == 9000) {
                                YJNetPlatform.ylCallback.onResult(9000, getResources().getString(R.string.pay_succ));
                                if (webView != null) {
                                    webView.removeAllViews();
                                    webView.destroy();
                                    webView = null;
                                    sActivity.finish();
                                }
                            } else {
                                YJNetPlatform.ylCallback.onResult(result, getResources().getString(R.string.pay_not_succ) + " result = " + result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            //可能是传过来的数据解析错误
                        }
                        break;
                    case 6: //支付宝客户端的支付结果
                        // Built from the string PayTask.pay returned on the worker thread.
                        YJAlipayResult result = new YJAlipayResult(msg.obj.toString());

                        // A blank status reports 0 with the fail text; otherwise the trimmed
                        // status and the memo are passed on as given.
                        if (!result.getResultStatus().trim().isEmpty())
                            YJNetPlatform.ylCallback.onResult(Integer.parseInt(result.getResultStatus().trim()), result.getMemo());
                        else
                        YJNetPlatform.ylCallback.onResult(0, getResources().getString(R.string.pay_fail));
                        // For status 9000 the callback fires a second time with the success text,
                        // then the WebView is destroyed and the activity finishes.
                        if (Integer.parseInt(result.getResultStatus()) == 9000) {
                            YJNetPlatform.ylCallback.onResult(9000, getResources().getString(R.string.pay_succ));
                            if (webView != null) {
                                webView.removeAllViews();
                                webView.destroy();
                                webView = null;
                                sActivity.finish();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };


        // Title, cp order id, cp info and server are URI-encoded; money and the appid, account and
        // token read from shared preferences are appended as stored.
        YJStringRequest request = new YJStringRequest(YJUtil.getSPString(sActivity,"createOrderUrl") //发起支付
                + "?title=" + Uri.encode(YJNetPlatform.order.getTitle())
                + "&cporderid=" + Uri.encode(YJNetPlatform.order.getCpOrderId())
                + "&money=" + YJNetPlatform.order.getMoney()
                + "&cpinfo=" + Uri.encode(YJNetPlatform.order.getCpInfo())
                + "&server=" + Uri.encode(YJNetPlatform.order.getServer())
                + "&appid=" + YJUtil.getSPString(sActivity,"appid")
                + "&account=" + YJUtil.getSPString(sActivity,"account")
                + "&token=" + YJUtil.getSPString(sActivity,"token")
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Errorcode "1" means the order was created; any other value reports 0 with
                // errordesc and finishes.
                YJOrderPayResponedEntity entity = new Gson().fromJson(s, YJOrderPayResponedEntity.class);
                if (entity.getErrorcode().equals("1")) {
                    order_sn = entity.getOrderid();

                    Message msg = new Message();//在handler里调张网页
                    msg.what = 5;
                    Bundle data1 = new Bundle();
                    // The pay page URL carries the new order id and the stored token.
                    data1.putString("url", YJUtil.getSPString(sActivity,"payPageUrl")
                            + "?orderid=" + entity.getOrderid()
                            + "&token=" + YJUtil.getSPString(sActivity,"token"));
                    msg.setData(data1);
                    handler.sendMessage(msg);
                } else {
                    YJNetPlatform.ylCallback.onResult(0,entity.getErrordesc());
                    sActivity.finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //网络异常
                Log.i("test", "payError  " + volleyError.getMessage());
                // Any Volley failure, whether no connection or a server error, reports 0 with the
                // fail text and finishes.
                YJNetPlatform.ylCallback.onResult(0, getResources().getString(R.string.pay_fail));
                sActivity.finish();
            }
        });
        // The request runs asynchronously, so onCreate returns with a blank WebView until message
        // 5 arrives.
        YJMyRequestQueue.getRequestQueueInstance(this).add(request);



    }

    /**
     * Sets the clients, the bridge, and the key and download listeners before loadUrl, so the
     * first page already sees the "android" object; it runs on the main thread through the
     * handler.
     */
    private static void showWebView(String weburl, final Activity activity) { //显示Web页面
        webView.getSettings().setJavaScriptEnabled(true);  //支持js
        webView.getSettings().setUseWideViewPort(true); //内容大小适配
        webView.getSettings().setLoadWithOverviewMode(true);  //缩小到适屏
        webView.getSettings().setSaveFormData(true);
        webView.setBackgroundColor(Color.WHITE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            // Returning true stops the WebView from loading the URL itself; false lets it load
            // normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
                YJDebugService.AddLog("weburl:" + weburl);
                if (weburl.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(weburl, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        activity.startActivityIfNeeded(intent, -1);
                    } catch (Exception e) {
                    }
                    return true;
                }
                try {
                    // When the package checked by isWeixinAvilible is installed, the link opens
                    // externally and the WebView moves to the callback URL with order_sn; when it
                    // is missing, a toast shows and closeWebView reports 6001.
                    if (weburl.startsWith("weixin://")) { //微信的scheme
                        if (!isWeixinAvilible(activity)) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.no_wx_app), Toast.LENGTH_SHORT).show();
                            closeWebView();
                            return false;
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weburl));
                            activity.startActivity(intent);
                            view.loadUrl("http://sdk.payments.example/api/wxpay/callback?out_trade_no=" + order_sn);
                            return true;
                        }
                    }
                }catch (Exception ex){
                }

                return false;
            }
        }); //自定义WebviewClient
        // Bridge methods are called on a WebView background thread, so each one posts its work to
        // the UI thread with runOnUiThread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void closePage(final String response, final boolean isClose) { //注入js的函数
                Log.d("yilesdk","response: "+response+"|"+isClose);
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A message of one character or less gets no toast.
                        if(response.length()>1)
                            Toast.makeText(sActivity,response,Toast.LENGTH_LONG).show();
                        if(isClose){
                            closeWebView();
                        }
                        // showFloat runs whether or not the page was closed.
                        ylNetPlatform.showFloat();
                    }
                });
            }

            @JavascriptInterface
            public void showWebPayResult(final String response, final boolean isClose) { //注入js的函数，h5页面
                Log.d("yilesdk","showWebPayResult: "+response+"|"+isClose);
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 100;
                        msg.obj = response;
                        // dispatchMessage handles message 100 synchronously on this thread; after
                        // a 9000 result webView is already null, so closeWebView does nothing and
                        // 6001 is not reported.
                        handler.dispatchMessage(msg); //先处理支付结果，再关闭页面
                        if(isClose){
                            closeWebView();
                        }
                        ylNetPlatform.showFloat();
                    }
                });
            }

            @JavascriptInterface //这个是支付宝的H5
            public void go2AliPay(final String orderInfo) { //注入js的函数
                Log.d("yilesdk","go2AliPay"+ URLDecoder.decode(orderInfo));
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // PayTask.pay blocks, so it runs on a new thread with the URL-decoded
                        // order info, and its result returns to the main thread as message 6.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(sActivity);
                                String result = alipay.pay(URLDecoder.decode(orderInfo), true);
                                Message msg = new Message();
                                msg.what = 6;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    }
                });
            }
            @JavascriptInterface //这个是汇付宝H5
            public void go2Pribetra(final String tokenid, final String agentid, final String billno) { //注入js的函数tokenid, argentid, billno
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Log.d("yilesdk","go2Pribetra  "+tokenid + " " + agentid + " " +billno);


                        // to_s finds the start of the opening tag and to_e the start of the
                        // closing tag inside the raw response text.
                        int to_s=tokenid.indexOf("<token_id");
                        int to_e=tokenid.indexOf("</token_id");
                        // Without a "<token_id>" tag the text is treated as an error: the part
                        // between the localized reason label plus a full-width "（" and the next
                        // "）" is shown, else the generic trade-fail text; the activity then
                        // finishes without a callback.
                        if(tokenid.indexOf("<token_id>") < 0 ){
                            String[] sep = tokenid.split(sActivity.getResources().getString(R.string.reason)+"（");
                            if(sep.length>1) {
                                sep = sep[1].split("）");
                                YJUtil.showToast(sActivity,sep[0],Toast.LENGTH_SHORT);
                            }else{
                                YJUtil.showToast(sActivity,sActivity.getResources().getString(R.string.trade_fail),Toast.LENGTH_SHORT);
                            }
                            sActivity.finish();
                            return;
                        }
                        // Adding 10 skips the ten characters of "<token_id>"; for example
                        // "<token_id>abc</token_id>" gives to_s 0, to_e 13 and token "abc".
                        String token=tokenid.substring(to_s+10,to_e);
                        // PribetraPlugin gets one comma-separated string: token, agentid, billno
                        // and a fixed 30.
                        String payParams=token + "," + agentid + "," + billno + ",30";
                        Log.d("yilesdk",payParams);
                        PribetraPlugin.pay(sActivity,payParams);
                    }
                });
            }
        }, "android");
        // The listener fires on both key down and key up; the second call finds webView null and
        // does nothing. Returning false leaves the event to default handling.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK ) {
                    closeWebView();
                }
                return false;
            }

        });
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.loadUrl(weburl);
    }

    /**
     * The null check means only the first call destroys the view, finishes the activity and
     * reports 6001 with an empty message.
     */
    private static void closeWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            sActivity.finish();
            YJNetPlatform.ylCallback.onResult(6001,"");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0x1020) {  //微信支付返回的结果码
            String result = data.getExtras().getString("respCode");
            if ("01".equals(result)) {
                YJNetPlatform.ylCallback.onResult(9000,getResources().getString(R.string.wx_pay_succ));
            }
            if ("00".equals(result)) {
                YJNetPlatform.ylCallback.onResult(8000,getResources().getString(R.string.wx_paying));
            }
            if ("-1".equals(result)) {
                YJNetPlatform.ylCallback.onResult(4000,getResources().getString(R.string.wx_pay_fail));
            }
            sActivity.finish();
        }
    }

    /**
     * The floating view is shown every time the activity is destroyed, including the early finish
     * when there is no network.
     */
    @Override
    protected void onDestroy() {
        ylNetPlatform.showFloat();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Walks the installed package list and returns true on the first exact name match; a null list
     * gives false.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any download URL the page starts is handed to an external ACTION_VIEW activity instead of
     * being downloaded inside the WebView.
     */
    private static class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            sActivity.startActivity(intent);
        }
    }
}
