/*
 * Base of the SDK tests: runs them under Robolectric, sends their HTTP traffic through proxy
 * properties to one in-memory account server, and records every SDK callback as "type data" in
 * results. Each @Before resets the SDK's static login state and callback, and the @After methods
 * stop the request queue and the code countdown threads. Tests call initSdk first, then drive
 * screens and wait with waitFor or waitForResult.
 */
package com.rennerel.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.rennerel.sdk.Util.YJAuthCodeTimeUtil;
import com.rennerel.sdk.callback.YJCallback;
import com.rennerel.sdk.server.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Starts the stand-in account server behind the proxy settings, and collects the SDK's results. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Created in the first setup and never stopped, so later tests reuse it with its accounts,
     * codes and path log.
     */
    protected static AccountServer server;
    /** Every YJCallback result, as "type data". */
    protected final List<String> results = new CopyOnWriteArrayList<>();
    protected final YJCallback callback = (type, data) -> results.add(type + " " + data);

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = AccountServer.start();
        }
        // Set again for each test because tests move the proxy port to make requests fail.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        ShadowLog.stream = System.out;
        YJNetPlatform.isLogin = false;
        YJNetPlatform.isDebugShow = false;
        YJNetPlatform.ptUid = null;
        YJNetPlatform.ptToken = null;
        YJNetPlatform.ylCallback = callback;
    }

    @After
    public void stopQueue() {
        // Nulled as well as stopped, so no stopped queue is left in the static field for the next
        // test.
        if (YJMyRequestQueue.mQueue != null) {
            YJMyRequestQueue.mQueue.stop();
            YJMyRequestQueue.mQueue = null;
        }
    }

    /** Ends the auth-code countdowns, whose threads would post into a later test's setup. */
    @After
    public void stopCountdowns() throws InterruptedException {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            // startsWith also matches the util's inner classes, whose names add $ and a suffix.
            if (Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith(YJAuthCodeTimeUtil.class.getName()))) {
                t.getKey().interrupt();
                t.getKey().join();
            }
        }
    }

    /** Idles the main looper, where Volley delivers, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the first idle, so one that already holds returns at
        // once; the 20 ms sleep gives network threads time between idles.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void waitForResult(int type) {
        // The space after the type keeps 2 from matching 21: "21 x" does not start with "2 ".
        waitFor(() -> results.stream().anyMatch(r -> r.startsWith(type + " ")));
    }

    /** An activity on which init has loaded the URL table (callback 1). */
    protected Activity initSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YJNetPlatform.getInstance().init(activity, callback);
        waitForResult(1);
        // Cleared so init's result cannot satisfy a later wait.
        results.clear();
        return activity;
    }

    /** Routes the requests to a server that answers each one with this body (a broken server). */
    protected static void answering(String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            // -1 tells HttpServer there is no body, which an empty answer needs; a length of 0
            // would mean a chunked body.
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        // Requests go to this server until the next setup resets the port.
        System.setProperty("http.proxyPort", String.valueOf(s.getAddress().getPort()));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // A null intent is allowed, as the agreements test uses.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent nextStarted() {
        // Pops the oldest intent not yet taken, or null when there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
