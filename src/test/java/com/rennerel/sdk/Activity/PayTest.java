/*
 * Robolectric tests of payment. YJNetPlatform.pay creates an order on the fixture server and opens
 * YJPayActivity. Its WebView page is driven by calling the "android" JavaScript interface through
 * reflection. The tests cover order creation, refused and failed orders, page results, the Alipay
 * client and the Pribetra plugin, checking codes such as 9000, 8000, 6001, 4000 and 0.
 */
package com.rennerel.sdk.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.rennerel.sdk.R;
import com.rennerel.sdk.SdkTestBase;
import com.rennerel.sdk.Util.YJUtil;
import com.rennerel.sdk.YJNetPlatform;
import com.rennerel.sdk.YJOrder;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Map;

/** The game's pay call, the pay page's "android" object, Alipay client, Pribetra plugin. */
public class PayTest extends SdkTestBase {

    /** First start as the user runs it: the tourist account the login screen fills in, logged in. */
    private Activity login() {
        // Logging in gives a token, which the order needs.
        Activity host = initSdk();
        Activity screen = launch(YJLoginActivity.class, new Intent());
        EditText name = screen.findViewById(R.id.et_username);
        waitFor(() -> name.length() > 0);
        screen.findViewById(R.id.bt_login).performClick();
        waitForResult(3);
        return host;
    }

    private YJPayActivity pay(Activity host) {
        // The order has a title, a game order id, an amount of 6.5, game info and a server id.
        YJNetPlatform.getInstance().pay(host, new YJOrder("sword", "cp9", 6.5f, "role=17&zone=3", "s1"));
        return launch(YJPayActivity.class, nextStarted());
    }

    private static WebView web(Activity pay) {
        // The WebView is the first child of the content view.
        return (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String url(Activity pay) {
        return shadowOf(web(pay)).getLastLoadedUrl();
    }

    /** The page's call on the "android" object, once the page is loaded. */
    private static void page(Activity pay, String method, Object... args) throws Exception {
        // The interface is only used once a URL has loaded.
        waitFor(() -> url(pay) != null);
        Object js = shadowOf(web(pay)).getJavascriptInterface("android");
        // Every public method with that name is invoked, so the arguments must fit it.
        for (Method m : js.getClass().getMethods()) {
            if (m.getName().equals(method)) m.invoke(js, args);
        }
    }

    @Test
    public void payCreatesOrderAndOpensPayPage() {
        Activity host = login();
        YJPayActivity pay = pay(host);
        waitFor(() -> url(pay) != null);

        String token = YJUtil.getSPString(host, "token"), url = url(pay);
        // Pulls the generated order id out of the URL so the stored order can be looked up.
        String id = url.replaceAll(".*orderid=(\\w+)&.*", "$1");
        assertEquals("http://sdk.example/api/index/pay_page?orderid=" + id + "&token=" + token, url);
        Map<String, String> order = server.order(id);
        // The stored order holds the game's fields, plus appid, account and token from the login.
        assertEquals("sword cp9 6.5 role=17&zone=3 s1 yj_app_1 " + YJUtil.getSPString(host, "account") + " " + token,
                String.join(" ", order.get("title"), order.get("cporderid"), order.get("money"), order.get("cpinfo"),
                        order.get("server"), order.get("appid"), order.get("account"), order.get("token")));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void refusedOrderOrServerGoneClosesPayScreen() throws Exception {
        // Without a token the server refuses the order, so result 0 with its message closes the
        // screen.
        Activity host = initSdk(); // no login: no token
        YJPayActivity refused = pay(host);
        waitForResult(0);
        assertEquals("[0 token无效]", results.toString());
        assertTrue(refused.isFinishing());

        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        YJPayActivity gone = pay(host);
        // An unreachable server also closes the screen and adds "0 支付失败" as the second result.
        waitFor(gone::isFinishing);
        waitFor(() -> results.size() == 2);
        assertEquals("0 支付失败", results.get(1));
    }

    @Test
    public void pageResults() throws Exception {
        Activity host = login();
        results.clear();
        YJPayActivity pay = pay(host);
        // An unpaid status with false reports that code and leaves the page open.
        page(pay, "showWebPayResult", "4000", false);
        waitForResult(4000);
        assertEquals("[4000 支付未成功 result = 4000]", results.toString());
        assertFalse(pay.isFinishing());
        // closePage shows its message as a toast, reports 6001 with empty data and finishes.
        page(pay, "closePage", "已取消", true);
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(results.contains("6001 ") && pay.isFinishing());

        YJPayActivity paid = pay(host);
        results.clear();
        page(paid, "showWebPayResult", "9000", true);
        waitForResult(9000);
        // 已支付：只报 9000，不先报关闭页面的 6001
        assertEquals("[9000 支付成功]", results.toString());
        assertTrue(paid.isFinishing());

        YJPayActivity wx = pay(host);
        waitFor(() -> url(wx) != null);
        shadowOf(web(wx)).getWebViewClient().shouldOverrideUrlLoading(web(wx), "weixin://wap/pay?prepayid=1");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
    }

    @Test
    public void alipayClientAnswersUnpaidUnlessTold() throws Exception {
        YJPayActivity pay = pay(login());
        results.clear();
        // PayTask answers 6001 by default, which is reported while the page stays open.
        page(pay, "go2AliPay", "biz%3D1");
        waitForResult(6001);
        assertEquals("[6001 用户取消支付（支付宝不可用）]", results.toString());
        assertFalse(pay.isFinishing());

        // Sets the client's next answer. 9000 reports the client memo, then a success result, and
        // closes the page.
        PayTask.answer("9000", "已付款");
        page(pay, "go2AliPay", "biz%3D1");
        waitFor(pay::isFinishing);
        assertTrue(results.contains("9000 已付款") && results.contains("9000 支付成功"));
    }

    @Test
    public void pribetraPluginPayAndItsResult() throws Exception {
        Activity host = login();
        YJPayActivity refused = pay(host);
        // An order-failure text shows the reason in its parentheses and closes the page. "error"
        // instead gives 交易失败.
        page(refused, "go2Pribetra", "下单失败，原因（余额不足）", "agent", "bill");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
        page(refused, "go2Pribetra", "error", "agent", "bill");
        assertEquals("交易失败", ShadowToast.getTextOfLatestToast());

        YJPayActivity pay = pay(host);
        results.clear();
        // The token_id value goes to the plugin with agent, bill and type 30. The plugin logs "not
        // paid", and the page stays open.
        page(pay, "go2Pribetra", "<token_id>abc</token_id>", "agent", "bill");
        assertEquals("pay token=abc agent=agent bill=bill type=30: not paid",
                ShadowLog.getLogsForTag("PribetraPlugin").get(0).msg);
        assertFalse(pay.isFinishing());
        // Plugin answers arrive through onActivityResult with result code 0x1020. respCode 01 maps
        // to 9000, 00 to 8000 and -1 to 4000, and afterwards the page is finishing.
        for (String code : new String[]{"01", "00", "-1"}) {
            shadowOf(pay).callOnActivityResult(1, 0x1020, new Intent().putExtra("respCode", code));
        }
        assertEquals("[9000 微信支付成功, 8000 微信支付处理中, 4000 微信支付失败]", results.toString());
        assertTrue(pay.isFinishing());
    }
}
