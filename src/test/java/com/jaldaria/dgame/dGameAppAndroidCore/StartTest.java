/*
 * Robolectric checks of the launch path. A normal start saves the app ids and URL table, then
 * opens login. Having no network shows an exit dialog and sends no requests. An unreachable
 * server, or a URL table missing addresses, gives init result 2.
 */
package com.jaldaria.dgame.dGameAppAndroidCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.rennerel.sdk.Activity.YJLoginActivity;
import com.rennerel.sdk.SdkTestBase;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJNetPlatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;

/** The start: the launcher activity as the game runs it. README's start command runs it. */
public class StartTest extends SdkTestBase {

    @Test
    public void launcherLoadsUrlTableAndStartsLogin() {
        Activity launcher = Robolectric.buildActivity(dGameAppAndroidLib.class).setup().get();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        // These values come from the fixture server's URL table, which init saves to shared
        // preferences.
        assertEquals("yj_app_1", YJUtil.getSPString(launcher, "appid"));
        assertEquals("yj_channel_1", YJUtil.getSPString(launcher, "channelid"));
        assertEquals("http://sdk.example/api/index/loginAction", YJUtil.getSPString(launcher, "loginAction"));
        // callback 1 reached YJResultCallback, which started the login: no notice, so the login screen
        assertEquals(YJLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Login asks for a notice even when none exists.
        assertTrue(server.paths().contains("/api/index/get_notice"));
        System.out.println("start: url table loaded, login screen started");
    }

    @Test
    public void offlineShowsExitDialogAndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is treated as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The request count is recorded first, to prove the offline start sends nothing.
        int before = server.paths().size();
        Robolectric.buildActivity(dGameAppAndroidLib.class).setup();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive button is checked, and its label is 退出.
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(before, server.paths().size());
    }

    @Test
    public void serverDownOrBadUrlTableGivesInitFailure() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        // A plain activity sends the result to the test's callback instead of YJResultCallback.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YJNetPlatform.getInstance().init(activity, callback);
        waitForResult(2);
        // URL 表缺少地址时也回调 2
        results.clear();
        // The server now answers with a table holding only loginAction.
        answering("{\"loginAction\":\"http://sdk.example/api/index/loginAction\"}");
        YJNetPlatform.getInstance().init(activity, callback);
        waitForResult(2);
    }
}
