/*
 * The stand-in for the SDK's account server (http://sdk.example/api/index/...): tests route
 * http://sdk.example to it as an HTTP proxy. State lives in memory.
 */
package com.rennerel.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;

public class AccountServer {
    private static final String BASE = "http://sdk.example/api/index/";
    private static final String URL_KEYS = "loginAction registerAction getPhoneCode phoneRegister onekeyRegister"
            + " findPhonePwd bindPhone getPwdCode createOrderUrl thirdLogin get_notice verify_c check_verify"
            + " check_andriod rennerel_login check_anit_addiction anit_addiction_url bind_idcard_url"
            + " uPageUrl=user_center moreUrl=more_games payPageUrl=pay_page";
    private static final String PAGES = " user_center more_games pay_page anti_addiction_page ";
    private static final String NEED_TOKEN = " bindPhone bind_idcard_url check_anit_addiction anit_addiction_url createOrderUrl ";
    private static final String CHARS = "abcdefghjkmnpqrstuvwxyz23456789";

    // 账号：密码、phone "0"/"1"、age "0"/"1"、当前 token
    private static class Acc { String pw, phone, age, token; }

    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, Acc> accounts = new HashMap<>();
    private final Map<String, String> alias = new HashMap<>();      // 手机号 -> 账号
    private final Map<String, String[]> third = new HashMap<>();    // uid -> {token, account}
    private final Map<String, String> codes = new HashMap<>();      // "phone action" / 图片 id -> 验证码
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final List<String> paths = new ArrayList<>();
    private String notice, noticeTime;
    private int touristNo, orderNo;
    private HttpServer server;

    public static AccountServer start() throws IOException {
        AccountServer s = new AccountServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public synchronized void addAccount(String account, String password, String phone, String age) {
        Acc a = new Acc();
        a.pw = password; a.phone = phone; a.age = age;
        accounts.put(account, a);
    }

    public synchronized void addThirdUser(String uid, String token, String account) {
        third.put(uid, new String[]{token, account});
    }

    public synchronized void setNotice(String content, String createTime) { notice = content; noticeTime = createTime; }

    public synchronized String smsCode(String phone, String action) { return codes.get(phone + " " + action); }

    public synchronized String imageCode(String id) { return codes.get(id); }

    public synchronized List<String> paths() { return new ArrayList<>(paths); }

    public synchronized Map<String, String> order(String orderid) { return orders.get(orderid); }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), raw = ex.getRequestURI().getRawQuery();
        paths.add(path);
        Map<String, String> q = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.equals("verify_c")) {
            String img = random(CHARS, 4);
            codes.put(q.get("id"), img);
            BufferedImage bi = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = bi.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 80, 30);
            g.setColor(Color.BLUE);
            g.drawString(img, 20, 20);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(bi, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
            return;
        }
        String out = answer(name, q);
        if (out != null) {
            send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
        } else if (PAGES.contains(" " + name + " ")) {
            send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + name + "</body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    // 按接口名计算 JSON 回答；不是 JSON 接口时返回 null
    private String answer(String name, Map<String, String> q) {
        String acc = q.get("account"), phone = q.get("phone");
        Acc a = acc == null ? null : accounts.get(acc);
        if (NEED_TOKEN.contains(" " + name + " ") && (a == null || a.token == null || !a.token.equals(q.get("token")))) {
            return json("0", "token无效");
        }
        switch (name) {
            case "geturl":
                StringBuilder b = new StringBuilder();
                for (String k : URL_KEYS.split(" ")) {
                    String[] kp = (k + "=" + k).split("=");
                    b.append(b.length() == 0 ? "{\"" : ",\"").append(kp[0]).append("\":\"").append(BASE).append(kp[1]).append('"');
                }
                return b.append('}').toString();
            case "get_notice":
                return notice == null ? json("0", "暂无公告") : json("1", "", "content", notice, "create_time", noticeTime);
            case "loginAction":
                String real = accounts.containsKey(acc) ? acc : alias.get(acc);
                Acc l = real == null ? null : accounts.get(real);
                return l != null && l.pw.equals(q.get("password")) ? login(real) : json("0", "账号或密码错误");
            case "rennerel_login":
                String[] t = third.get(q.get("userid"));
                return t != null && t[0].equals(q.get("token")) && accounts.containsKey(t[1]) ? login(t[1]) : json("0", "token无效");
            case "onekeyRegister":
                String tourist = "yk" + (++touristNo), pw = random(CHARS, 8);
                addAccount(tourist, pw, "0", "0");
                return json("1", "注册成功", "account", tourist, "password", pw);
            case "getPhoneCode":
                if (phone == null || !phone.matches("1[0-9]{10}")) return json("0", "手机号码格式不正确");
                String sms = random("0123456789", 6);
                codes.put(phone + " " + q.get("action"), sms);
                // No text message is sent, although the answer says the code was sent: the code is
                // only printed to standard output and kept in codes under "phone action", where a
                // test reads it back through smsCode.
                System.out.println("AccountServer SMS to " + phone + " (" + q.get("action") + "): " + sms);
                return json("1", "验证码已发送");
            case "check_andriod":
                String kept = codes.get(q.get("id"));
                return kept != null && kept.equalsIgnoreCase(q.get("verify")) ? json("1", "验证码正确") : json("0", "图片验证码错误");
            case "phoneRegister":
            case "registerAction":
                if (!sms(q, "register")) return json("0", "短信验证码错误");
                if (acc == null || accounts.containsKey(acc) || alias.containsKey(acc)) return json("0", "账号已存在");
                addAccount(acc, q.get("password"), "1", "0");
                alias.put(phone, acc);
                return json("1", "注册成功", "account", acc, "password", q.get("password"));
            case "findPhonePwd":
                Acc f = accounts.get(alias.get(phone));
                if (f == null || !sms(q, "findpwd")) return json("0", "验证码错误或手机号未绑定");
                f.pw = q.get("password");
                return json("1", "密码已重置", "password", f.pw);
            case "bindPhone":
                if (!sms(q, "bindphone")) return json("0", "短信验证码错误");
                a.phone = "1";
                a.pw = q.get("password");
                alias.put(phone, acc);
                return json("1", "手机绑定成功");
            case "bind_idcard_url":
                String id = q.get("idcard");
                if (id == null || !id.matches("[0-9]{15}|[0-9]{17}[0-9Xx]")) return json("0", "身份证号码格式不正确");
                a.age = "1";
                return json("1", "实名认证成功");
            case "check_anit_addiction":
                return a.age.equals("0") ? json("1", "未实名认证，已开启防沉迷", "fcm", "1") : json("1", "已实名认证", "fcm", "0");
            case "anit_addiction_url":
                return json("1", "", "url", BASE + "anti_addiction_page?account=" + acc);
            case "createOrderUrl":
                String oid = "YJ" + (++orderNo);
                orders.put(oid, q);
                return json("1", "下单成功", "orderid", oid);
            default:
                return null;
        }
    }

    private boolean sms(Map<String, String> q, String action) {
        return q.get("code") != null && q.get("code").equals(smsCode(q.get("phone"), action));
    }

    // 登录成功：每次登录发新 token
    private String login(String account) {
        Acc a = accounts.get(account);
        a.token = UUID.randomUUID().toString().replace("-", "");
        String expire = String.valueOf(System.currentTimeMillis() / 1000 + 7 * 86400);
        return json("1", "登录成功", "token", a.token, "account", account, "token_expire", expire, "phone", a.phone, "age", a.age);
    }

    private String random(String chars, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(chars.charAt(rnd.nextInt(chars.length())));
        return b.toString();
    }

    private static String json(String errorcode, String errordesc, String... kv) {
        StringBuilder b = new StringBuilder("{\"errorcode\":\"" + errorcode + "\",\"errordesc\":" + str(errordesc));
        for (int i = 0; i < kv.length; i += 2) b.append(",\"").append(kv[i]).append("\":").append(str(kv[i + 1]));
        return b.append('}').toString();
    }

    private static String str(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }
}
