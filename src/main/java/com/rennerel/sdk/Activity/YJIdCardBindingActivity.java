/*
 * Collects an id number, the two name parts and an expiry date, then sends them to the binding URL
 * kept in shared preferences and acts on the JSON reply. onCreate reads the account and in_code
 * from the Intent and then builds the views. The date picker's listener keeps yy/mm/dd current,
 * and bindIdCard turns them into a seconds timestamp for the request. On errorcode "1" it either
 * shows the floating window (in_code 1) or goes back to the login screen with the account. It then
 * stores "age" as "1" and finishes.
 */
package com.rennerel.sdk.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.rennerel.sdk.Entities.YJBindIdCardResponedEntity;
import com.rennerel.sdk.R;
import com.rennerel.sdk.Util.YJDensityUtil;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJMyRequestQueue;
import com.rennerel.sdk.YJNetPlatform;
import com.rennerel.sdk.YJStringRequest;

import java.util.Calendar;
import java.util.Date;

public class YJIdCardBindingActivity extends BaseActivity implements View.OnClickListener{
    /**
     * This is static and set in initView.
     */
    private static Activity mActivity;
    private EditText et_idcard;
    private EditText et_xin;
    private EditText et_ming;
    private ImageView iv_del_idcard;
    private ImageView iv_del_xin;
    private ImageView iv_del_ming;
    private DatePicker dp_expire;
    private String xin;
    private String ming;
    private String idcard;
    /**
     * Month is zero-based as in Calendar, so January is 0.
     */
    private int yy;
    private int mm;
    private int dd;
    private String username;
    private String password;
    /**
     * Defaults to 2 when the Intent has no extra. A value of 1 shows the floating window after a
     * successful bind, and any other value returns to login.
     */
    private int in_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yl_layout_idcard_binding);
        getMessageByIntent();
        initView();
    }

    private void getMessageByIntent() {
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        in_code = intent.getIntExtra("in_code",2);
        // Null and empty both count as missing. finish only schedules closing, so onCreate still
        // goes on to initView.
        if (username == null || password == null || username.equals("")||password.equals("")) {
            YJUtil.showToast(this, getResources().getString(R.string.select_right_account),Toast.LENGTH_SHORT);
            finish();
        }
    }

    private void initView(){
        // The anonymous Volley listeners and the helper calls below all go through mActivity, so
        // it is assigned before anything else here.
        mActivity = this;
        ImageView iv_title = findViewById(R.id.iv_title);
        iv_title.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(getResources(),R.drawable.yl_title7,
                YJDensityUtil.dip2px(mActivity,180),YJDensityUtil.dip2px(mActivity,30)));

        et_idcard = findViewById(R.id.et_idcard);
        et_xin = findViewById(R.id.et_xin);
        et_ming = findViewById(R.id.et_ming);

        dp_expire = findViewById(R.id.dp_expire);

        iv_del_idcard = findViewById(R.id.iv_delete_idcard);
        iv_del_xin = findViewById(R.id.iv_delete_xin);
        iv_del_ming = findViewById(R.id.iv_delete_ming);
        YJUtil.setETTextSize(et_idcard,iv_del_idcard);
        YJUtil.setETTextSize(et_xin,iv_del_xin);
        YJUtil.setETTextSize(et_ming,iv_del_ming);
        findViewById(R.id.bt_binding).setOnClickListener(this);
        //init datepicker
        initDatePicker();
    }

    private void initDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // the picker starts on today, so an untouched picker means today
        yy = year;
        mm = month;
        dd = day;
        // The Date constructor counts years from 1900. The minimum is today, and the maximum is
        // December 31 ten years ahead, since year-1890 equals (year+10)-1900.
        Date minDate=new Date(year-1900,month,day);
        Date maxDate=new Date(year-1890,Calendar.DECEMBER,31);
        dp_expire.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int Y, int M, int D) {
                yy = Y;
                mm = M;
                dd = D;
            }
        });
        // The picker keeps its date inside this range, so the earliest expiry a user can pick is
        // today.
        dp_expire.setMaxDate(maxDate.getTime());
        dp_expire.setMinDate(minDate.getTime());

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_binding) {
            bindIdCard();
        }
    }


    public void bindIdCard() {
        xin = et_xin.getText().toString().trim();
        ming = et_ming.getText().toString().trim();
        idcard = et_idcard.getText().toString().trim();
        // Builds local midnight of the chosen day. Dropping the last three digits turns
        // milliseconds into seconds, so 1767139200000 becomes 1767139200.
        String date = String.valueOf(new Date(yy - 1900, mm, dd).getTime());
        final String expire = date.substring(0, date.length() - 3);
        YJUtil.showActivityIndicator(mActivity, getResources().getString(R.string.idcard_binding),false);
        // The token, account, id number and the two name parts are Uri-encoded; expire is digits.
        YJStringRequest yjRequest =new YJStringRequest(YJUtil.getSPString(mActivity,"bind_idcard_url")+"?channelid=0&token="+ Uri.encode(YJUtil.getSPString(mActivity,"token"))+"&account="+Uri.encode(username)+"&idcard="+Uri.encode(idcard)+"&xin="+Uri.encode(xin)+"&ming="+Uri.encode(ming)+"&expire="+expire,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Gson gson=new Gson();
                        YJBindIdCardResponedEntity bindidcard = gson.fromJson(s, YJBindIdCardResponedEntity.class);
                        // Only errorcode "1" counts as success. Any other code shows the server's
                        // errordesc and leaves the screen open so the user can retry.
                        if (bindidcard.getErrorcode().equals("1")){
                            YJUtil.showToast(mActivity,bindidcard.getErrordesc(),Toast.LENGTH_SHORT);
                            if (in_code == 1){
                                YJNetPlatform.getInstance().showFloat();
                            }else{
                                Intent intent = new Intent(mActivity, YJLoginActivity.class);
                                // CLEAR_TOP reuses an existing login screen in the task instead of
                                // stacking a new one. The account is passed back so the login
                                // fields can be filled.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("username",username);
                                intent.putExtra("password",password);
                                startActivity(intent);
                            }
                            YJUtil.setSPString(mActivity, "age", "1");//update age
                            finish();
                        }else{YJUtil.showToast(mActivity,bindidcard.getErrordesc(),Toast.LENGTH_SHORT);}
                        // Hiding here covers both branches of the success listener. The error
                        // listener hides the indicator on its own.
                        YJUtil.hideActivityIndicator(mActivity);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only a missing connection gets the network message. Other failures, including a
                // timeout under YJStringRequest's 10 s no-retry policy, show the input_idcard
                // message.
                if (volleyError instanceof NoConnectionError){
                    YJUtil.showToast(mActivity,getResources().getString(R.string.net_error),Toast.LENGTH_SHORT);
                }else {
                    YJUtil.showToast(mActivity,getResources().getString(R.string.input_idcard),Toast.LENGTH_SHORT);
                }

                YJUtil.hideActivityIndicator(mActivity);
            }
        });
        // The request goes on the shared queue, and Volley delivers both listeners on the main
        // thread, so they may touch views directly.
        YJMyRequestQueue.getRequestQueueInstance(mActivity).add(yjRequest);
    }
}
