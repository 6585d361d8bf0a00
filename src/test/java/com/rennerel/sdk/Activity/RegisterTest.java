/*
 * Drives the register, agreement and password-reset screens through Robolectric against the
 * in-memory account server, reading each SMS or image code straight from that server. Screens are
 * chained by hand: open clicks a button, pops the intent that click started and builds the target
 * activity from it, while the first login controller stays alive. After a register or reset,
 * loginAgain checks the intent sent back to the login screen, delivers it with newIntent and waits
 * for the saved account and token.
 */
package com.rennerel.sdk.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.rennerel.sdk.R;
import com.rennerel.sdk.SdkTestBase;
import com.rennerel.sdk.Util.YJUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Collections;
import java.util.List;

/** Phone register, normal register, user agreements, find password, from the login screen. */
public class RegisterTest extends SdkTestBase {

    @Test
    public void phoneRegisterThenLogin() throws Exception {
        initSdk();
        ActivityController<YJLoginActivity> login = Robolectric.buildActivity(YJLoginActivity.class).setup();
        Activity r = open(login.get(), R.id.bt_register, YJPhoneNumRegisterActivity.class);
        // The server outlives each test, so this is a baseline; after the valid request below
        // exactly one more must be logged, which shows the ten-digit attempt sent none.
        int codes = count("getPhoneCode");
        set(r, R.id.et_phone_number, "1380013800");
        // "1380013800" has ten digits, so the screen refuses it with a toast before any request.
        click(r, R.id.bt_get_auth_code);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        click(r, R.id.bt_finish_register);
        assertEquals("请输入正确的手机号码", field(r, R.id.et_phone_number).getError().toString());

        String p = phone();
        set(r, R.id.et_phone_number, p);
        click(r, R.id.bt_get_auth_code);
        Button bt = r.findViewById(R.id.bt_get_auth_code);
        toast("验证码已发送");
        // Waits for the first countdown label, a number from 50 to 59 followed by 秒.
        waitFor(() -> bt.getText().toString().matches("5[0-9]秒"));
        assertFalse(bt.isClickable());
        assertEquals(codes + 1, count("getPhoneCode"));

        set(r, R.id.et_auth_code, "x");
        set(r, R.id.et_nickname, "nick");
        set(r, R.id.et_new_pw, "pass123");
        // "x" never equals a six-digit code, so the server refuses and the screen shows the
        // server's message.
        click(r, R.id.bt_finish_register);
        toast("短信验证码错误");
        set(r, R.id.et_auth_code, server.smsCode(p, "register"));
        click(r, R.id.bt_finish_register);
        toast("账号" + p + "注册成功");
        loginAgain(login, p, "pass123");
    }

    @Test
    public void normalRegisterChecksImageCodeThenLogin() throws Exception {
        initSdk();
        ActivityController<YJLoginActivity> login = Robolectric.buildActivity(YJLoginActivity.class).setup();
        Activity n = open(open(login.get(), R.id.bt_register, YJPhoneNumRegisterActivity.class),
                R.id.bt_normal_register, YJNormalRegisterActivity.class);
        ImageView iv = n.findViewById(R.id.iv_auth_code);
        // The screen sends this phone id with its image request, and the server files the image
        // code under it, so both must be there before the code can be read.
        String id = YJUtil.getPhoneID(n);
        waitFor(() -> iv.getDrawable() != null && server.imageCode(id) != null);

        // 检查顺序：用户名、昵称、密码、图片验证码、短信验证码
        String name = "u" + phone(), p = phone();
        // At step k the fields before k are filled, so finishing must flag field k before it is
        // filled in turn.
        int[] f = {R.id.et_username, R.id.et_nickname, R.id.et_password, R.id.et_auth_code, R.id.et_phone_code};
        // The server's image codes never contain 0 and its SMS codes have six digits, so "0" and
        // "1" are both wrong.
        String[] v = {name, "nick", "pass#123", "0", "1"};
        for (int k = 0; k < f.length; k++) {
            click(n, R.id.bt_finish);
            assertNotNull(field(n, f[k]).getError());
            set(n, f[k], v[k]);
        }
        int images = count("verify_c");
        click(n, R.id.bt_finish);
        toast("图片验证码错误");
        // The refused code makes the screen fetch a new image, which replaces the code stored
        // under the same id; read before this wait, it could still be the old one.
        waitFor(() -> count("verify_c") > images);

        set(n, R.id.et_auth_code, server.imageCode(id));
        set(n, R.id.et_phone_number, p);
        click(n, R.id.bt_get_phone_code);
        toast("验证码已发送");
        set(n, R.id.et_phone_code, server.smsCode(p, "register"));
        click(n, R.id.bt_finish);
        toast("账号" + name + "注册成功");
        loginAgain(login, name, "pass#123");

        // 取不到图片时显示 yl_outnet
        System.setProperty("http.proxyPort", "1");
        click(n, R.id.iv_auth_code);
        waitFor(() -> shadowOf(iv.getDrawable()).getCreatedFromResId() == R.drawable.yl_outnet);
    }

    @Test
    public void agreementsFromBothRegisterScreensAndBack() {
        // Each register screen, launched with no intent and no init, must open the agreements
        // screen and close it from the back button.
        for (Class<? extends Activity> c : List.of(YJPhoneNumRegisterActivity.class, YJNormalRegisterActivity.class)) {
            Activity a = open(launch(c, null), R.id.tv_user_agreements, YJUser_AgreementsActivity.class);
            click(a, R.id.iv_back);
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void findPasswordThenLoginWithIt() throws Exception {
        // The account, named after its own phone, is made by raw requests before init; the code is
        // read only after getPhoneCode stored it.
        String p = phone();
        get("getPhoneCode?action=register&phone=" + p);
        get("phoneRegister?password=old123&phone=" + p + "&account=" + p + "&code=" + server.smsCode(p, "register"));
        initSdk();
        ActivityController<YJLoginActivity> login = Robolectric.buildActivity(YJLoginActivity.class).setup();
        Activity b = open(login.get(), R.id.tv_find_pwd, YJPwBackActivity.class);
        set(b, R.id.et_phone_number, p);
        click(b, R.id.bt_get_auth_code);
        toast("验证码已发送");

        set(b, R.id.et_auth_code, "x");
        set(b, R.id.et_new_pw, "new456");
        click(b, R.id.bt_pwfind_next);
        toast("验证码错误或手机号未绑定");
        set(b, R.id.et_auth_code, server.smsCode(p, "findpwd"));
        click(b, R.id.bt_pwfind_next);
        toast("密码已重置，新密码为：new456");
        loginAgain(login, p, "new456");
    }

    /** The login screen (still under the screen) gets the intent the screen started, and logs in with it. */
    private static void loginAgain(ActivityController<YJLoginActivity> login, String user, String pw) throws Exception {
        Intent i = nextStarted();
        assertEquals(YJLoginActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(user + " " + pw, i.getStringExtra("username") + " " + i.getStringExtra("password"));
        // CLEAR_TOP 回到栈中的登录界面：只有 singleTop 时才收到 onNewIntent，否则重建
        ActivityInfo info = login.get().getPackageManager().getActivityInfo(i.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        login.newIntent(i);
        // Login finishes over the network; the account must be saved together with a non-empty
        // token.
        waitFor(() -> user.equals(YJUtil.getSPString(login.get(), "account")));
        assertFalse(YJUtil.getSPString(login.get(), "token").isEmpty());
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        click(from, id);
        Intent i = nextStarted();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return launch(type, i);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void set(Activity a, int id, String s) {
        field(a, id).setText(s);
    }

    private static void toast(String s) {
        waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int count(String name) {
        return Collections.frequency(server.paths(), "/api/index/" + name);
    }

    private static String phone() {
        // "13" plus nanoTime's last nine digits, zero-padded, giving eleven digits: 12345678901234
        // gives 678901234 and so 13678901234.
        return String.format("13%09d", System.nanoTime() % 1000000000);
    }

    // 手机主人直接向服务器请求（不经界面）
    private static void get(String query) throws Exception {
        // Uses the proxy properties like the SDK does, so it reaches the test server; the body is
        // left unread, and an error status makes openStream throw.
        new URL("http://sdk.example/api/index/" + query).openStream().close();
    }
}
