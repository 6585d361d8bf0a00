/*
 * Runs the account registration screen, where a user fills in username, nickname, password, an
 * image captcha and an SMS code. On creation it builds the views and loads a captcha image tied to
 * this device's id. Requesting an SMS code and finishing registration each start by posting the
 * typed captcha to the "check_andriod" address. Only when that reply's errorcode is "1" is the
 * second request queued, from inside the first callback. Server addresses and ids are read from
 * shared preferences through YJUtil.getSPString, and a successful registration opens the login
 * screen carrying the new credentials.
 */
package com.rennerel.sdk.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.gson.Gson;
import com.rennerel.sdk.Entities.YJImageAuthCodeResponedEntity;
import com.rennerel.sdk.Entities.YJNormalRegisterResponedEntity;
import com.rennerel.sdk.Entities.YJPhoneRegisterResponedEntity;
import com.rennerel.sdk.R;
import com.rennerel.sdk.Util.YJAuthCodeTimeUtil;
import com.rennerel.sdk.Util.YJDensityUtil;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJMyRequestQueue;
import com.rennerel.sdk.YJStringRequest;

/**
 * The activity is the click listener for its own views, so every tap ends up in onClick.
 */
public class YJNormalRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this instance in initView; every request URL and toast reads it, so it must be
     * assigned before any of them run.
     */
    private Activity mActivity;
    private ImageView ivDelUsername;
    private ImageView ivDelNickname;
    private ImageView ivDelPassword;
    private ImageView ivDelAuthcode;
    private ImageView ivPwdVisible;
    private ImageView ivAuthcode;
    private ImageView ivDelPhoneCode;
    private EditText etUsername;
    private EditText etNickname;
    private EditText etPassword;
    private EditText etAuthCode;
    private EditText etPhoneNum;
    private EditText etPhoneCode;
    private Button btGetAuthCode;
    /**
     * Countdown on btGetAuthCode: started when the captcha passes in getAuthCode and stopped when
     * the SMS request fails or errors.
     */
    private YJAuthCodeTimeUtil timeUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.yl_layout_normal_register);
        // initView must come first because it assigns mActivity and ivAuthcode, which
        // getAuthCodeImage uses to build the URL and to show the result.
        initView();
        getAuthCodeImage(); //获取图片验证码
    }

    //获取图片验证码
    private void getAuthCodeImage() {
        // Asks for the captcha from the "verify_c" address with the device id as the id parameter,
        // the same id later sent to "check_andriod", so the server can match the typed code to
        // this image. Width and height of 0 keep the decoded size, RGB_565 uses two bytes per
        // pixel, and any failure shows the yl_outnet drawable instead.
        ImageRequest imageRequest = new ImageRequest(
                YJUtil.getSPString(mActivity, "verify_c") + "?id=" + YJUtil.getPhoneID(mActivity),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        ivAuthcode.setImageBitmap(response);
                    }
                }, 0, 0,
                Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ivAuthcode.setImageResource(R.drawable.yl_outnet);
                    }
                });

        // Each call queues a fresh request, so tapping the image calls this again and replaces the
        // picture.
        YJMyRequestQueue.getRequestQueueInstance(mActivity).add(imageRequest);

    }

    private void initView() {
        mActivity = YJNormalRegisterActivity.this;
        timeUtil = new YJAuthCodeTimeUtil();    //短信验证码倒计时
        ImageView imageView = findViewById(R.id.iv_back);
        // Decodes the back arrow sampled down for a 20 by 20 dp box, converted to pixels for this
        // screen's density.
        Bitmap bitmap2 = YJUtil.decodeSampledBitmapFromResource(this.getResources(), R.drawable.yl_back,
                YJDensityUtil.dip2px(mActivity, 20), YJDensityUtil.dip2px(mActivity, 20));
        imageView.setImageBitmap(bitmap2);

        ImageView imageView1 = findViewById(R.id.iv_title);
        // The title image is decoded the same way for a 180 by 30 dp box.
        Bitmap bitmap1 = YJUtil.decodeSampledBitmapFromResource(this.getResources(), R.drawable.yl_title3,
                YJDensityUtil.dip2px(mActivity, 180), YJDensityUtil.dip2px(mActivity, 30));
        imageView1.setImageBitmap(bitmap1);
        btGetAuthCode = findViewById(R.id.bt_get_phone_code);
        ivAuthcode = findViewById(R.id.iv_auth_code);
        ivDelUsername = findViewById(R.id.iv_delete_username);
        ivDelNickname = findViewById(R.id.iv_delete_nickname);
        ivDelPassword = findViewById(R.id.iv_delete_password);
        ivDelAuthcode = findViewById(R.id.iv_delete_auth_code);
        ivPwdVisible = findViewById(R.id.iv_password_visible);
        ivDelPhoneCode = findViewById(R.id.iv_delete_phone_code);
        etUsername = findViewById(R.id.et_username);
        etNickname = findViewById(R.id.et_nickname);
        etPassword = findViewById(R.id.et_password);
        etAuthCode = findViewById(R.id.et_auth_code);
        etPhoneNum = findViewById(R.id.et_phone_number);
        etPhoneCode = findViewById(R.id.et_phone_code);
        // Pairs each field with its delete icon; the phone number field has no icon.
        YJUtil.setETTextSize(etUsername, ivDelUsername);
        YJUtil.setETTextSize(etNickname, ivDelNickname);
        YJUtil.setETTextSize(etPassword, ivDelPassword);
        YJUtil.setETTextSize(etAuthCode, ivDelAuthcode);
        YJUtil.setETTextSize(etPhoneCode, ivDelPhoneCode);
        // All six clickable views share this activity as listener, so onClick tells them apart by
        // id.
        findViewById(R.id.tv_user_agreements).setOnClickListener(this);
        findViewById(R.id.bt_finish).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_auth_code).setOnClickListener(this);
        findViewById(R.id.iv_password_visible).setOnClickListener(this);
        findViewById(R.id.bt_get_phone_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids that match no branch are ignored.
        int id = v.getId();
        if (id == R.id.tv_user_agreements) {   //用户协议
            Intent intent = new Intent(YJNormalRegisterActivity.this, YJUser_AgreementsActivity.class);
            // CLEAR_TOP reuses an agreement screen already in the back stack and closes the
            // screens above it, so a second copy is not stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.bt_finish) {  //完成注册
            finishRegister();
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_auth_code) {  //点击图片验证码更新图片
            getAuthCodeImage();
        } else if (id == R.id.iv_password_visible) {  //密码显示与隐藏
            YJUtil.changePwdVisible(ivPwdVisible, etPassword);
        } else if (id == R.id.bt_get_phone_code) {  //获取短信验证码
            // Only the phone number is passed in; getAuthCode reads the captcha field itself.
            getAuthCode(etPhoneNum.getText().toString().trim());
        }
    }

    //完成注册
    private void finishRegister() {

        // These three are final so the nested callbacks can send them. They are sent as typed,
        // while the checks below trim them only to measure length.
        final String username = etUsername.getText().toString();
        final String nickname = etNickname.getText().toString();
        final String password = etPassword.getText().toString();
        String authCode = etAuthCode.getText().toString();
        String phoneCode = etPhoneCode.getText().toString();
        // Checks run in field order and stop at the first failure, which marks only that field: a
        // username "ab" fails with length 2, while "  abc " trims to "abc" and passes.
        if ((username.trim().equals("")) || (username.trim().length() < 3)) {   //完整性校验
            YJUtil.etSetError(etUsername, getResources().getString(R.string.input_username_lt_3));
        } else if (nickname.trim().equals("") || (nickname.trim().length() < 3)) {
            YJUtil.etSetError(etNickname, getResources().getString(R.string.input_nickname_lt_3));
        } else if ((password.trim().equals("")) || (password.trim().length() < 6)) {
            YJUtil.etSetError(etPassword, getResources().getString(R.string.input_pass_lt_6));
        } else if (authCode.trim().equals("")) {
            YJUtil.etSetError(etAuthCode, getResources().getString(R.string.auth_code_not_empty));
        } else if (phoneCode.trim().equals("")) {
            YJUtil.etSetError(etPhoneCode, getResources().getString(R.string.phone_auth_code_not_empty));
        } else {
            //验证图片验证码
            YJUtil.showActivityIndicator(mActivity, getResources().getString(R.string.registering), false);
            //提交图片验证码
            YJStringRequest verifyRequest = new YJStringRequest(
                    YJUtil.getSPString(mActivity, "check_andriod") + "?id=" + YJUtil.getPhoneID(mActivity) + "&verify=" + Uri.encode(authCode),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String string) {
                            Log.i("test", "verify:" + string);
                            final Gson gson = new Gson();
                            final YJImageAuthCodeResponedEntity entity = gson.fromJson(string, YJImageAuthCodeResponedEntity.class);
                            // Errorcode "1" means the captcha was accepted; only then is the
                            // registration request built.
                            if (entity.getErrorcode().equals("1")) {

                                // The phone number and SMS code are read again from the fields at
                                // reply time, so any edits made while the captcha check was in
                                // flight are what get sent.
                                final String phoneNum = etPhoneNum.getText().toString().trim();
                                final String phoneCode = etPhoneCode.getText().toString();
                                // User-typed values are URL-encoded. The mac, channelid, app_id
                                // and platfrom_id values are appended exactly as stored in
                                // preferences, and mac takes the stored "UUID" value.
                                YJStringRequest finishRegisterRequest = new YJStringRequest(
                                        YJUtil.getSPString(mActivity, "registerAction") + "?phone=" + Uri.encode(phoneNum) + "&code=" + Uri.encode(phoneCode) +
                                                "&account=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&mac=" +
                                                YJUtil.getSPString(mActivity, "UUID") + "&channelid=" +
                                                YJUtil.getSPString(mActivity, "channelid") + "&app_id=" + YJUtil.getSPString(mActivity, "appid") +
                                                "&platfrom_id=" + YJUtil.getSPString(mActivity, "platfromid") + "&nickname=" + Uri.encode(nickname),
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String string) {
                                                //处理注册结果
                                                YJNormalRegisterResponedEntity entity = gson.fromJson(string, YJNormalRegisterResponedEntity.class);
                                                // Errorcode "1" means success here too; any other
                                                // code shows the server's errordesc.
                                                if (entity.getErrorcode().equals("1")) {
                                                    YJUtil.showToast(mActivity, getResources().getString(R.string.account) + username + getResources().getString(R.string.register_succ), Toast.LENGTH_SHORT);
                                                    //进入登陆界面
                                                    Intent intent1 = new Intent(mActivity, YJLoginActivity.class);
                                                    // The login screen gets the plain username, password
                                                    // and nickname as extras. This screen is not
                                                    // finished here, and CLEAR_TOP removes it only if a
                                                    // login screen already sits below it.
                                                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent1.putExtra("username", username);  //账号
                                                    intent1.putExtra("password", password);  //密码
                                                    intent1.putExtra("nickname", nickname);   //昵称
                                                    YJNormalRegisterActivity.this.startActivity(intent1);
                                                } else {
                                                    YJUtil.showToast(mActivity, entity.getErrordesc(), Toast.LENGTH_SHORT);
                                                    // A rejected registration also loads a new captcha
                                                    // image, because the next attempt has to pass the
                                                    // captcha check again.
                                                    getAuthCodeImage();
                                                }
                                                YJUtil.hideActivityIndicator(mActivity);
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        // A NoConnectionError gets the generic network message;
                                        // any other error shows the Volley message in brackets
                                        // after the exception text.
                                        if (volleyError instanceof NoConnectionError) {
                                            YJUtil.showToast(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT);
                                        } else {
                                            YJUtil.showToast(mActivity, getResources().getString(R.string.exception) + "(" + volleyError.getMessage() + ")", Toast.LENGTH_SHORT);
                                        }
                                        YJUtil.hideActivityIndicator(mActivity);
                                    }
                                });
                                YJMyRequestQueue.getRequestQueueInstance(mActivity).add(finishRegisterRequest); //执行注册，加载框等注册结果再隐藏
                            } else {
                                // On a rejected captcha the chain stops here: the server's message
                                // is shown, a new image is loaded and the indicator is hidden.
                                YJUtil.showToast(mActivity, entity.getErrordesc(), Toast.LENGTH_SHORT);
                                getAuthCodeImage();
                                YJUtil.hideActivityIndicator(mActivity);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.i("test", "verify:" + volleyError.getMessage());
                    if (volleyError instanceof NoConnectionError) {
                        YJUtil.showToast(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT);
                    } else {
                        YJUtil.showToast(mActivity, getResources().getString(R.string.exception) + "(" + volleyError.getMessage() + ")", Toast.LENGTH_SHORT);
                    }
                    YJUtil.hideActivityIndicator(mActivity);
                }
            });
            YJMyRequestQueue.getRequestQueueInstance(mActivity).add(verifyRequest); //发送图片验证码
        }
    }

    //获取短信验证码
    private void getAuthCode(final String phoneNum) {
        // The captcha is checked before the SMS code is requested, so an empty captcha field stops
        // below with a toast and nothing is sent.
        String authCode = etAuthCode.getText().toString().trim();  //获取用户输入的图片验证码
        // The phone number must be non-empty and pass YJUtil.checkPhone; otherwise only the
        // input_right_phone toast is shown.
        if ((!phoneNum.equals("")) && (YJUtil.checkPhone(phoneNum))) {

            if (authCode.equals("")) {
                YJUtil.showToast(mActivity, getResources().getString(R.string.input_auth_code), Toast.LENGTH_LONG);
            } else {
                Log.i("test", "phoneNum:  " + phoneNum);
                //提交图片验证码
                YJStringRequest verifyRequest1 = new YJStringRequest(
                        YJUtil.getSPString(mActivity, "check_andriod") + "?id=" + YJUtil.getPhoneID(mActivity) + "&verify=" + Uri.encode(authCode),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String string1) {
                                Log.i("test", "verify:" + string1);
                                Gson gson = new Gson();
                                YJImageAuthCodeResponedEntity entity1 = gson.fromJson(string1, YJImageAuthCodeResponedEntity.class);
                                if (entity1.getErrorcode().equals("1")) {
                                    // The countdown starts as soon as the captcha passes, before
                                    // the SMS request is queued, and the failure branches below
                                    // stop it.
                                    timeUtil.setTime(btGetAuthCode);
                                    String phoneNum1 = etPhoneNum.getText().toString().trim();
                                    YJStringRequest phoneCodeRequest = new YJStringRequest(
                                            YJUtil.getSPString(mActivity, "getPhoneCode") + "?phone=" + phoneNum1 + "&action=register",
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String string) {
                                                    Log.i("test", "fdsafdsafdsadf:    " + string);
                                                    Gson gson = new Gson();
                                                    YJPhoneRegisterResponedEntity entity = gson.fromJson(string, YJPhoneRegisterResponedEntity.class);
                                                    if (entity.getErrorcode().equals("1")) {  //请求短信验证码成功！
                                                        Toast.makeText(mActivity, entity.getErrordesc(), Toast.LENGTH_SHORT).show();
                                                        // Clears any old SMS code and moves focus to that
                                                        // field so the user can type the new one.
                                                        etPhoneCode.setText("");
                                                        etPhoneCode.setFocusable(true);
                                                        etPhoneCode.setFocusableInTouchMode(true);
                                                        etPhoneCode.requestFocus();
                                                    } else {  //失败！
                                                        // Stopping the countdown after a rejected SMS
                                                        // request lets the user ask again.
                                                        timeUtil.stopThread();
                                                        YJUtil.showToast(mActivity, entity.getErrordesc(), Toast.LENGTH_SHORT);
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            Log.i("test", volleyError.getMessage() + "123456789");
                                            timeUtil.stopThread();
                                            if (volleyError instanceof NoConnectionError) {
                                                YJUtil.showToast(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
                                            } else {
                                                YJUtil.showToast(mActivity, getResources().getString(R.string.exception) + "(" + volleyError.getMessage() + ")", Toast.LENGTH_LONG);
                                            }
                                        }
                                    });
                                    YJMyRequestQueue.getRequestQueueInstance(mActivity).add(phoneCodeRequest); //发送手机短信验证码
                                } else {
                                    // A rejected captcha here only shows the message: no new image
                                    // is loaded and no countdown starts.
                                    YJUtil.showToast(mActivity, entity1.getErrordesc(), Toast.LENGTH_SHORT);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.i("test", "verify:" + volleyError.getMessage());
                        if (volleyError instanceof NoConnectionError) {
                            YJUtil.showToast(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT);
                        } else {
                            YJUtil.showToast(mActivity, getResources().getString(R.string.exception) + "(" + volleyError.getMessage() + ")", Toast.LENGTH_SHORT);
                        }
                        YJUtil.hideActivityIndicator(mActivity);
                    }
                });
                YJMyRequestQueue.getRequestQueueInstance(mActivity).add(verifyRequest1); //发送图片验证码
            }
        } else {
            YJUtil.showToast(mActivity, getResources().getString(R.string.input_right_phone), Toast.LENGTH_LONG);
        }
    }

}
