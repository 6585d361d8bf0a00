/*
 * Handles password recovery by phone: the user asks for an SMS code for a number, then sends the
 * number, the code and a new password. The code request uses action=findpwd with the same button
 * countdown as sign-up, stopped when the server rejects it or the request fails. present() checks
 * the three fields in order, shows an indicator and sends them to the stored "findPhonePwd" URL;
 * on errorcode "1" it shows the server's message with the returned password and opens the login
 * screen filled with the phone number and typed password. The countdown is stopped on back and in
 * onDestroy.
 */
package com.rennerel.sdk.Activity;

import android.app.Activity;
import android.content.Intent;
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
import com.google.gson.Gson;
import com.rennerel.sdk.Entities.YJFindPhonePwdResponedEntity;
import com.rennerel.sdk.Entities.YJPhoneRegisterResponedEntity;
import com.rennerel.sdk.R;
import com.rennerel.sdk.Util.YJAuthCodeTimeUtil;
import com.rennerel.sdk.Util.YJDensityUtil;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJMyRequestQueue;
import com.rennerel.sdk.YJStringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YJPwBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPhoneNum;
    /**
     * Set to this instance in initView and used as the Context inside the Volley callbacks.
     */
    private Activity mActivity;
    private EditText etAuthCode;
    private EditText etNewPw;
    private ImageView ivPwdVisible;
    private Button btGetAuthCode;
    private YJAuthCodeTimeUtil timeUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yl_layout_pw_back);
        initView();
    }

    private void initView() {
        mActivity = this;
        btGetAuthCode = findViewById(R.id.bt_get_auth_code);
        // Created in initView, so onClick and onDestroy depend on initView having run from
        // onCreate.
        timeUtil = new YJAuthCodeTimeUtil();

        //更改返回图标
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.yl_back, YJDensityUtil.dip2px(mActivity, 20), YJDensityUtil.dip2px(mActivity, 20)));
        //更改title
        ImageView iv_title = findViewById(R.id.iv_title);
        // The title image is decoded at a sampled size from dp sizes converted to pixels.
        iv_title.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.yl_title2, YJDensityUtil.dip2px(mActivity, 180), YJDensityUtil.dip2px(mActivity, 30)));
        ImageView iv_delete_auth_code = findViewById(R.id.iv_delete_auth_code);
        ImageView iv_delete_phone_num = findViewById(R.id.iv_delete_phone_num);
        ImageView iv_delete_password = findViewById(R.id.iv_delete_password);
        ivPwdVisible = findViewById(R.id.iv_password_visible);

        etPhoneNum = findViewById(R.id.et_phone_number);
        etAuthCode = findViewById(R.id.et_auth_code);
        etNewPw = findViewById(R.id.et_new_pw);
        //为输入删除图标设定大小，获取焦点时才会出现
        YJUtil.setETTextSize(etPhoneNum, iv_delete_phone_num);
        YJUtil.setETTextSize(etAuthCode, iv_delete_auth_code);
        YJUtil.setETTextSize(etNewPw, iv_delete_password);


        findViewById(R.id.bt_pwfind_next).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.bt_get_auth_code).setOnClickListener(this);
        findViewById(R.id.iv_password_visible).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.bt_pwfind_next) {
            present();

        } else if (vId == R.id.iv_back) {
            // finish() only schedules destruction, so the countdown is stopped here at once and
            // again in onDestroy.
            finish();
            timeUtil.stopThread();

        } else if (vId == R.id.bt_get_auth_code) {
            // The number is passed untrimmed, so the empty and checkPhone tests in getAuthCode see
            // it as typed.
            final String phoneNum = etPhoneNum.getText().toString();
            getAuthCode(phoneNum);

        } else if (vId == R.id.iv_password_visible) {

            YJUtil.changePwdVisible(ivPwdVisible, etNewPw);

        }
    }

    /**
     * Checks phone, code and password in that order and returns at the first failure, marking only
     * that field; the request is sent only when all pass.
     */
    private void present() {
        final String phoneNum = etPhoneNum.getText().toString().trim();
        final String authCode = etAuthCode.getText().toString().trim();
        final String password = etNewPw.getText().toString().trim();

        if (phoneNum.equals("") || !YJUtil.checkPhone(phoneNum)) {
            YJUtil.etSetError(etPhoneNum, getResources().getString(R.string.input_right_phone));
            return;
        }
        if (authCode.equals("")) {
            YJUtil.etSetError(etAuthCode, getResources().getString(R.string.input_pass));
            return;
        }
        // Length is counted after the trim above: " abcde " becomes "abcde", 5 characters, and is
        // rejected.
        if (password.equals("") || password.length() < 6) {
            YJUtil.etSetError(etNewPw, getResources().getString(R.string.input_pass));
            return;
        }
        // Hidden again in both listeners, so every reply clears the indicator.
        YJUtil.showActivityIndicator(mActivity, getResources().getString(R.string.geting_pass), false);

        // Only the code and the new password go through encodeParam; the phone number is appended
        // as trimmed, and no channel or device values are sent.
        final YJStringRequest findPwRequest = new YJStringRequest(YJUtil.getSPString(mActivity, "findPhonePwd") +
                "?phone=" + phoneNum + "&code=" + encodeParam(authCode) + "&password=" + encodeParam(password), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("test", "456789789");
                YJFindPhonePwdResponedEntity findPhonePwdResponedBackEntity;
                Gson gson = new Gson();
                findPhonePwdResponedBackEntity = gson.fromJson(response, YJFindPhonePwdResponedEntity.class);

                // Success is the string "1" in errorcode; any other code shows the server's
                // errordesc and stays on this screen.
                if (findPhonePwdResponedBackEntity.getErrorcode().equals("1")) {
                    // The toast joins the server's message, a label and the password field of the
                    // reply.
                    YJUtil.showToast(mActivity, findPhonePwdResponedBackEntity.getErrordesc()+getResources().getString(R.string.new_pass_is) + findPhonePwdResponedBackEntity.getPassword(), Toast.LENGTH_LONG);
                    Intent intent = new Intent(mActivity, YJLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The login screen gets the phone number as the username and the password just
                    // typed.
                    intent.putExtra("username", phoneNum);
                    intent.putExtra("password", password);
                    startActivity(intent);
                } else {
                    YJUtil.showToast(mActivity, findPhonePwdResponedBackEntity.getErrordesc(), Toast.LENGTH_LONG);
                }
                YJUtil.hideActivityIndicator(mActivity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("test", "ahhahahahaha" + error.getMessage());
                // A missing connection gets the network message; other errors show the generic
                // text with the error message in parentheses.
                if (error instanceof NoConnectionError) {
                    YJUtil.showToast(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
                } else {
                    YJUtil.showToast(mActivity, getResources().getString(R.string.exception) + "(" + error.getMessage() + ")", Toast.LENGTH_LONG);
                }
                YJUtil.hideActivityIndicator(mActivity);
            }
        });
        // The request runs only once added to the shared queue.
        YJMyRequestQueue.getRequestQueueInstance(mActivity).add(findPwRequest);
    }

    // Escapes user input for use as a query parameter value
    private static String encodeParam(String value) {
        try {
            // Form encoding turns a space into '+' and '&' into %26, so user text cannot break the
            // query.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 must be supported on every Java platform, so this fallback is not expected to
            // run.
            return value;
        }
    }

    /**
     * The countdown starts before the request is sent; only a rejection or a Volley error stops
     * it.
     */
    private void getAuthCode(String phoneNum) {
        if (phoneNum.equals("") || !YJUtil.checkPhone(phoneNum)) {
            YJUtil.showToast(mActivity, getResources().getString(R.string.input_right_phone), Toast.LENGTH_LONG);
        } else {//输入时间设置按钮状态
            timeUtil.setTime(btGetAuthCode);

            YJStringRequest getCodeRequest = new YJStringRequest(YJUtil.getSPString(this,"getPhoneCode") + "?phone=" + phoneNum + "&action=findpwd",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            YJPhoneRegisterResponedEntity getCodeResponedBackEntity;
                            Gson gson = new Gson();
                            getCodeResponedBackEntity = gson.fromJson(response, YJPhoneRegisterResponedEntity.class);
                            // On success a fixed "code sent" text is shown instead of the server's
                            // message, and the code field is emptied and focused for input.
                            if (getCodeResponedBackEntity.getErrorcode().equals("1")) {
                                YJUtil.showToast(mActivity, getResources().getString(R.string.auth_code_sended), Toast.LENGTH_LONG);
                                etAuthCode.setText("");
                                etAuthCode.setFocusable(true);
                                etAuthCode.setFocusableInTouchMode(true);
                                etAuthCode.requestFocus();
                            } else {
                                YJUtil.showToast(mActivity, getCodeResponedBackEntity.getErrordesc(), Toast.LENGTH_LONG);
                                // Stopping the countdown after a rejection lets the user ask for a
                                // code again at once.
                                timeUtil.stopThread();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("test", error.getMessage()+"123456789");
                    // The countdown is stopped before any message is shown, for both connection
                    // and other errors.
                    timeUtil.stopThread();
                    if (error instanceof NoConnectionError) {
                        YJUtil.showToast(mActivity,getResources().getString(R.string.net_error),Toast.LENGTH_LONG);
                    } else {
                        YJUtil.showToast(mActivity,getResources().getString(R.string.exception) + "(" + error.getMessage() + ")",Toast.LENGTH_LONG);}
                }
            });
            YJMyRequestQueue.getRequestQueueInstance(mActivity).add(getCodeRequest);
        }
    }
    @Override
    protected void onDestroy() {
        // Stops the countdown thread so it cannot touch the button after the screen is destroyed.
        timeUtil.stopThread();
        super.onDestroy();
    }
}
