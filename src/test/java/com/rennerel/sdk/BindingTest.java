/*
 * Tests the phone and ID-card binding screens that the login screen opens when a saved account
 * logs in without a bound phone or a checked ID. login seeds the server with the account ("0"
 * marks the missing item), saves it as the user, clicks login on a screen started with in_code 2
 * and waits until the next screen is started. Each test then launches that intent, fills the form
 * and follows the intent back to the login screen or to the float service.
 */
package com.rennerel.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rennerel.sdk.Activity.YJIdCardBindingActivity;
import com.rennerel.sdk.Activity.YJLoginActivity;
import com.rennerel.sdk.Activity.YJPhoneNumBindingActivity;
import com.rennerel.sdk.Util.YJUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Phone and ID-card binding, opened by a login on the login screen. */
public class BindingTest extends SdkTestBase {

    // 登录界面用保存的账号登录，等到它打开下一个界面
    private ActivityController<YJLoginActivity> login(String acc, String phone, String age) {
        Activity host = initSdk();
        server.addAccount(acc, "secret#1", phone, age);
        // The saved list holds "account-password", the entry the login button logs in with.
        YJUtil.setSPString(host, "userlist", acc + "-secret#1");
        ActivityController<YJLoginActivity> c = Robolectric.buildActivity(YJLoginActivity.class, new Intent().putExtra("in_code", 2)).setup();
        c.get().findViewById(R.id.bt_login).performClick();
        // peek leaves the intent queued, so the tests' nextStarted still gets it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return c;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void bindPhone(Activity b, String phone) {
        type(b, R.id.et_phone_number, phone);
        b.findViewById(R.id.bt_get_auth_code).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The server filed the code under the action bindphone, the one this screen asks with.
        type(b, R.id.et_auth_code, server.smsCode(phone, "bindphone"));
        b.findViewById(R.id.bt_binding).performClick();
        waitFor(b::isFinishing);
    }

    @Test
    public void phoneBindingThenLoginWithThePhone() {
        ActivityController<YJLoginActivity> login = login("pb1", "0", "1");
        Intent i = nextStarted();
        assertEquals(2, i.getIntExtra("in_code", 0));
        bindPhone(launch(YJPhoneNumBindingActivity.class, i), "13800000001");
        // A successful bind saves phone "1" for the logged-in account.
        assertEquals("1", YJUtil.getSPString(login.get(), "phone"));
        i = nextStarted();
        // The server maps the bound phone to the account, so the login screen can log in with the
        // phone as user name.
        assertEquals("13800000001", i.getStringExtra("username"));
        login.newIntent(i);
        waitForResult(3);
        assertTrue(YJNetPlatform.isLogin);
    }

    @Test
    public void badPhoneCancelAndBindingFromFloat() {
        ActivityController<YJLoginActivity> login = login("pb2", "0", "1");
        Activity b = launch(YJPhoneNumBindingActivity.class, nextStarted());
        // Baseline of lines logged under this tag; it must not grow when the seven-digit number is
        // refused.
        int requests = ShadowLog.getLogsForTag("rennerel").size();
        type(b, R.id.et_phone_number, "1380000");
        b.findViewById(R.id.bt_get_auth_code).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, ShadowLog.getLogsForTag("rennerel").size());
        // 取消：CLEAR_TOP 回到原来的登录界面重新登录，不再要求绑定，登录界面关闭
        b.findViewById(R.id.bt_cancel).performClick();
        Intent i = nextStarted();
        assertEquals(3, i.getIntExtra("in_code", 0));
        // Only the CLEAR_TOP bit is compared, since other flags may be set with it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        login.newIntent(i);
        waitForResult(3);
        assertTrue(login.get().isFinishing());
        // Nothing more is started after the re-login.
        assertNull(nextStarted());
        // 悬浮窗的升级按钮 (in_code 1)：绑定后悬浮窗再显示
        bindPhone(launch(YJPhoneNumBindingActivity.class, new Intent().putExtra("username", "pb2")
                .putExtra("password", "secret1").putExtra("in_code", 1)), "13800000002");
        // With in_code 1 the screen ends by starting the float service instead of going back to
        // login.
        assertEquals(YJFloatService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void idCardBindingThenLogin() {
        ActivityController<YJLoginActivity> login = login("ib1", "1", "0");
        Activity b = launch(YJIdCardBindingActivity.class, nextStarted());
        // Seventeen digits and an X, which the server's ID pattern accepts; "123" in the next test
        // fails it.
        type(b, R.id.et_idcard, "11010119900307123X");
        b.findViewById(R.id.bt_binding).performClick();
        waitFor(b::isFinishing);
        login.newIntent(nextStarted());
        waitForResult(3);
    }

    @Test
    public void idCardRefusedKeepsFormAndNoAccountCloses() throws Exception {
        login("ib2", "1", "0");
        Activity b = launch(YJIdCardBindingActivity.class, nextStarted());
        type(b, R.id.et_idcard, "123");
        b.findViewById(R.id.bt_binding).performClick();
        waitFor(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(b.isFinishing());
        // 像首次打开一样：没有旧的界面，也没有显示过 Toast
        Field toast = YJUtil.class.getDeclaredField("mToast"), screen = YJIdCardBindingActivity.class.getDeclaredField("mActivity");
        toast.setAccessible(true);
        screen.setAccessible(true);
        toast.set(null, null);
        screen.set(null, null);
        // An intent with no user name: the screen must toast and finish at once.
        b = launch(YJIdCardBindingActivity.class, new Intent());
        assertEquals("请选择正确的账号", ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());
    }
}
