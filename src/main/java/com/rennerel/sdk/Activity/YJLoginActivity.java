/*
 * Login screen that either signs a user in automatically or lets them type or pick a remembered
 * account, then reports the outcome through YJNetPlatform.ylCallback. onCreate reads the in_code
 * extra and picks one path: platform uid/token login, a delayed login with the newest remembered
 * pair, a one-key tourist account fetch, or an empty form. Both login requests go through the
 * shared Volley queue, and on success the account, token, expiry and raw response are written to
 * shared preferences. The password login may open a phone- or ID-card-binding screen instead of
 * finishing. Remembered credentials live in the "userlist" preference as a dash-joined list that
 * setListItem, getUserList and getAccount read or rewrite.
 */
package com.rennerel.sdk.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.rennerel.sdk.Entities.YJLoginResponedEntity;
import com.rennerel.sdk.Entities.YJTouristAccountResponedEntity;
import com.rennerel.sdk.R;
import com.rennerel.sdk.Util.YJDensityUtil;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJMyRequestQueue;
import com.rennerel.sdk.YJNetPlatform;
import com.rennerel.sdk.YJStringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class YJLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText etUsername,etPassword;
    private ImageView ivTitle,ivPwdVisible,ivDelUsername,ivDelPassword;
    private ListView lvRecordDatas;
    private View viewRoot;
    /**
     * Set to this activity in initView. The static setListItem reads preferences through it, so
     * initView must run before any login completes.
     */
    private static Activity mActivity;
    public static final String TAG = "test";
    /**
     * Both start true, so a successful password login may redirect to the phone- or
     * ID-card-binding page. The login button resets only isBindPhone to true. Once isBindIdCard is
     * cleared by in_code 4, at start or in a new intent, it stays false for this instance.
     */
    private boolean isBindPhone = true,isBindIdCard = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yl_layout_login);
        initView();
        // in_code defaults to 1. Code 1 logs in automatically and 2 only prefills the newest
        // remembered account. Codes 3 and 4 also log in automatically, but 3 skips the phone
        // redirect and 4 skips the ID-card redirect. Any other value leaves the form empty.
        int code = getIntentMessage();
        //没有记住的账号时显示空表单，不自动登录（首次启动的游客账号和第三方登录照旧）
        if (YJUtil.getSPString(this, "userlist").split("-").length < 2
                && (code != 1 || ((YJNetPlatform.ptToken == null || YJNetPlatform.ptUid == null) && !YJUtil.getSPString(this, "account").equals("")))) {
            // An empty preference splits into one element, so with no stored pair the first test
            // holds. Example: nothing stored and in_code 3 gives code 0, so getAccount, which
            // needs at least one pair, is never reached. With in_code 1 the code is kept when a
            // platform uid and token are both set, or when no account preference exists, so the
            // tourist path can run.
            code = 0;
        }
        if (code == 1) {
            // Platform uid and token take precedence over any remembered account.
            if (YJNetPlatform.ptToken != null && YJNetPlatform.ptUid != null) {
                loginByPtUidToken(YJNetPlatform.ptUid,YJNetPlatform.ptToken);
            } else if (!YJUtil.getSPString(this, "account").equals("")) {
                // Hides the form while the saved account is logged in automatically; login's
                // failure and error paths make it visible again.
                viewRoot.setVisibility(View.INVISIBLE);
                final String[] user=getAccount();
                YJUtil.showActivityIndicator(mActivity, user[0], true);
                // The TimerTask runs on the timer's own thread after 2000 ms, leaving the
                // indicator with the account name on screen for two seconds before login starts.
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        login(user[0], user[1]);
                    }
                };
                timer.schedule(timerTask, 2000);
            } else {
                // Created in onCreate, so the handler is bound to the main looper and
                // touristAccount runs on the UI thread; the callback does not read the message
                // value.
                final Handler handler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        touristAccount();
                        return false;
                    }
                });
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Spins on a background thread until the onekeyRegister URL appears in
                        // preferences, then hands off to the handler.
                        while (YJUtil.getSPString(YJLoginActivity.this, "onekeyRegister").equals("")){
                            //阻塞
                        }
                        handler.sendEmptyMessage(291);
                    }
                }).start();
            }
        } else if (code == 2) {
            // Only fills the form with the newest remembered pair; no request is sent.
            getAccount();
        } else if (code == 3) {
            // Same delayed auto-login as the in_code 1 branch, but a server phone flag of 0 will
            // not open the phone-binding page.
            isBindPhone = false;
            viewRoot.setVisibility(View.INVISIBLE);
            final String[] user=getAccount();
            YJUtil.showActivityIndicator(mActivity, user[0], true);
            Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    login(user[0], user[1]);
                }
            };
            timer.schedule(timerTask, 2000);
        } else if (code == 4) {
            // Same delayed auto-login, but an age flag of 0 will not open the ID-card page; the
            // phone redirect stays enabled.
            isBindIdCard = false;
            viewRoot.setVisibility(View.INVISIBLE);
            final String[] user=getAccount();
            YJUtil.showActivityIndicator(mActivity, user[0], true);
            Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    login(user[0], user[1]);
                }
            };
            timer.schedule(timerTask, 2000);
        }
    }

    /**
     * Returns 1 when the launching intent has no in_code extra.
     */
    private int getIntentMessage(){
        Intent intent = getIntent();
        return intent.getIntExtra("in_code", 1);
    }

    /**
     * Asks the one-key registration URL for a tourist account, sending the stored UUID and the
     * channel, platform and app ids. On errorcode "1" it only fills the form and remembers the
     * account name under touristAccount, which login compares against to skip the binding pages;
     * the user still has to press login. Other error codes leave the form unchanged.
     */
    private void touristAccount() {
        Log.i(TAG, YJUtil.getSPString(YJLoginActivity.this, "onekeyRegister")+"fdsafdsafdsfsafds");

        final Gson gson=new Gson();
        YJStringRequest stringRequest = new YJStringRequest(YJUtil.getSPString(this, "onekeyRegister")+"?mac="+YJUtil.getSPString(this, "UUID")+"&channelid="+YJUtil.getSPString(mActivity, "channelid")+"&platfrom_id="+YJUtil.getSPString(mActivity, "platfromid")+"&app_id="+YJUtil.getSPString(mActivity, "appid"), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // the response carries the tourist password, so it is not logged
                Log.i(TAG, "touristAccount:");
                YJTouristAccountResponedEntity responedEntity=gson.fromJson(s, YJTouristAccountResponedEntity.class);
                if (responedEntity.getErrorcode().equals("1")) {
                    etUsername.setText(responedEntity.getAccount());
                    etPassword.setText(responedEntity.getPassword());
                    etUsername.setSelection(etUsername.getText().length());
                    YJUtil.setSPString(mActivity, "touristAccount", responedEntity.getAccount());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // NoConnectionError gets the generic network message; any other Volley error shows
                // its own message in brackets.
                if (volleyError instanceof NoConnectionError) {
                    YJUtil.showToast(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT);
                } else {
                    YJUtil.showToast(mActivity, getResources().getString(R.string.exception)+"(" + volleyError.getMessage()+")", Toast.LENGTH_SHORT);
                }
            }
        });
        YJMyRequestQueue.getRequestQueueInstance(mActivity).add(stringRequest);
    }

    /**
     * Binds views, stores this activity in mActivity and routes all five clickable controls to
     * onClick.
     */
    private void initView(){
        viewRoot = findViewById(R.id.ll_root);

        mActivity=this;
        ivTitle = findViewById(R.id.iv_title);
        // The title bitmap is decoded for a 180 by 30 dp target, converted to pixels for this
        // screen.
        ivTitle.setImageBitmap(YJUtil.decodeSampledBitmapFromResource(getResources(),R.drawable.yl_title7, YJDensityUtil.dip2px(mActivity,180),YJDensityUtil.dip2px(mActivity,30)));
        lvRecordDatas = findViewById(R.id.lv_record_username);
        ivPwdVisible = findViewById(R.id.iv_password_visible);
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        ivDelUsername = findViewById(R.id.iv_delete_username);
        ivDelPassword = findViewById(R.id.iv_delete_password);
        YJUtil.setETTextSize(etUsername,ivDelUsername);
        YJUtil.setETTextSize(etPassword,ivDelPassword);

        findViewById(R.id.bt_register).setOnClickListener(this);
        findViewById(R.id.iv_username_more).setOnClickListener(this);
        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.tv_find_pwd).setOnClickListener(this);
        findViewById(R.id.iv_password_visible).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_register) {
            Intent intent = new Intent(mActivity, YJPhoneNumRegisterActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an instance already in the task to the front, closing
            // activities above it, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            if (lvRecordDatas.getVisibility() == View.VISIBLE) {
                lvRecordDatas.setVisibility(View.GONE);
            }
        } else if (id == R.id.iv_username_more) {
            int visibility = lvRecordDatas.getVisibility();
            switch (visibility) {
                case View.VISIBLE:
                    lvRecordDatas.setVisibility(View.GONE);
                    break;
                case View.GONE:
                    // The list is rebuilt from preferences each time it opens, so it reflects
                    // logins made since it was last shown.
                    getUserList();
                    lvRecordDatas.setVisibility(View.VISIBLE);
                    etPassword.setError(null);
                    etPassword.setError(null);
                    break;
                default:
                    break;
            }
        } else if (id == R.id.bt_login) {
            // A manual login re-enables the phone-binding redirect that an automatic login may
            // have switched off.
            isBindPhone = true;
            login(etUsername.getText().toString(),etPassword.getText().toString());
            if (lvRecordDatas.getVisibility() == View.VISIBLE) {
                lvRecordDatas.setVisibility(View.GONE);
            }
        } else if (id == R.id.tv_find_pwd) {
            Intent intent2 = new Intent(mActivity,YJPwBackActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2);
            if (lvRecordDatas.getVisibility() == View.VISIBLE) {
                lvRecordDatas.setVisibility(View.GONE);
            }
        } else if (id == R.id.iv_password_visible) {
            YJUtil.changePwdVisible(ivPwdVisible,etPassword);
            if (lvRecordDatas.getVisibility() == View.VISIBLE) {
                lvRecordDatas.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the dropdown from the userlist preference, newest account first, and on a tap copies
     * the chosen account and its password into the form. With no stored pair it returns before
     * setting an adapter, leaving any earlier adapter in place.
     */
    private void getUserList(){
        final List list=new ArrayList();
        String userlist = YJUtil.getSPString(mActivity, "userlist");
        // stored as "account-password-account-password...", with "-" in an account or password escaped
        String[] ary = userlist.split("-");
        if (ary.length < 2) {
            return;
        }
        // newest entries are at the end, list them first
        for (int i = ary.length - 2; i >= 0; i -= 2) {
            HashMap map=new HashMap();
            map.put("account",YJUtil.unescapeListItem(ary[i]));
            map.put("password", YJUtil.unescapeListItem(ary[i + 1]));
            list.add(map);
        }
        SimpleAdapter simpleAdapter=new SimpleAdapter(this, list, R.layout.yl_layout_lv_record, new String[]{"account"}, new int[]{R.id.tv_lv_show_record});
        lvRecordDatas.setAdapter(simpleAdapter);
        lvRecordDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The account text comes from the row's first child view, while the password comes
                // from the map at the same position, which lines up because the adapter is built
                // on this same list.
                ViewGroup vg = (ViewGroup) view;
                TextView tvContent = (TextView) vg.getChildAt(0);
                etUsername.setText(tvContent.getText());
                etPassword.setText(((HashMap) (list.get(position))).get("password").toString());
                etUsername.setSelection(etUsername.getText().toString().length());
                etUsername.requestFocus();
                lvRecordDatas.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Validates the inputs, sends a GET to the loginAction URL, and on success saves the session
     * and records the pair in the remembered list, then either opens a binding page or finishes.
     * After trimming, the account needs at least 3 characters and the password at least 6;
     * otherwise an error is set on the field and no request is sent.
     */
    private void login(final String username, final String password) {
        if (username.trim().equals("") || username.trim().length() < 3) {
            YJUtil.etSetError(etUsername, getResources().getString(R.string.input_username_lt_3));
            return;
        } else if (password.trim().equals("") || password.trim().length() < 6) {
            YJUtil.etSetError(etPassword, getResources().getString(R.string.input_pass_lt_6));
            return;
        }
        YJUtil.showActivityIndicator(mActivity, getResources().getString(R.string.logining), false);

        final Gson gson=new Gson();
        // Credentials are URL-encoded so characters such as & or = cannot split the query string.
        YJStringRequest stringRequest = new YJStringRequest(YJUtil.getSPString(this, "loginAction")+"?account="+encodeParam(username)+"&password="+encodeParam(password)+"&channelid="+YJUtil.getSPString(this,"channelid"), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // the response carries the login token, so it is not logged
                Log.i(TAG, "------------------------------------");
                YJLoginResponedEntity responedEntity = gson.fromJson(s,YJLoginResponedEntity.class);
                if (responedEntity.getErrorcode().equals("1")) {
                    YJUtil.setSPString(YJLoginActivity.this, "account", responedEntity.getAccount());
                    YJUtil.setSPString(YJLoginActivity.this, "token", responedEntity.getToken());
                    YJUtil.setSPString(YJLoginActivity.this, "token_expire", responedEntity.getToken_expire());
                    YJUtil.setSPString(YJLoginActivity.this, "login_result", s);
                    // Saved only after a successful login, so a rejected password never enters the
                    // remembered list.
                    setListItem(username, password);

                    // the tourist account is never sent to the binding pages
                    if (responedEntity.getPhone() != null && responedEntity.getPhone().equals("0") && isBindPhone
                            && !username.equals(YJUtil.getSPString(mActivity, "touristAccount"))) {
                        // Phone is checked before age, so an account flagged 0 for both sees only
                        // the phone page from this response. The binding page gets the credentials
                        // and in_code 2, and this activity stays open without reporting a result.
                        Intent intent=new Intent(mActivity, YJPhoneNumBindingActivity.class);
                        intent.putExtra("username",username);
                        intent.putExtra("password",password);
                        intent.putExtra("in_code",2);
                        startActivity(intent);
                    } else if (responedEntity.getAge() != null && responedEntity.getAge().equals("0") && isBindIdCard
                            && !username.equals(YJUtil.getSPString(mActivity, "touristAccount"))) {
                        Intent intent=new Intent(mActivity, YJIdCardBindingActivity.class);
                        intent.putExtra("username",username);
                        intent.putExtra("password",password);
                        intent.putExtra("in_code",2);
                        startActivity(intent);
                    } else {
                        // Only this path, with no redirect, saves the phone, sets isLogin and
                        // reports result 3 before closing.
                        YJUtil.setSPString(mActivity, "phone", responedEntity.getPhone());
                        YJNetPlatform.isLogin = true;
                        YJNetPlatform.ylCallback.onResult(3, s);
                        finish();
                    }
                } else {
                    // Any errorcode other than "1" is treated as bad credentials. Result 4 goes to
                    // the callback, the form is shown again if an auto-login hid it, and the
                    // password is cleared.
                    YJUtil.showToast(mActivity, getResources().getString(R.string.user_or_pass_error), Toast.LENGTH_SHORT);
                    YJNetPlatform.ylCallback.onResult(4, s);
                    if (viewRoot.getVisibility() == View.INVISIBLE) {
                        viewRoot.setVisibility(View.VISIBLE);
                    }
                    etPassword.setText("");
                }
                // Runs after every server response, whichever branch was taken.
                YJUtil.hideActivityIndicator(mActivity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, volleyError.getMessage()+"==============");
                if (volleyError instanceof NoConnectionError) {
                    YJUtil.showToast(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT);
                } else {
                    YJUtil.showToast(mActivity, getResources().getString(R.string.exception)+"(" + volleyError.getMessage()+")", Toast.LENGTH_SHORT);
                }
                // Shows the form again so the user can retry when an automatic login fails on the
                // network.
                if (viewRoot.getVisibility() == View.INVISIBLE) {
                    viewRoot.setVisibility(View.VISIBLE);
                }
                YJUtil.hideActivityIndicator(mActivity);
            }
        });
        YJMyRequestQueue.getRequestQueueInstance(mActivity).add(stringRequest);
    }

    /**
     * URL-encodes with UTF-8, so "a b&c" becomes "a+b%26c". Every Java platform must support
     * UTF-8, so the raw-value fallback is not reached in practice.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Logs in with a platform user id and token through the rennerel_login URL with type=1.
     * Success stores the same session values as login, then finishes with no binding checks and no
     * change to the remembered list. Failure shows the token error and reports result 4.
     */
    private void loginByPtUidToken(String ptUid,String ptToken){
        YJUtil.showActivityIndicator(mActivity, getResources().getString(R.string.logining), false);
        final Gson gson=new Gson();
        YJStringRequest stringRequest = new YJStringRequest(YJUtil.getSPString(this, "rennerel_login")+"?userid="+encodeParam(ptUid)+"&token="+encodeParam(ptToken)+"&type=1", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // the response carries the login token, so it is not logged
                Log.i(TAG, "------------------------------------");
                YJLoginResponedEntity responedEntity = gson.fromJson(s,YJLoginResponedEntity.class);
                if (responedEntity.getErrorcode().equals("1")) {
                    YJUtil.setSPString(YJLoginActivity.this, "account", responedEntity.getAccount());
                    YJUtil.setSPString(YJLoginActivity.this, "token", responedEntity.getToken());
                    YJUtil.setSPString(YJLoginActivity.this, "token_expire", responedEntity.getToken_expire());
                    YJUtil.setSPString(YJLoginActivity.this, "login_result", s);
                    YJUtil.setSPString(mActivity, "phone", responedEntity.getPhone());
                    YJNetPlatform.isLogin = true;
                    YJNetPlatform.ylCallback.onResult(3, s);
                    finish();
                } else {
                    YJUtil.showToast(mActivity, getResources().getString(R.string.token_error), Toast.LENGTH_SHORT);
                    YJNetPlatform.ylCallback.onResult(4, s);
                    if (viewRoot.getVisibility() == View.INVISIBLE) {
                        viewRoot.setVisibility(View.VISIBLE);
                    }
                    etPassword.setText("");
                }
                YJUtil.hideActivityIndicator(mActivity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, volleyError.getMessage()+"==============");
                if (volleyError instanceof NoConnectionError) {
                    YJUtil.showToast(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT);
                } else {
                    YJUtil.showToast(mActivity, getResources().getString(R.string.exception)+"(" + volleyError.getMessage()+")", Toast.LENGTH_SHORT);
                }
                if (viewRoot.getVisibility() == View.INVISIBLE) {
                    viewRoot.setVisibility(View.VISIBLE);
                }
                YJUtil.hideActivityIndicator(mActivity);
            }
        });
        YJMyRequestQueue.getRequestQueueInstance(mActivity).add(stringRequest);
    }

    /**
     * Adds or refreshes a pair in the userlist preference so the newest login is last. Both parts
     * are escaped first, so the comparison runs against the stored escaped form.
     */
    private static void setListItem(String name,String pass) {
        name = YJUtil.escapeListItem(name);
        pass = YJUtil.escapeListItem(pass);
        String userlist = YJUtil.getSPString(mActivity, "userlist");
        String[] split = userlist.split("-");
        boolean isHas = false;
        String result = "";
        // move an already stored account to the end of the list
        for (int i = 0; i < split.length; i += 2) {
            if (split[i].equals(name)) {
                isHas = true;
                Log.i(TAG, name + "|" + split[i]);
                split[i] = split[split.length - 2];
                split[i + 1] = split[split.length - 1];
                split[split.length - 2] = name;
                split[split.length - 1] = pass;
                break;
            }
        }
        if (isHas==false) {
            // Skips the leading dash when nothing is stored, so a first login x/y gives "x-y".
            if (userlist.equals("")) {
                result = userlist + name + "-" + pass;
            } else {
                result = userlist + "-" + name + "-" + pass;
            }
        } else {
            // Joins the reordered parts back together with dashes.
            for (int i = 0; i < split.length; i++) {
                result +=split[i];
                if (i < split.length - 1) {
                    result += "-";
                }
            }
        }

        YJUtil.setSPString(mActivity, "userlist", result);
    }

    /**
     * Returns the last stored pair, which is the most recent login, unescaped, and copies it into
     * the form. It needs at least one stored pair; onCreate sets the code to 0 when there is none.
     */
    private String[] getAccount(){
        String userlist = YJUtil.getSPString(this, "userlist");
        String[] split = userlist.split("-");
        String[] result = {YJUtil.unescapeListItem(split[split.length - 2]), YJUtil.unescapeListItem(split[split.length - 1])};
        etUsername.setText(result[0]);
        etPassword.setText(result[1]);
        etUsername.setSelection(etUsername.getText().length());
        return result;
    }

    /**
     * Handles a new intent that reaches this running instance. When it carries a non-empty
     * username and password, it hides the form and logs in again after 2000 ms with the phone
     * redirect off. When in_code is also 4, the ID-card redirect is turned off too. Any other
     * intent is only passed to the superclass.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        final String username = intent.getStringExtra("username");
        final String password = intent.getStringExtra("password");
        int code = intent.getIntExtra("in_code", 1);
        if (username != null && password != null && !username.equals("") && !password.equals("")) {
            YJUtil.showActivityIndicator(mActivity, username, true);
            viewRoot.setVisibility(View.INVISIBLE);
            // Without this, re-logging in an account whose phone is still flagged 0 would open the
            // phone-binding page again.
            isBindPhone = false;
            if (code == 4) {
                isBindIdCard = false;
            }
            etUsername.setText(username);
            etPassword.setText(password);
            Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    login(username, password);
                }
            };
            timer.schedule(timerTask, 2000);
        }
        super.onNewIntent(intent);
    }
}
