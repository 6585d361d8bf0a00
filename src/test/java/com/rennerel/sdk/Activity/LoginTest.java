/*
 * Robolectric tests of the login flow through YJNetPlatform and YJLoginActivity against the
 * fixture server. Helpers open the screen, fill and submit the form, or set up a logged-in state.
 * results holds callbacks as "type data" strings, checked for 3 (login), 4 (failure), 7 (logout)
 * and 9 (switch). The in_code extra changes the screen: outNet sends 2 or 3, and 4 lets login
 * finish without binding.
 */
package com.rennerel.sdk.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaria.dgame.dGameAppAndroidCore.dGameAppAndroidLib;
import com.rennerel.sdk.R;
import com.rennerel.sdk.SdkTestBase;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJNetPlatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Notice, login screen, auto/tourist/token login, logout, switch account, outNet. */
public class LoginTest extends SdkTestBase {

    private static EditText et(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String sp(String key) {
        return YJUtil.getSPString(RuntimeEnvironment.getApplication(), key);
    }

    /** The login screen on a first start, once onekeyRegister has filled the tourist account. */
    private YJLoginActivity screen(Intent intent) {
        // On a first start the screen fills in a tourist account. Waiting for the password avoids
        // clicking before it arrives.
        YJLoginActivity a = launch(YJLoginActivity.class, intent);
        waitFor(() -> et(a, R.id.et_password).length() > 0);
        return a;
    }

    /**
     * Field errors are set during the click itself, so tests can check them right after this
     * returns.
     */
    private void login(YJLoginActivity a, String name, String pw) {
        et(a, R.id.et_username).setText(name);
        et(a, R.id.et_password).setText(pw);
        a.findViewById(R.id.bt_login).performClick();
    }

    /**
     * Polls until a start is queued without taking it off the queue. nextStarted takes it
     * afterwards.
     */
    private static void waitStarted() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    private YJLoginActivity loggedIn(String name) {
        // Phone and age flags are both "1", so login finishes without any binding screen.
        server.addAccount(name, "secret-1", "1", "1");
        initSdk();
        YJLoginActivity a = screen(new Intent());
        login(a, name, "secret-1");
        waitForResult(3);
        // Clears the results so the caller sees only its own callbacks.
        results.clear();
        return a;
    }

    @Test
    public void noticeThenLoginScreen() {
        // A notice makes login open YJNoticeActivity first, showing both the content and the time.
        server.setNotice("维护公告", "2024-01-01");
        Activity host = initSdk();
        YJNetPlatform.getInstance().login(host);
        waitStarted();
        // Counts the geturl requests so far, to show later that no second URL table is fetched.
        long urls = server.paths().stream().filter(p -> p.endsWith("geturl")).count();
        Activity notice = launch(YJNoticeActivity.class, nextStarted());
        String shown = ((TextView) notice.findViewById(R.id.tv_notice_message)).getText().toString();
        assertTrue(shown.contains("维护公告") && shown.contains("2024-01-01"));
        // Confirming the notice moves on to the login screen.
        notice.findViewById(R.id.bt_i_know).performClick();
        assertEquals(YJLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With no notice, login goes straight to the login screen.
        server.setNotice(null, null);
        YJNetPlatform.getInstance().login(host);
        waitStarted();
        assertEquals(YJLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // 公告界面不再取 URL 表：游戏只收到 init 的那一次回调 1
        assertEquals(urls, server.paths().stream().filter(p -> p.endsWith("geturl")).count());
        assertFalse(results.stream().anyMatch(r -> r.startsWith("1 ")));
    }

    @Test
    public void gameLoginSavesAccountAndSendsEvent() {
        server.addAccount("gamer1", "secret1", "1", "1");
        // Using the real launcher means the login result arrives as a sendEvent log, not in
        // results.
        Robolectric.buildActivity(dGameAppAndroidLib.class).setup();
        waitStarted();
        YJLoginActivity a = screen(nextStarted());
        login(a, "gamer1", "secret1");
        waitFor(() -> ShadowLog.getLogsForTag("dGameAppAndroidLib").stream()
                .anyMatch(l -> l.msg.contains("yj_account")));

        assertTrue(YJNetPlatform.isLogin);
        assertTrue(a.isFinishing());
        assertEquals("gamer1", sp("account"));
        // userlist keeps remembered accounts as name-password pairs joined by "-".
        assertEquals("gamer1-secret1", sp("userlist"));
        String answer = sp("login_result");
        // The saved login answer holds the saved token, which must not be empty.
        assertTrue(answer.contains("\"token\":\"" + sp("token") + "\"") && !sp("token").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("dGameAppAndroidLib").stream()
                .anyMatch(l -> l.msg.equals("sendEvent 7 yj_account " + answer)));
    }

    @Test
    public void fieldChecksAndWrongPassword() {
        server.addAccount("wrongpw", "secret1", "1", "1");
        initSdk();
        YJLoginActivity a = screen(new Intent());
        // Only the third attempt may reach the server, because field checks stop the first two
        // locally.
        int sent = server.paths().size();
        // A two-character username fails the minimum of 3.
        login(a, "ab", "secret1");
        assertEquals(a.getString(R.string.input_username_lt_3), et(a, R.id.et_username).getError());
        // A five-character password fails the minimum of 6.
        login(a, "wrongpw", "12345");
        assertEquals(a.getString(R.string.input_pass_lt_6), et(a, R.id.et_password).getError());

        // A wrong password makes one request, gives result 4 and a toast, and empties the password
        // field.
        login(a, "wrongpw", "badpass");
        waitForResult(4);
        assertEquals(sent + 1, server.paths().size());
        assertEquals(a.getString(R.string.user_or_pass_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", et(a, R.id.et_password).getText().toString());
        assertFalse(YJNetPlatform.isLogin);
    }

    @Test
    public void phoneOrAgeZeroOpensBinding() {
        // A third argument of "0" opens phone binding, and a fourth of "0" opens id-card binding.
        // The typed credentials are passed on as extras.
        server.addAccount("nophone", "secret1", "0", "1");
        server.addAccount("noage1", "secret1", "1", "0");
        initSdk();
        YJLoginActivity a = screen(new Intent());
        login(a, "nophone", "secret1");
        waitStarted();
        Intent bind = nextStarted();
        assertEquals(YJPhoneNumBindingActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("nophone", bind.getStringExtra("username"));
        assertEquals("secret1", bind.getStringExtra("password"));

        login(a, "noage1", "secret1");
        waitStarted();
        bind = nextStarted();
        assertEquals(YJIdCardBindingActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("noage1", bind.getStringExtra("username"));
        // No result 3 is sent, because binding comes before login finishes.
        assertTrue(results.isEmpty());
    }

    @Test
    public void rememberedAccountsAndPasswordEye() {
        server.addAccount("first1", "secret1", "1", "1");
        server.addAccount("second", "secret2", "1", "1");
        initSdk();
        YJLoginActivity a = screen(new Intent());
        login(a, "first1", "secret1");
        waitForResult(3);
        login(a, "second", "secret2");
        // After two logins, userlist holds both pairs in login order.
        waitFor(() -> sp("userlist").equals("first1-secret1-second-secret2"));

        // The dropdown lists the most recent account first.
        a.findViewById(R.id.iv_username_more).performClick();
        ListView lv = a.findViewById(R.id.lv_record_username);
        assertEquals(2, lv.getCount());
        assertEquals("second", ((java.util.Map) lv.getItemAtPosition(0)).get("account"));
        // Picking row 1 fills both fields from that remembered pair.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        assertEquals("first1", et(a, R.id.et_username).getText().toString());
        assertEquals("secret1", et(a, R.id.et_password).getText().toString());

        // Each click on the eye toggles the password between shown and hidden.
        a.findViewById(R.id.iv_password_visible).performClick();
        assertTrue(et(a, R.id.et_password).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        a.findViewById(R.id.iv_password_visible).performClick();
        assertFalse(et(a, R.id.et_password).getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }

    @Test
    public void autoLoginWithSavedAccountAndNewIntent() {
        loggedIn("saved1");
        // A saved login makes a plain new screen log in by itself, with result 3.
        launch(YJLoginActivity.class, new Intent());
        waitForResult(3);
        assertTrue(results.get(0).contains("\"account\":\"saved1\""));

        // 新 intent 的 in_code 4：不再要求绑定身份证
        server.addAccount("fresh1", "secret3", "0", "0");
        results.clear();
        Intent i = new Intent().putExtra("username", "fresh1").putExtra("password", "secret3").putExtra("in_code", 4);
        // The new intent reaches a screen that was opened with in_code 2. Login still finishes
        // with result 3, even though both of fresh1's flags are "0".
        Robolectric.buildActivity(YJLoginActivity.class, new Intent().putExtra("in_code", 2)).setup().newIntent(i);
        waitForResult(3);
        assertTrue(results.get(0).contains("\"account\":\"fresh1\""));
    }

    @Test
    public void touristAccountOnFirstStartLogsIn() {
        // The tourist name shown is the one saved as touristAccount, and submitting it logs in as
        // that account.
        initSdk();
        YJLoginActivity a = screen(new Intent());
        String tourist = et(a, R.id.et_username).getText().toString();
        assertEquals(tourist, sp("touristAccount"));
        a.findViewById(R.id.bt_login).performClick();
        waitForResult(3);
        assertEquals(tourist, sp("account"));
    }

    @Test
    public void tokenLogin() {
        server.addAccount("third1", "secret1", "1", "1");
        // The token holds characters that URL encoding changes, so a passing login shows they
        // reach the server unchanged.
        server.addThirdUser("uid7", "tk+91/z==", "third1");
        Activity game = initSdk();
        YJNetPlatform.getInstance().loginByPtUidToken("uid7", "tk+91/z==");
        // The stored uid and token make the next login screen log in without the form.
        launch(YJLoginActivity.class, new Intent());
        waitForResult(3);
        assertEquals("third1", sp("account"));
        assertTrue(YJNetPlatform.isLogin);
        // 没有记住的账号：outNet (in_code 2、3) 和没有 token 的下次启动都显示空表单
        YJNetPlatform.getInstance().outNet(game, true);
        Intent next = nextStarted();
        YJNetPlatform.getInstance().outNet(game, false);
        for (Intent i : new Intent[]{next, nextStarted(), new Intent()}) {
            // Clearing ptToken each round stops the screen from trying the token login again.
            YJNetPlatform.ptToken = null;
            YJLoginActivity a = launch(YJLoginActivity.class, i);
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_root).getVisibility());
            assertEquals("", et(a, R.id.et_username).getText().toString());
        }

        YJNetPlatform.getInstance().loginByPtUidToken("uid7", "bad");
        // isLogin is reset because the earlier token login left it true.
        YJNetPlatform.isLogin = false;
        Activity a = launch(YJLoginActivity.class, new Intent());
        // A wrong token gives result 4 and the token_error toast.
        waitForResult(4);
        assertEquals(a.getString(R.string.token_error), ShadowToast.getTextOfLatestToast());
        assertFalse(YJNetPlatform.isLogin);
    }

    @Test
    public void logoutAndSwitchAccount() {
        loggedIn("leaver");
        // logout reports 7 and empties both the saved token and login_result.
        YJNetPlatform.getInstance().logout();
        assertEquals("7 退出成功", results.get(0));
        assertEquals("", sp("token"));
        assertEquals("", sp("login_result"));
        assertFalse(YJNetPlatform.isLogin);

        results.clear();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // switchAccount logs out first (7), then reports 9 with empty data and starts the login
        // screen.
        YJNetPlatform.getInstance().switchAccount(game);
        assertEquals("7 退出成功", results.get(0));
        assertEquals("9 ", results.get(1));
        // in_code 2：表单留着并填上一次的账号，可换另一个账号登录
        YJLoginActivity a = launch(YJLoginActivity.class, nextStarted());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_root).getVisibility());
        assertEquals("leaver", et(a, R.id.et_username).getText().toString());
        server.addAccount("joiner", "secret2", "1", "1");
        login(a, "joiner", "secret2");
        waitForResult(3);
        // The result is at index 2 because 7 and 9 came first.
        assertTrue(results.get(2).startsWith("3 ") && results.get(2).contains("\"account\":\"joiner\""));
    }

    @Test
    public void outNetOpensLoginScreen() {
        Activity game = initSdk();
        for (int code = 2; code <= 3; code++) {
            // isLogin is forced true so each outNet call visibly resets it. true gives in_code 2,
            // and false gives 3.
            YJNetPlatform.isLogin = true;
            YJNetPlatform.getInstance().outNet(game, code == 2);
            Intent i = nextStarted();
            assertEquals(YJLoginActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(code, i.getIntExtra("in_code", 0));
            assertFalse(YJNetPlatform.isLogin);
        }
    }
}
