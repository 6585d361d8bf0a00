/*
 * Runs phone-number sign-up: the screen collects a phone number, an SMS code, a nickname and a
 * password, and sends two GET requests through the shared Volley queue. Tapping the code button
 * checks the number, starts a countdown on that button through YJAuthCodeTimeUtil and asks for a
 * code with action=register; a rejected or failed request stops the countdown again. Tapping
 * finish checks all four fields in order, shows an indicator and sends the registration; on
 * errorcode "1" it opens the login screen filled with the new account. Base URLs and device,
 * channel and app values come from stored strings read by YJUtil.getSPString. The countdown is
 * stopped on back and in onDestroy.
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
import com.rennerel.sdk.Entities.YJPhoneRegisterResponedBTEntity;
import com.rennerel.sdk.Entities.YJPhoneRegisterResponedEntity;
import com.rennerel.sdk.R;
import com.rennerel.sdk.Util.YJAuthCodeTimeUtil;
import com.rennerel.sdk.Util.YJDensityUtil;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJMyRequestQueue;
import com.rennerel.sdk.YJStringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YJPhoneNumRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to the current instance in initView; the Volley callbacks use it as the Context for
     * toasts, intents and the request queue.
     */
    private static Activity mActivity;
    private EditText etPhoneNum;
    private EditText etAuthCode;
    private EditText etNewPw;
    private EditText etNickname;
    private Button btGetAuthCode;
    private ImageView ivPwdVisible;
    /**
     * Created in initView, so onClick and onDestroy depend on onCreate having run initView first.
     */
    private YJAuthCodeTimeUtil timeUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initView, or its findViewById calls would return
        // null.
        setContentView(R.layout.yl_layout_phonenum_regist);

        initView();
    }

    private void initView() {
        mActivity=this;
        timeUtil = new YJAuthCodeTimeUtil();
        ImageView iv_back = findViewById(R.id.iv_back);
        // The back and title images are decoded at a sampled size taken from dp sizes converted to
        // pixels, instead of at the full resource size.
        iv_back.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.yl_back, YJDensityUtil.dip2px(mActivity, 20), YJDensityUtil.dip2px(mActivity, 20)));
        //更改title
        ImageView iv_title = findViewById(R.id.iv_title);
        iv_title.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.yl_title5, YJDensityUtil.dip2px(mActivity, 180), YJDensityUtil.dip2px(mActivity, 30)));
        btGetAuthCode = findViewById(R.id.bt_get_auth_code);
        //为输入删除图标设定大小，获取焦点时才会出现
        ImageView iv_delete_phone_num = findViewById(R.id.iv_delete_phone_num);
        ImageView iv_delete_password = findViewById(R.id.iv_delete_password);
        ImageView iv_delete_auth_code = findViewById(R.id.iv_delete_auth_code);
        ImageView iv_delete_nickname = findViewById(R.id.iv_delete_nickname);
        ivPwdVisible = findViewById(R.id.iv_password_visible);
        etPhoneNum = findViewById(R.id.et_phone_number);
        etAuthCode = findViewById(R.id.et_auth_code);
        etNickname = findViewById(R.id.et_nickname);
        etNewPw = findViewById(R.id.et_new_pw);
        // Each field is paired with its delete icon; as the comment above says, the icon appears
        // only while that field has focus.
        YJUtil.setETTextSize(etPhoneNum, iv_delete_phone_num);
        YJUtil.setETTextSize(etAuthCode, iv_delete_auth_code);
        YJUtil.setETTextSize(etNickname, iv_delete_nickname);
        YJUtil.setETTextSize(etNewPw, iv_delete_password);
        findViewById(R.id.bt_normal_register).setOnClickListener(this);
        findViewById(R.id.tv_user_agreements).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.bt_get_auth_code).setOnClickListener(this);
        findViewById(R.id.bt_finish_register).setOnClickListener(this);
        findViewById(R.id.iv_password_visible).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.bt_normal_register) {//正常注册

            Intent intent = new Intent(this, YJNormalRegisterActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if the target screen is already in the task, the
            // screens above it are closed and it is brought forward instead of a second copy being
            // stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (vId == R.id.tv_user_agreements) {//用户协议

            Intent intent = new Intent(this, YJUser_AgreementsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (vId == R.id.iv_back) {
            // finish() only schedules destruction, so the countdown is stopped here at once;
            // onDestroy stops it again later.
            finish();
            timeUtil.stopThread();

        } else if (vId == R.id.bt_get_auth_code) {
            // Unlike finishRegister, the number is not trimmed here, so the text reaches the empty
            // and checkPhone tests as typed.
            String phoneNum = etPhoneNum.getText().toString();
            getAuthCode(phoneNum);

        } else if (vId == R.id.bt_finish_register) {
            finishRegister();

        } else if (vId == R.id.iv_password_visible) {
            YJUtil.changePwdVisible(ivPwdVisible, etNewPw);

        }
    }

    /**
     * Checks fields top to bottom and returns at the first failure, marking only that field; the
     * request is built only when all four pass. Example: nickname "ab" fails (2 < 3), so the
     * password is never checked and nothing is sent.
     */
    private void finishRegister() {
        final String phoneNum = etPhoneNum.getText().toString().trim();
        final String authCode = etAuthCode.getText().toString().trim();
        // The nickname keeps its spaces for sending; only the length check trims it, so " a b "
        // passes (trimmed "a b" has 3 characters) and is sent with its spaces.
        final String nickname = etNickname.getText().toString();
        final String password = etNewPw.getText().toString().trim();

        if (phoneNum.equals("") || !YJUtil.checkPhone(phoneNum)) {
            YJUtil.etSetError(etPhoneNum, getResources().getString(R.string.input_right_phone));
            return;
        }
        if (authCode.equals("")) {
            YJUtil.etSetError(etAuthCode, getResources().getString(R.string.input_auth_code));
            return;
        }
        if (nickname.trim().equals("") || nickname.trim().length() < 3) {
            YJUtil.etSetError(etNickname, getResources().getString(R.string.input_nickname_lt_3));
            return;
        }
        // The password was already trimmed, so "  12345 " counts as "12345", 5 characters, and is
        // rejected.
        if (password.equals("") || password.length() < 6) {
            YJUtil.etSetError(etNewPw, getResources().getString(R.string.input_pass_lt_6));
            return;
        }

        // The indicator is hidden again in both the success and the error listener, so every reply
        // clears it.
        YJUtil.showActivityIndicator(this, getResources().getString(R.string.registering), false);
        // GET URL built on the stored "phoneRegister" base; code, password and nickname go through
        // encodeParam, the other values are appended as stored, and the phone number is sent both
        // as phone and as account.
        YJStringRequest registerRequest = new YJStringRequest(YJUtil.getSPString(this, "phoneRegister") +
                "?phone=" + phoneNum + "&code=" + encodeParam(authCode) + "&password=" + encodeParam(password) +
                "&channelid=" + YJUtil.getSPString(mActivity, "channelid") +
                "&mac=" + YJUtil.getSPString(this, "UUID") +
                "&account=" + phoneNum + "&platfrom_id=" + YJUtil.getSPString(mActivity, "platfromid") +
                "&app_id=" + YJUtil.getSPString(this, "appid")+"&nickname="+encodeParam(nickname)
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                YJPhoneRegisterResponedBTEntity phoneRegisterResponedBackEntity;

                Gson gson = new Gson();
                // The reply is parsed with Gson; success is the string "1" in errorcode, compared
                // as text, and any other code shows the server's errordesc.
                phoneRegisterResponedBackEntity = gson.fromJson(response, YJPhoneRegisterResponedBTEntity.class);
                if (phoneRegisterResponedBackEntity.getErrorcode().equals("1")) {
                    YJUtil.showToast(mActivity, getResources().getString(R.string.account) + phoneRegisterResponedBackEntity.getAccount() + getResources().getString(R.string.register_succ), Toast.LENGTH_LONG);

                    Intent intent = new Intent(mActivity, YJLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The login screen receives the phone number as the username, along with the
                    // password and nickname just typed.
                    intent.putExtra("username", phoneNum);
                    intent.putExtra("password", password);
                    intent.putExtra("nickname", nickname);
                    startActivity(intent);
                } else {
                    YJUtil.showToast(mActivity, phoneRegisterResponedBackEntity.getErrordesc(), Toast.LENGTH_LONG);
                }

                YJUtil.hideActivityIndicator(YJPhoneNumRegisterActivity.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A missing connection gets the network message; any other Volley error shows the
                // generic text with the error message in parentheses.
                if (error instanceof NoConnectionError) {
                    YJUtil.showToast(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
                } else {
                    YJUtil.showToast(mActivity, getResources().getString(R.string.exception) + "(" + error.getMessage() + ")", Toast.LENGTH_LONG);
                }
                YJUtil.hideActivityIndicator(YJPhoneNumRegisterActivity.this);
            }
        });
        // Nothing is sent until the request is added to the shared queue; the listeners above run
        // when it completes.
        YJMyRequestQueue.getRequestQueueInstance(mActivity).add(registerRequest);
    }

    // Escapes user input for use as a query parameter value
    private static String encodeParam(String value) {
        try {
            // URLEncoder uses form encoding: a space becomes '+' and '&' becomes %26, so "a b&c"
            // is sent as a+b%26c and cannot split the query.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so returning the raw value here
            // is a fallback only.
            return value;
        }
    }

    /**
     * The countdown starts before the request goes out; success leaves it running, while a server
     * rejection or a Volley error stops it so the button can be used again.
     */
    private void getAuthCode(String phoneNum) {
        if (phoneNum.equals("") || !YJUtil.checkPhone(phoneNum)) {
            YJUtil.showToast(mActivity, getResources().getString(R.string.input_right_phone), Toast.LENGTH_LONG);
        } else {//输入时间设置按钮状态
            Log.i("test", "phoneNum:  " + phoneNum);
            timeUtil.setTime(btGetAuthCode);

            YJStringRequest getCodeRequest = new YJStringRequest(YJUtil.getSPString(this, "getPhoneCode") + "?phone=" + phoneNum + "&action=register",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("test", "fdsafdsafdsadf:    " + response);
                            YJPhoneRegisterResponedEntity getCodeResponedBackEntity;
                            Gson gson = new Gson();
                            getCodeResponedBackEntity = gson.fromJson(response, YJPhoneRegisterResponedEntity.class);
                            // On success the server's message is shown and the code field is
                            // emptied and focused; making it focusable in touch mode lets
                            // requestFocus take effect.
                            if (getCodeResponedBackEntity.getErrorcode().equals("1")) {
                                Toast.makeText(mActivity, getCodeResponedBackEntity.getErrordesc(), Toast.LENGTH_SHORT).show();
                                etAuthCode.setText("");
                                etAuthCode.setFocusable(true);
                                etAuthCode.setFocusableInTouchMode(true);
                                etAuthCode.requestFocus();
                            } else {
                                // Stopping the countdown after a rejected request lets the user
                                // ask for a new code without waiting.
                                timeUtil.stopThread();
                                YJUtil.showToast(mActivity, getCodeResponedBackEntity.getErrordesc(), Toast.LENGTH_SHORT);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("test", error.getMessage()+"123456789");
                    timeUtil.stopThread();
                    if (error instanceof NoConnectionError) {
                        YJUtil.showToast(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
                    } else {
                        YJUtil.showToast(mActivity, getResources().getString(R.string.exception) + "(" + error.getMessage() + ")", Toast.LENGTH_LONG);
                    }
                }
            });
            YJMyRequestQueue.getRequestQueueInstance(mActivity).add(getCodeRequest);
        }
    }
    @Override
    protected void onDestroy() {
        // Stops the countdown thread so it does not keep updating the button after the screen is
        // gone.
        timeUtil.stopThread();
        super.onDestroy();
    }
}
