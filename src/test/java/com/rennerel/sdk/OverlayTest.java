/*
 * Tests what the YJNetPlatform singleton opens after init: the float menu and debug services, the
 * WebView pages, the flash screen and the anti-addiction calls. login seeds an account and lets
 * the login screen log in by itself until callback 3 arrives. The SDK only queues service intents,
 * so each test creates the service with buildService, whose onCreate adds its view to the window
 * manager, and overlay finds that view among the views Robolectric records there. Results are read
 * from the callback strings the base class collects.
 */
package com.rennerel.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.rennerel.sdk.Activity.YJFlashScreenActivity;
import com.rennerel.sdk.Activity.YJIdCardBindingActivity;
import com.rennerel.sdk.Activity.YJLoginActivity;
import com.rennerel.sdk.Activity.YJPhoneNumBindingActivity;
import com.rennerel.sdk.Util.YJUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.Predicate;

/** Float menu, debug overlay, web overlays, flash screen, anti-addiction. */
public class OverlayTest extends SdkTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One instance for all tests; the base setup resets its static flags and callback before each.
     */
    private final YJNetPlatform sdk = YJNetPlatform.getInstance();

    // 登录界面 in_code 3（不绑手机）或 4（不绑身份证）自动登录一次
    private Activity login(String acc, String phone, String age, int inCode) {
        Activity host = initSdk();
        server.addAccount(acc, "secret1", phone, age);
        YJUtil.setSPString(host, "userlist", acc + "-secret1");
        launch(YJLoginActivity.class, new Intent().putExtra("in_code", inCode));
        // Callback 3 comes from the automatic login, so the account holds a token once this
        // returns.
        waitForResult(3);
        return host;
    }

    /**
     * Gives the first window view that matches, or null; views the SDK removes drop out of the
     * list, which the user-center check relies on.
     */
    private View overlay(Predicate<View> p) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream().filter(p).findFirst().orElse(null);
    }

    private static String cls(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void floatMenuUpgradeAndLogout() {
        // fl1 has no bound phone, and the upgrade button opens phone binding for it.
        login("fl1", "0", "1", 3);
        sdk.showFloat();
        assertEquals(YJFloatService.class.getName(), cls(shadowOf(app).getNextStartedService()));
        // showFloat only queued the start intent; create runs the service's onCreate, which adds
        // the menu view.
        Robolectric.buildService(YJFloatService.class).create();
        View menu = overlay(v -> v.findViewById(R.id.iv_icon) != null);
        View icon = menu.findViewById(R.id.iv_icon);
        // A down and an up at the same point make a tap; idling two seconds lets delayed
        // main-looper work for the menu run.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_logout).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_upgrade).getVisibility());

        menu.findViewById(R.id.iv_upgrade).performClick();
        Intent i = nextStarted();
        assertEquals(YJPhoneNumBindingActivity.class.getName(), cls(i));
        assertEquals("fl1", i.getStringExtra("username"));
        assertEquals(1, i.getIntExtra("in_code", 0));
        // Opening the binding screen also stops the float service.
        assertEquals(YJFloatService.class.getName(), cls(shadowOf(app).getNextStoppedService()));

        menu.findViewById(R.id.iv_logout).performClick();
        // Logout reports callback 7 and sends the login screen in_code 2.
        assertTrue(results.contains("7 退出成功"));
        i = nextStarted();
        assertEquals(YJLoginActivity.class.getName(), cls(i));
        assertEquals(2, i.getIntExtra("in_code", 0));
    }

    @Test
    public void closedFloatMenuTakesNoTaps() {
        login("fl2", "1", "1", 3);
        Robolectric.buildService(YJFloatService.class).create();
        View menu = overlay(v -> v.findViewById(R.id.iv_icon) != null);
        // Two taps open then close the menu, and a closed menu must leave logout unclickable.
        for (int open = 0; open < 2; open++) {
            menu.findViewById(R.id.iv_icon).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            menu.findViewById(R.id.iv_icon).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertFalse(menu.findViewById(R.id.iv_logout).isClickable());
    }

    @Test
    public void loggedOutHasNoFloatAndUserCenterLogsIn() {
        // Logged out, showFloat starts no service and userCenter opens the login screen instead.
        Activity a = initSdk();
        sdk.showFloat();
        assertNull(shadowOf(app).getNextStartedService());
        sdk.userCenter(a);
        assertEquals(YJLoginActivity.class.getName(), cls(nextStarted()));
    }

    @Test
    public void debugOverlayListsRequestsAndToggles() {
        Activity a = initSdk();
        sdk.showDebug();
        assertEquals(YJDebugService.class.getName(), cls(shadowOf(app).getNextStartedService()));
        Robolectric.buildService(YJDebugService.class).create();
        View debug = overlay(v -> v.findViewById(R.id.et_log) != null);
        // Login sends a notice request, which the overlay must list with its full address.
        sdk.login(a);
        // Runs the posted work that writes the request into the log view.
        shadowOf(getMainLooper()).idle();
        String log = ((EditText) debug.findViewById(R.id.et_log)).getText().toString();
        assertTrue(log, log.contains("http://sdk.example/api/index/get_notice?appid=yj_app_1"));
        debug.findViewById(R.id.bt_hidedebug).performClick();
        assertEquals(YJDebugService.class.getName(), cls(shadowOf(app).getNextStoppedService()));
        // After hide, two more calls must stop the service again, so showDebug toggles the
        // overlay.
        sdk.showDebug();
        sdk.showDebug();
        assertEquals(YJDebugService.class.getName(), cls(shadowOf(app).getNextStoppedService()));
    }

    @Test
    public void webOverlaysForMoreGamesAndUserCenter() throws Exception {
        Activity a = login("uc1", "1", "1", 3);
        sdk.moreBtn();
        WebView w = (WebView) overlay(v -> v instanceof WebView);
        // The more-games page takes the saved UUID and the user center the saved token as query
        // values.
        assertEquals("http://sdk.example/api/index/more_games?mac=" + YJUtil.getSPString(a, "UUID"), shadowOf(w).getLastLoadedUrl());
        sdk.userCenter(a);
        w = (WebView) overlay(v -> v instanceof WebView);
        assertEquals("http://sdk.example/api/index/user_center?token=" + YJUtil.getSPString(a, "token"), shadowOf(w).getLastLoadedUrl());
        Object page = shadowOf(w).getJavascriptInterface("android");
        // The page bridge is reached by reflection; closePage must toast its text and take the
        // WebView off the window.
        page.getClass().getMethod("closePage", String.class, boolean.class).invoke(page, "已保存", true);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertNull(overlay(v -> v instanceof WebView));
    }

    @Test
    public void flashScreenFadesIntoTarget() {
        // 运行时权限都已给，悬浮窗在系统设置里已打开
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        // The overlay setting is on too, so the flash screen must request no permission.
        ShadowSettings.setCanDrawOverlays(true);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.showFlashScreen(a, YJLoginActivity.class);
        // showFlashScreen finishes the calling activity and starts the flash screen.
        assertTrue(a.isFinishing());
        YJFlashScreenActivity flash = launch(YJFlashScreenActivity.class, nextStarted());
        assertNull(shadowOf(flash).getLastRequestedPermission());
        assertTrue(flash.checkPublishPermission());
        // After two seconds of main-looper time the flash screen starts the target and finishes
        // itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(YJLoginActivity.class.getName(), cls(nextStarted()));
        assertTrue(flash.isFinishing());
    }

    @Test
    public void antiAddictionBeforeAndAfterIdBinding() throws Exception {
        // aa1 has age "0", for which the server turns anti-addiction on; the SDK reports that as
        // 21, and after the ID binding below as 22.
        Activity a = login("aa1", "1", "0", 4);
        sdk.checkAntiAddiction(a);
        waitForResult(21);
        sdk.getAnitAddictionUrl(a);
        waitForResult(23);
        assertTrue(results.contains("23 http://sdk.example/api/index/anti_addiction_page?account=aa1"));
        // 悬浮窗里的实名认证 (in_code 1)：绑定后悬浮窗再显示
        Activity b = launch(YJIdCardBindingActivity.class, new Intent().putExtra("username", "aa1")
                .putExtra("password", "secret1").putExtra("in_code", 1));
        ((EditText) b.findViewById(R.id.et_idcard)).setText("110101199003071234");
        b.findViewById(R.id.bt_binding).performClick();
        waitFor(b::isFinishing);
        // From in_code 1 the ID screen starts the float service again when done.
        assertEquals(YJFloatService.class.getName(), cls(shadowOf(app).getNextStartedService()));
        sdk.checkAntiAddiction(a);
        waitForResult(22);
        // The socket takes a free port and is closed at the end of the try, so connections there
        // are refused while nothing else takes it, and the check reports "0 请求失败".
        try (ServerSocket gone = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(gone.getLocalPort()));
        }
        sdk.checkAntiAddiction(a);
        waitFor(() -> results.contains("0 请求失败"));
        // 空的回答：两个接口都回调 0
        answering("");
        // After answering, every request gets status 200 with an empty body; results are cleared
        // so exactly the two failures are compared, in call order.
        results.clear();
        sdk.checkAntiAddiction(a);
        sdk.getAnitAddictionUrl(a);
        waitFor(() -> results.size() == 2);
        assertEquals("[0 请求失败, 0 请求失败]", results.toString());
    }
}
