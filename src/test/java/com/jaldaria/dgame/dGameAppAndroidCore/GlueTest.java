/*
 * Robolectric tests that join the launcher to the SDK and read the outcome from ShadowLog. The
 * launcher's sendEvent log line marks a game event, the UMENG tag marks analytics calls, and the
 * UPLOAD tag marks SDK failures. The tests cover: init that leads to the login screen and a login
 * event; init failure; parsing typed Umeng events; and WeChat auth replies that become wxUserCode
 * events.
 */
package com.jaldaria.dgame.dGameAppAndroidCore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.jalrerex.echo12.wxapi.WXEntryActivity;
import com.rennerel.sdk.Activity.YJLoginActivity;
import com.rennerel.sdk.R;
import com.rennerel.sdk.SdkTestBase;
import com.rennerel.sdk.Util.YJUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.stream.Collectors;

/** YJResultCallback, Umeng events and WeChat login, as the launcher joins them. */
public class GlueTest extends SdkTestBase {

    /**
     * Returns the message texts for one tag in logging order. Tests compare the list's toString
     * form.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void initStartsLoginAndLoginBecomesGameEvent() {
        // With no notice, the first activity init starts should be the login screen rather than a
        // notice.
        server.setNotice(null, null);
        Activity launcher = Robolectric.buildActivity(dGameAppAndroidLib.class).setup().get();
        // The SDK result arrives later, so the test polls until an activity start is queued.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = nextStarted();
        assertEquals(YJLoginActivity.class.getName(), started.getComponent().getClassName());
        Activity login = launch(YJLoginActivity.class, started);
        EditText name = login.findViewById(R.id.et_username);
        // Login waits until the screen has filled in the tourist account by itself.
        waitFor(() -> name.length() > 0);
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> !logs("dGameAppAndroidLib").isEmpty());
        // Exactly one sendEvent line is allowed: type 7, key yj_account, carrying the same answer
        // that was saved as login_result.
        assertEquals("[sendEvent 7 yj_account " + YJUtil.getSPString(launcher, "login_result") + "]",
                logs("dGameAppAndroidLib").toString());
    }

    @Test
    public void initFailureIsOnlyLogged() throws Exception {
        // Binding and then closing a socket gives a local port with nothing listening. Pointing
        // http.proxyPort at it makes the SDK's requests fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        Robolectric.buildActivity(dGameAppAndroidLib.class).setup();
        // The failure is visible only as a YJ_INIT_FAILURE line under the UPLOAD tag.
        waitFor(() -> logs("UPLOAD").stream().anyMatch(m -> m.startsWith("YJ_INIT_FAILURE")));
        // A failed init neither opens the login screen nor sends a game event.
        assertNull(nextStarted());
        assertTrue(logs("dGameAppAndroidLib").isEmpty());
    }

    @Test
    public void uploadSendsTypedUmengEvent() throws Exception {
        // Upload is called on the instance this constructor sets up. Setup logs the init and the
        // AUTO page collection mode.
        new UploadData(Robolectric.buildActivity(Activity.class).setup().get());
        // Pairs are separated by commas. A @int, @double or @date suffix types the value, and a
        // pair without a suffix stays a String.
        UploadData.Instance().Upload("sdk=UM,eventName=buy,item=sword,score@int=5,price@double=1.5,at@date=2026-12-17 10:00:00");
        // The unparsable date and the @long pair are both dropped, so only k=v is logged for
        // "bad".
        UploadData.Instance().Upload("sdk=UM,eventName=bad,at@date=someday,n@long=3,k=v");
        // An sdk value other than UM, or a missing eventName, sends nothing.
        UploadData.Instance().Upload("sdk=TD,eventName=other,k=v");
        UploadData.Instance().Upload("sdk=UM,k=v");

        // The date is parsed with the same pattern in the default time zone, so Date.toString
        // matches the log.
        String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-17 10:00:00").toString();
        // The attributes appear in a different order than they were given, and the assertion fixes
        // that logged order.
        assertEquals("[init YOUR_UMENG_APP_KEY YOUR_UMENG_CHANNEL 1, page collection AUTO, "
                + "event buy score=5(Integer) item=sword(String) at=" + at + "(Date) price=1.5(Double), "
                + "event bad k=v(String)]", logs("UMENG").toString());
    }

    /** The intent WeChat sends back to WXEntryActivity with its answer. */
    private static WXEntryActivity wxAnswers(int errCode, String code) {
        // Builds a SendAuth response the way WeChat returns it. The _mmessage extras form the
        // envelope the WeChat SDK checks before passing the response on.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp";
        Intent intent = new Intent().putExtras(answer).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
        // setup() runs onCreate, where WXEntryActivity reads the response in the intent.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void wechatLoginEvents() {
        // WeChat is not installed here, so Login itself sends the first event, #notinstall.
        WXEntryActivity.regToWx(Robolectric.buildActivity(Activity.class).setup().get());
        WXEntryActivity.Login();
        // Success (0) and user cancel (-2) finish the activity. For -4 and -3, only the events are
        // checked.
        assertTrue(wxAnswers(0, "c0de").isFinishing());
        assertTrue(wxAnswers(-2, null).isFinishing());
        wxAnswers(-4, null);
        wxAnswers(-3, null);
        // The errCode mapping: 0 gives the code c0de, -2 gives #cancel, -4 gives #reject and -3
        // gives #error, each as type 7 with key wxUserCode.
        assertEquals("[sendEvent 7 wxUserCode #notinstall, sendEvent 7 wxUserCode c0de, sendEvent 7 wxUserCode #cancel, "
                + "sendEvent 7 wxUserCode #reject, sendEvent 7 wxUserCode #error]", logs("dGameAppAndroidLib").toString());
    }
}
