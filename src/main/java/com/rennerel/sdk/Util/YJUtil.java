/*
 * Static helpers shared across the SDK: device identifiers, a private SharedPreferences file named
 * "YJNetSharedPreferences", a single reused Toast and loading dialog, EditText behaviour, image
 * decoding and server calls. getUrl downloads endpoint addresses and stores each under its JSON
 * key in that file; checkAntiAddiction and getAnitAddictionUrl later read those addresses, plus
 * the stored account and token, and report through YJNetPlatform.ylCallback.onResult with a
 * numeric code. Until getUrl has succeeded, those lookups get getSPString's empty default instead
 * of an address. The static mToast, pd and phoneID fields live for the whole process and are
 * shared by every caller.
 */
package com.rennerel.sdk.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.rennerel.sdk.Entities.YJCheckAntiAddictionResponsedEntity;
import com.rennerel.sdk.Entities.YJGetAntiAddictionResponsedEntity;
import com.rennerel.sdk.R;
import com.rennerel.sdk.YJMyRequestQueue;
import com.rennerel.sdk.YJNetPlatform;
import com.rennerel.sdk.YJStringRequest;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 项目公共方法类
 */
public class YJUtil {

    /**
     * 创建一个新的Toast，来设置Toast的生命周期，这样可以通过连续点击按钮来显示下一个Toast
     */
    private static Toast mToast;
    /**
     * 请求等待的加载框
     */

    private static Dialog pd;

    /*
       需要的权限：
        <uses-permission android:name="android.permission.INTERNET" />
        <uses-permission android:name="android.permission.READ_PHONE_STATE" />
    */
    private static String phoneID;

    /**
     * 根据手机IMEI码、SIM卡序列号和ANDROID_ID生成手机的唯一标示码。
     * 注意：6.0+的手机需要获取READ_PHONE_STATE权限，获取失败时返回空字符串。
     *
     * @param context
     * @return
     */
    public static String getUUID(Context context) {
        // Stays empty when any step throws, for example a SecurityException while the phone-state
        // permission is missing, so callers must handle an empty id.
        String imeiStrKey = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Prefixing with an empty string turns a null id into the text "null", so each part still
        // hashes; the ANDROID_ID hash forms the upper 64 bits of the UUID and the IMEI and SIM
        // serial hashes are combined into the lower 64.
        try {
            // 取出IMEI
            final String tmDevice = "" + tm.getDeviceId();
            // 取出SIM卡序列号
            final String tmSerial = "" + tm.getSimSerialNumber();
            // 取出ANDROID_ID
            final String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            // 取得手机UUID
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

            imeiStrKey = deviceUuid.toString();
        } catch(Throwable t) {
        }
        return imeiStrKey;
    }

    /**
     * 获取手机的唯一标示码：使用ANDROID_ID，获取不到时使用当前时间的哈希值。
     *
     * @param context
     * @return
     */
    public static String getPhoneID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The device id is read only to probe for permission; its value is dropped, and every
            // branch below picks the same cached id.
            tm.getDeviceId();
        } catch(SecurityException se) {
            // Short-circuit evaluation means ANDROID_ID is looked up only when nothing is cached,
            // e.g. with nothing cached and ANDROID_ID "abc", phoneID becomes "abc" and later calls
            // return it without another lookup; the time-hash fallback lives only in the static
            // field, so a new process may get a different id.
            if (TextUtils.isEmpty(phoneID) && TextUtils.isEmpty(phoneID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))) {
                phoneID = "" + String.valueOf(System.currentTimeMillis()).hashCode();
            }
            return phoneID;
        } catch(Throwable t) {
            // A null TelephonyManager makes getDeviceId throw NullPointerException, which lands
            // here and yields the same cached id.
            if (TextUtils.isEmpty(phoneID) && TextUtils.isEmpty(phoneID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))) {
                phoneID = "" + String.valueOf(System.currentTimeMillis()).hashCode();
            }
            return phoneID;
        }

        if (TextUtils.isEmpty(phoneID) && TextUtils.isEmpty(phoneID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))) {
            phoneID = "" + String.valueOf(System.currentTimeMillis()).hashCode();
        }
        return phoneID;
    }

    /**
     * 存放字符串到SharedPreferences
     *
     * @param context 上下文应用程序对象
     * @param key     存储到SP的键
     * @param value   对应存储到SP的值
     */
    public static void setSPString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread; its success flag is ignored.
        SharedPreferences sp = context.getSharedPreferences("YJNetSharedPreferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(key, value);
        e.commit();
    }

    /**
     * 管理应用程序的配置信息  从SharedPreferences中获取字符串值
     *
     * @param context 上下文应用程序对象
     * @param key     存储到SP的键
     * @return 返回通过key和value存放到SP的Value值
     */
    public static String getSPString(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("YJNetSharedPreferences", Context.MODE_PRIVATE);
        // A missing key reads as an empty string.
        return preferences.getString(key, "");
    }

    /**
     * Stores an int in the same preferences file as the string helpers, committed synchronously.
     */
    public static void setSPInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("YJNetSharedPreferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putInt(key, value);
        e.commit();
    }

    /**
     * Returns 0 for a missing key, so a stored 0 and an absent key look the same; a key holding a
     * string makes getInt throw ClassCastException.
     */
    public static int getSPInt(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("YJNetSharedPreferences", Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    /**
     * Toast显示文本提示信息
     *
     * @param context  上下文应用程序对象
     * @param text     需要显示的文本信息
     * @param duration Toast显示的时长。
     */
    public static void showToast(Context context, String text, int duration) {
        // The first call creates the Toast from the application context, so no Activity is held;
        // later calls only swap the text and re-show it, so their duration argument is ignored.
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    /**
     * 作用：在对应Activity中显示一个请求数据的进度条
     *
     * @param activity 需要显示进度条的activity
     * @param message  显示的消息
     * @param isShowTv 是否显示玩家这几个字，如果需要显示，message必须是用户名
     */
    public static void showActivityIndicator(final Activity activity, final String message, final boolean isShowTv) {
        // Both the check and the creation run on the UI thread, so at most one dialog exists;
        // while one is showing, a new call is dropped along with its message.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd != null) {
                    return;
                }
                pd = new Dialog(activity, R.style.yl_MyDialog);
                View pd_view = LayoutInflater.from(activity).inflate(
                        R.layout.yl_layout_progress_dialog, null);
                TextView tv_loading = pd_view.findViewById(R.id.tv_loading);
                TextView tv_message = pd_view.findViewById(R.id.tv_message);
                // With isShowTv the message is shown after the "玩家" prefix and the loading label
                // stays visible; otherwise that label is hidden.
                if (!isShowTv) {
                    tv_loading.setVisibility(View.GONE);
                    tv_message.setText(message);
                } else {
                    tv_loading.setVisibility(View.VISIBLE);
                    tv_message.setText("玩家" + message);
                }

                ImageView iv_anim = pd_view.findViewById(R.id.iv_anim);
                Drawable anim = iv_anim.getResources().getDrawable(R.drawable.yl_loadinganim);
                iv_anim.setBackgroundDrawable(anim);
                // The cast needs yl_loadinganim to be an animation-list drawable, or it throws
                // ClassCastException.
                AnimationDrawable animationDrawable = (AnimationDrawable) anim;
                animationDrawable.start();

                pd.setContentView(pd_view);
                // Back presses and outside taps cannot dismiss the dialog, so only
                // hideActivityIndicator closes it.
                pd.setCancelable(false);
                pd.show();

            }
        });
    }

    /**
     * 隐藏一个正在显示的用来请求数据的进度条
     *
     * @param activity 隐藏进度条的Activity
     */
    public static void hideActivityIndicator(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing pd lets the next showActivityIndicator build a fresh dialog; since pd
                // is static, any Activity can hide a dialog another one showed.
                if (pd != null) {
                    pd.dismiss();
                    pd = null;
                }
            }
        });
    }


    /**
     * 单独给EditText设置Error信息时，如果Error没有获得焦点就不会正常显示，所以给EditText来请求焦点
     *
     * @param et      给提示Error信息的EditText
     * @param message 显示的错误信息
     */
    public static void etSetError(EditText et, String message) {
        et.setError(message);
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
    }

    /**
     * 注册、登陆界面里EditText的文字大小切换，以及删除按钮的显示和隐藏
     *
     * @param et
     * @param delete
     */
    public static void setETTextSize(final EditText et, final ImageView delete) {
        // Every edit resizes the text, toggles the delete button and clears any error set through
        // etSetError.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                YJTextSizeUtil.changeSize(et, s, delete);
                et.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the button; gaining focus shows it only if text is
                // present, and focusing an empty field leaves it as the watcher set it.
                if (!hasFocus) {
                    delete.setVisibility(View.INVISIBLE);
                    delete.setClickable(false);
                } else if (hasFocus && et.length() != 0) {
                    delete.setVisibility(View.VISIBLE);
                    delete.setClickable(true);
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above, which shrinks the font and hides this
                // button.
                et.setText("");/*内容置空*/
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                et.requestFocus();
            }
        });
    }

    /**
     * 修改密码输入框的可见性
     *
     * @param iv 切换可见性状态的imageview
     * @param et 需要切换可见性的Edittext
     */
    public static void changePwdVisible(ImageView iv, EditText et) {
        // Any other state, including no transformation at all, switches to plain text, and the
        // icon's selected state marks plain text.
        if (et.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
            //设置密码型状态
            iv.setSelected(false);
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            //设置明文型状态
            iv.setSelected(true);
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // 把光标定位到末尾
        et.setSelection(et.length());
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
    }


    public static boolean checkNetState() {
        // YJNetPlatform.sActivity must be set before this is called, since it is dereferenced
        // outside the try.
        ConnectivityManager connectivity = (ConnectivityManager) YJNetPlatform.sActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            try {
                // With no active network getActiveNetworkInfo returns null, and the resulting
                // NullPointerException is caught and reported as false.
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info.isAvailable()) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Success reports code 1 and any failure code 2 through YJNetPlatform.ylCallback, so callers
     * learn the outcome of initialization only from that callback.
     */
    public static void getUrl(final Context context) {
        YJStringRequest yjStringRequest = new YJStringRequest("http://sdk.example/api/index/geturl", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("test", "getUrl:  " + response);
                try {
                    // Text before the first brace is dropped, e.g. a reply starting with two stray
                    // characters has index 2 and is cut there; index 0 needs no cut, and -1 (no
                    // brace) leaves the text to fail parsing below.
                    int startFlag = response.indexOf("{");
                    if (startFlag > 0 && startFlag < response.length()) {
                        response = response.substring(startFlag);
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException on a missing key, so keys saved before it
                    // stay saved, later ones are not written, and the failure callback with code 2
                    // runs.
                    setSPString(context, "loginAction", jsonObject.getString("loginAction"));
                    setSPString(context, "registerAction", jsonObject.getString("registerAction"));
                    setSPString(context, "getPhoneCode", jsonObject.getString("getPhoneCode"));
                    setSPString(context, "phoneRegister", jsonObject.getString("phoneRegister"));
                    setSPString(context, "onekeyRegister", jsonObject.getString("onekeyRegister"));
                    setSPString(context, "findPhonePwd", jsonObject.getString("findPhonePwd"));
                    setSPString(context, "bindPhone", jsonObject.getString("bindPhone"));
                    setSPString(context, "getPwdCode", jsonObject.getString("getPwdCode"));
                    setSPString(context, "createOrderUrl", jsonObject.getString("createOrderUrl"));
                    setSPString(context, "payPageUrl", jsonObject.getString("payPageUrl"));
                    setSPString(context, "thirdLogin", jsonObject.getString("thirdLogin"));
                    setSPString(context, "get_notice", jsonObject.getString("get_notice"));
                    setSPString(context, "verify_c", jsonObject.getString("verify_c"));
                    setSPString(context, "check_verify", jsonObject.getString("check_verify"));
                    setSPString(context, "check_andriod", jsonObject.getString("check_andriod"));
                    setSPString(context, "rennerel_login", jsonObject.getString("rennerel_login"));
                    setSPString(context, "check_anit_addiction", jsonObject.getString("check_anit_addiction"));
                    setSPString(context, "anit_addiction_url", jsonObject.getString("anit_addiction_url"));
                    setSPString(context, "bind_idcard_url", jsonObject.getString("bind_idcard_url"));
                    setSPString(context, "uPageUrl", jsonObject.getString("uPageUrl"));
                    setSPString(context, "moreUrl", jsonObject.getString("moreUrl"));
                    YJNetPlatform.ylCallback.onResult(1, "初始化成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                    YJNetPlatform.ylCallback.onResult(2, "初始化失败，获取地址失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("test", "getUrl:  " + volleyError.getMessage());
                YJNetPlatform.ylCallback.onResult(2, "初始化失败，网络连接异常，获取地址失败！");
            }
        });

        // The request is only queued here; the callbacks above run later when it completes.
        YJMyRequestQueue.getRequestQueueInstance(context).add(yjStringRequest);
    }

    public static String MD5(String text) {
        String md5value;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            // Returns the digest as 32 lower-case hex characters, or null when MD5 or UTF-8 is
            // unavailable; a null text throws.
            byte[] result = messageDigest.digest(text.getBytes("UTF-8"));

            StringBuilder builder = new StringBuilder(result.length * 2);
            for (byte b : result) {
                // Masking turns a signed byte such as -1 into 255, printed as "ff"; values below
                // 16 get a leading zero because toHexString omits it, so 10 becomes "0a".
                int value = b & 0xff;

                if (value < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(value));
            }
            md5value = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            md5value = null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            md5value = null;
        }
        return md5value;
    }
    /**
     * 记住的账号列表 userlist 用 "-" 分隔账号和密码，所以账号和密码里的 "%" 和 "-" 转义后再存
     */
    public static String escapeListItem(String item) {
        // Escaping % first keeps the %2D produced for a dash from being escaped again; the result
        // never contains "-", e.g. "a-b%2D" becomes "a%2Db%252D".
        return item.replace("%", "%25").replace("-", "%2D");
    }

    public static String unescapeListItem(String item) {
        // Reverse order matters: replacing %25 first would turn "%252D" into "%2D" and then into
        // "-", giving "a-b-", whereas this order returns "a%2Db%252D" to "a-b%2D".
        return item.replace("%2D", "-").replace("%25", "%");
    }

    /**
     * 手机号验证
     *
     * @param phone 手机号码
     * @return 验证通过返回true
     */
    public static boolean checkPhone(String phone) {
        // The whole string must be exactly 11 digits beginning with 1, e.g. "12345678901" passes
        // but "+12345678901" or a 10-digit number fails; a null phone throws.
        Pattern p = Pattern.compile("^1[0-9]{10}$");
        Matcher m = p.matcher(phone);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 描述：设置Activity界面的宽度
     *
     * @param activity 需要设置宽度的Activity
     */
    public static void getConfiguration(Activity activity) {
        //获取屏幕的宽度
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();

        //设置Activity界面的相关属性
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();

        int ori = activity.getResources().getConfiguration().orientation;
        // Widths are 70% of the screen in landscape and 90% in portrait, e.g. a 1080-pixel-wide
        // portrait screen gives 972; any other orientation keeps the current width.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏时的显示宽度
            attributes.width = (int) (screenWidth * 0.7);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏时的显示宽度
            attributes.width = (int) (screenWidth * 0.9);
        }
        activity.getWindow().setAttributes(attributes);
    }
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode fills only outWidth and outHeight and
        // returns null, so it allocates no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // 调用下面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // The flag must be false again here, or this call would also return null instead of a
        // bitmap.
        return BitmapFactory.decodeResource(res, resId, options);
    }
    /**
     * 描述：计算图片解析的采样率
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Finds the largest power of two that keeps both halved dimensions at or above the target,
        // e.g. 2000 high by 1000 wide with a 400 by 200 target doubles to 2 and 4, then stops
        // because 250 is below 400, giving 4 and a 500 by 250 bitmap; images within the target
        // keep 1, and targets must be positive for the loop to stop.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 在保证解析出的bitmap宽高分别大于目标尺寸宽高的前提下，取可能的inSampleSize的最大值
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 解析服务器的回答：空的或不是JSON的回答返回null
     */
    private static <T> T fromJsonOrNull(String json, Class<T> type) {
        try {
            // A JSON object missing some fields still parses, leaving those getters returning
            // null.
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * 防沉迷功能检测是否沉迷
     * @param context
     *
     *
     */
    public static void checkAntiAddiction(Context context) {
        // The address comes from the key getUrl stored; appid, account and token are also read
        // from the preferences file and appended as query parameters as stored.
        String url = getSPString(context,"check_anit_addiction");
        String appid = getSPString(context,"appid");
        String account = getSPString(context,"account");
        String token = getSPString(context,"token");


        YJStringRequest yjRequest = new YJStringRequest(url+"?appid="+appid+"&account="+account+"&token="+token, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Outcomes map to callback codes: an unparsable reply or network error gives 0,
                // errorcode "1" with fcm "1" gives 21, errorcode "1" with any other fcm gives 22,
                // and any other errorcode gives 0 with the server's message; e.g.
                // {"errorcode":"1","fcm":"0"} reports 22.
                YJCheckAntiAddictionResponsedEntity entity = fromJsonOrNull(s, YJCheckAntiAddictionResponsedEntity.class);
                if (entity == null) {  //空的或不是JSON的回答
                    YJNetPlatform.ylCallback.onResult(0,"请求失败");
                } else if (entity.getErrorcode().equals("1")){

                    if (entity.getFcm().equals("1")){
                        YJNetPlatform.ylCallback.onResult(21,entity.getErrordesc());
                    }else{
                        YJNetPlatform.ylCallback.onResult(22,entity.getErrordesc());
                    }


                }else{
                    YJNetPlatform.ylCallback.onResult(0,entity.getErrordesc());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("test","checkAntiAddictionError  "+volleyError.getMessage());
                YJNetPlatform.ylCallback.onResult(0,"请求失败");
            }
        });



        YJMyRequestQueue.getRequestQueueInstance(context).add(yjRequest);
    }

    public static void getAnitAddictionUrl(Context context) {
        String anit_addiction_url = getSPString(context,"anit_addiction_url");
        String account = getSPString(context,"account");
        String token = getSPString(context,"token");


        // Unlike the check above, no appid is sent.
        YJStringRequest yjRequest = new YJStringRequest(anit_addiction_url+"?account="+account+"&token="+token, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // An unparsable reply or network error reports 0; errorcode "1" reports 23 with
                // the returned url as the message, and any other errorcode reports 0 with
                // errordesc.
                YJGetAntiAddictionResponsedEntity entity = fromJsonOrNull(s, YJGetAntiAddictionResponsedEntity.class);
                if (entity == null) {  //空的或不是JSON的回答
                    YJNetPlatform.ylCallback.onResult(0,"请求失败");
                } else if (entity.getErrorcode().equals("1")){

                    YJNetPlatform.ylCallback.onResult(23,entity.getUrl());

                }else{
                    YJNetPlatform.ylCallback.onResult(0,entity.getErrordesc());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("test","getAnitAddictionUrlError  "+volleyError.getMessage());
                YJNetPlatform.ylCallback.onResult(0,"请求失败");
            }
        });



        YJMyRequestQueue.getRequestQueueInstance(context).add(yjRequest);
    }
}
