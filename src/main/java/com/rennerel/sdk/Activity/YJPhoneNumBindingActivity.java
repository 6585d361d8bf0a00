/*
 * Binds a phone number to the account given in the intent extras: the user asks for an SMS code,
 * types it in, and the bind request sends the phone, code, password, account and stored token.
 * in_code decides where control goes after a cancel or a successful bind: back to YJLoginActivity
 * with credentials, or showing the floating view. YJAuthCodeTimeUtil runs the countdown on the
 * code button and is stopped on back, on a failed code request and in onDestroy. Back presses are
 * ignored, so the screen is left only through its buttons or after a successful bind.
 */
package com.rennerel.sdk.Activity;

import android.app.Activity;
import android.content.Intent;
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
import com.google.gson.Gson;
import com.rennerel.sdk.Entities.YJBindPhoneResponedEntity;
import com.rennerel.sdk.Entities.YJPhoneRegisterResponedEntity;
import com.rennerel.sdk.R;
import com.rennerel.sdk.Util.YJAuthCodeTimeUtil;
import com.rennerel.sdk.Util.YJDensityUtil;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJMyRequestQueue;
import com.rennerel.sdk.YJNetPlatform;
import com.rennerel.sdk.YJStringRequest;

public class YJPhoneNumBindingActivity extends BaseActivity implements View.OnClickListener{


    private Activity mActivity;
    /**
     * Defaults to 2. Cancel returns to login only for 2 and otherwise shows the floating view; a
     * successful bind shows the floating view only for 1 and otherwise returns to login.
     */
    private int in_code;
    private EditText etPhoneNum,etAuthCode;
    private Button btGetAuthCode;
    private YJAuthCodeTimeUtil timeUtil;
    /**
     * Credentials from the intent; password is sent with the bind request and passed back to the
     * login screen.
     */
    private String username,password;
    private ImageView ivDelUsername,ivDelAuthCode,ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yl_layout_phonenum_binding);
        getMessageByIntent();
        initView();
    }

    /**
     * Looks up ivBack here because it must be hidden when in_code is 2. Missing or empty
     * credentials show a toast and call finish, but onCreate still goes on into initView.
     */
    private void getMessageByIntent() {
        ivBack = findViewById(R.id.iv_back);
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        in_code = intent.getIntExtra("in_code",2);
        if(in_code==2){
            ivBack.setVisibility(View.GONE);
        }

        if(username==null || password==null || username.equals("") || password.equals("")){
            YJUtil.showToast(this,getResources().getString(R.string.select_right_account),Toast.LENGTH_SHORT);
            finish();
        }
    }

    private void initView() {
        mActivity = this;
        ImageView ivTitle = findViewById(R.id.iv_title);
        // The title image is decoded at a size of 180 by 30 dp converted to pixels.
        ivTitle.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.yl_title4, YJDensityUtil.dip2px(mActivity,180), YJDensityUtil.dip2px(mActivity,30)));
        etPhoneNum = findViewById(R.id.et_phone_number);
        etAuthCode = findViewById(R.id.et_auth_code);
        btGetAuthCode = findViewById(R.id.bt_get_auth_code);
        ivDelUsername = findViewById(R.id.iv_delete_username);
        ivDelAuthCode = findViewById(R.id.iv_delete_auth_code);
        timeUtil = new YJAuthCodeTimeUtil();

        YJUtil.setETTextSize(etPhoneNum,ivDelUsername);
        YJUtil.setETTextSize(etAuthCode,ivDelAuthCode);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.bt_get_auth_code).setOnClickListener(this);
        findViewById(R.id.bt_binding).setOnClickListener(this);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Finishing alone would leave the countdown running, so it is stopped as well.
        if(id == R.id.iv_back){
            finish();
            timeUtil.stopThread();
        }else if(id == R.id.bt_get_auth_code){
            getAuthCode(etPhoneNum.getText().toString());
        }else if(id == R.id.bt_binding){
            bindPhone();
        }else if(id == R.id.bt_cancel){
            if(in_code==2){ //返回登陆
                // CLEAR_TOP brings back a login activity already in the stack; the original
                // credentials go with it and in_code is 3.
                Intent intent = new Intent(mActivity,YJLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Log.i("test","username1"+username);
                intent.putExtra("username",username);
                intent.putExtra("password",password);
                intent.putExtra("in_code",3);
                startActivity(intent);
            }else{  //悬浮窗
                YJNetPlatform.getInstance().showFloat();
            }
            finish();
        }
    }

    /**
     * Left empty so the system back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * An empty or invalid number only shows a toast. The countdown starts before the request is
     * sent; errorcode "1" clears and focuses the code field, while any other code stops the
     * countdown, and errordesc is shown in both cases.
     */
    private void getAuthCode(String phoneNum){
        if(phoneNum.equals("") || !YJUtil.checkPhone(phoneNum)){
            YJUtil.showToast(this,getResources().getString(R.string.input_right_phone),Toast.LENGTH_SHORT);//请输入正确的手机号码
            return;
        }

        timeUtil.setTime(btGetAuthCode);  //开始倒计时
        YJStringRequest request = new YJStringRequest(YJUtil.getSPString(this,"getPhoneCode")+"?phone="+phoneNum+"&action=bindphone"  //绑定手机
                ,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                YJPhoneRegisterResponedEntity registerResponedEntity = new Gson().fromJson(s,YJPhoneRegisterResponedEntity.class);
                if(registerResponedEntity.getErrorcode().equals("1")){
                    etAuthCode.setText("");
                    etAuthCode.setFocusable(true); //获得焦点
                    etAuthCode.setFocusableInTouchMode(true);
                    etAuthCode.requestFocus();

                }else{
                    timeUtil.stopThread();
                }
                YJUtil.showToast(mActivity,registerResponedEntity.getErrordesc(),Toast.LENGTH_SHORT);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("test",volleyError.getMessage()+"123456789");
                // A failed request stops the countdown so the button can be used again; no
                // connection gets the network message, anything else the exception text with the
                // Volley message.
                timeUtil.stopThread();
                if(volleyError instanceof NoConnectionError){
                    YJUtil.showToast(mActivity,getResources().getString(R.string.net_error),Toast.LENGTH_SHORT);//无网络
                }else {
                    YJUtil.showToast(mActivity,getResources().getString(R.string.exception)+"("+volleyError.getMessage()+ ")",Toast.LENGTH_SHORT);//发生异常
                }
            }
        });
        YJMyRequestQueue.getRequestQueueInstance(mActivity).add(request);
    }

    /**
     * Both inputs are trimmed and checked before any request is sent; channelid is fixed at 0, and
     * password, token and account are URI-encoded.
     */
    private void bindPhone(){
        final String phoneNum = etPhoneNum.getText().toString().trim();
        String authCode = etAuthCode.getText().toString().trim();
        if(phoneNum.equals("") || !YJUtil.checkPhone(phoneNum)){
            YJUtil.showToast(mActivity,getResources().getString(R.string.input_right_phone),Toast.LENGTH_SHORT); //请输入正确的手机号码
            return;
        }
        if(authCode.equals("")){
            YJUtil.showToast(mActivity,getResources().getString(R.string.input_auth_code),Toast.LENGTH_SHORT); //请输入验证码
            return;
        }
        // Not cancelable; both listeners hide it, on success and on failure.
        YJUtil.showActivityIndicator(mActivity,getResources().getString(R.string.idcard_binding),false); //绑定中
        YJStringRequest request = new YJStringRequest(YJUtil.getSPString(mActivity,"bindPhone")+"?phone="+phoneNum+"&code="+Uri.encode(authCode)+"&password="+Uri.encode(password)+"&channelid=0" //绑定手机
                +"&token="+Uri.encode(YJUtil.getSPString(mActivity,"token"))
                +"&account="+Uri.encode(username),new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                YJBindPhoneResponedEntity bindPhoneResponedEntity = new Gson().fromJson(s,YJBindPhoneResponedEntity.class);
                // After a successful bind, the login screen receives the phone number as the
                // username, and the "phone" preference is set to "1".
                if(bindPhoneResponedEntity.getErrorcode().equals("1")){
                    YJUtil.showToast(mActivity,bindPhoneResponedEntity.getErrordesc(),Toast.LENGTH_SHORT);
                    //直接登陆
                    if(in_code==1){
                        YJNetPlatform.getInstance().showFloat(); // 登陆之后，显示悬浮窗
                    }else{
                        Intent intent = new Intent(mActivity,YJLoginActivity.class);  //重新回到登陆页面
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("username",phoneNum);
                        intent.putExtra("password",password);
                        startActivity(intent);
                    }
                    YJUtil.setSPString(mActivity,"phone","1");   //已绑定手机

                    finish();
                }else{
                    YJUtil.showToast(mActivity,bindPhoneResponedEntity.getErrordesc(),Toast.LENGTH_SHORT);
                }
                YJUtil.hideActivityIndicator(mActivity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(volleyError instanceof NoConnectionError){
                    YJUtil.showToast(mActivity,getResources().getString(R.string.net_error),Toast.LENGTH_SHORT);//无网络
                }else {
                    // Any failure other than a lost connection shows the enter-code message.
                    YJUtil.showToast(mActivity,getResources().getString(R.string.input_auth_code),Toast.LENGTH_SHORT);
                }
                YJUtil.hideActivityIndicator(mActivity);
            }
        });
        YJMyRequestQueue.getRequestQueueInstance(mActivity).add(request);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown when the activity is torn down by any path, not only the back
        // button.
        timeUtil.stopThread();
        super.onDestroy();
    }
}
