package com.example.standin;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.soltaza.http.HJHttpResultCode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Plain stand-in for the HJ SDK server (a sign-in and billing service that cannot be had here):
 * answers each path the HJ threads post to from the request and what it keeps, and serves an
 * update file. Switches: settings standin.update=0|1|2, standin.activation, standin.activationCodes
 * (default abcd), standin.loginClosed, standin.payClosed, standin.realName, standin.afsInterval
 * (seconds), standin.afsOff, read at construction, or the setters. The test pay check answers
 * unpaid unless a test calls setTestPayPaid(true).
 */
public class HJServerStandIn {

    public record Request(String path, Map<String, String> params) {
    }

    private static final Gson GSON = new Gson();
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d{1,9})-");
    private final SecureRandom random = new SecureRandom();
    private final String baseUrl;
    private final byte[] apk = new byte[300 * 1024];
    private final List<Request> requests = new ArrayList<>();

    private int update = Integer.getInteger("standin.update", 0);
    private boolean activation = Boolean.getBoolean("standin.activation");
    private Set<String> activationCodes = codes(System.getProperty("standin.activationCodes", "abcd").split(","));
    private boolean loginClosed = Boolean.getBoolean("standin.loginClosed");
    private boolean payClosed = Boolean.getBoolean("standin.payClosed");
    private boolean realName = Boolean.getBoolean("standin.realName");
    private int afsInterval = Integer.getInteger("standin.afsInterval", 60);
    private boolean afsOff = Boolean.getBoolean("standin.afsOff");
    private volatile boolean rangeRefused;
    private boolean testPayPaid;
    private final Map<String, String> popups = new HashMap<>();

    private final Set<String> preids = new HashSet<>();
    private final Map<String, String> userIds = new HashMap<>();   // channel account -> user_id
    private final Map<String, String> tokens = new HashMap<>();    // login_token -> channel account
    private final Set<String> activated = new HashSet<>();         // channel accounts
    private final Map<String, String> orderAmounts = new HashMap<>(); // hj_order_id -> amount
    private final Map<String, String> smsCodes = new HashMap<>();  // phone -> code
    private final Map<String, Long> smsTimes = new HashMap<>();    // phone -> last send
    private final Map<String, String> phones = new HashMap<>();    // channel account -> phone
    private int heartbeats;

    HJServerStandIn(String baseUrl) {
        this.baseUrl = baseUrl;
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + (i >> 10));
        }
        popups.put("login_before", GSON.toJson(List.of(pop(1, "公告", "服务器维护已完成"), pop(2, "新手礼包", "登录即可领取"))));
        popups.put("login_after", GSON.toJson(List.of(pop(3, "每日签到", "签到领取奖励"))));
        popups.put("gamein", GSON.toJson(List.of(pop(4, "限时活动", "活动进行中"))));
    }

    private Map<String, Object> pop(int id, String title, String content) {
        return map("id", id, "title", title, "content", content, "image_url", "", "link_url", baseUrl + "/activity/" + id);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/update/app.apk")) {
            serveUpdate(ex);
            return;
        }
        Map<String, String> p = SdkServers.form(SdkServers.body(ex));
        String answer;
        synchronized (this) {
            requests.add(new Request(path, p));
            Map<String, Object> a = answer(path, p);
            answer = a == null ? null : GSON.toJson(a);
        }
        System.out.println("HJ " + path + " " + p + " -> " + answer);
        SdkServers.send(ex, answer == null ? 404 : 200, answer == null ? "{}" : answer);
    }

    private Map<String, Object> answer(String path, Map<String, String> p) {
        String account = tokens.get(p.get("login_token"));
        String mobile = p.getOrDefault("mobile", "");
        switch (path) {
            case "/sdk/app_init":
                String preid = hex();
                preids.add(preid);
                return ok(map("preid", preid, "is_open_forum", "1", "need_update", String.valueOf(update),
                        "update_url", update > 0 ? baseUrl + "/update/app.apk" : "",
                        "afs_start", "1", "pop_windows", "1", "pop_activity", "1"));
            case "/sdk/login":
                if (!preids.contains(p.get("preid"))) return r(500011, "preid无效", null);
                if (loginClosed) return r(HJHttpResultCode.LOGIN_CLOSED, "登录维护中，请稍后再试", null);
                String cp = p.get("cp_login_token");
                if (cp == null || cp.isEmpty()) return r(1, "账号为空", null);
                String userId = userIds.computeIfAbsent(cp, a -> String.valueOf(10001 + userIds.size()));
                tokens.values().removeIf(cp::equals);
                String token = hex() + hex();
                tokens.put(token, cp);
                return ok(map("is_active", activation && !activated.contains(cp) ? "1" : "0", "login_token", token,
                        "user_info", map("user_id", userId, "login_ext", p.getOrDefault("login_ext", ""))));
            case "/sdk/active":
                if (account == null) return r(500023, "登录已失效", null);
                if (!activationCodes.contains(p.get("active_code"))) return r(1, "资格码错误", null);
                activated.add(account);
                return ok(null);
            case "/sdk/order":
                if (!preids.contains(p.get("preid"))) return r(500011, "preid无效", null);
                if (account == null) return r(500023, "登录已失效", null);
                if (payClosed) return r(HJHttpResultCode.PAY_CLOSED, "支付维护中，请稍后再试", null);
                if (realName) return r(500057, "请先完成实名认证后再支付", null);
                String orderId = "HJ" + System.currentTimeMillis() + (orderAmounts.size() + 1);
                String amount = p.getOrDefault("amount", "0");
                orderAmounts.put(orderId, amount);
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                return ok(map("hj_order_id", orderId, "cp_order_id", p.getOrDefault("game_order_id", ""), "time", time,
                        "sign", Integer.toHexString((orderId + amount + time).hashCode()), "extra", p.getOrDefault("pay_ext", "")));
            case "/callback/test/index":
                String kept = orderAmounts.get(p.get("hj_order_id"));
                return ok(map("paid", testPayPaid && kept != null && sameAmount(kept, p.get("amount")) ? 1 : 0));
            case "/app/sdk/pop_window":
            case "/app/sdk/pop_activity":
                return ok(JsonParser.parseString(popups.getOrDefault(p.getOrDefault("location", "gamein"), "[]")));
            case "/app/sdk/sms_list":
                return ok(List.of(map("code", "86", "name", "中国"), map("code", "852", "name", "中国香港"),
                        map("code", "886", "name", "中国台湾")));
            case "/app/sdk/send_token":
            case "/app/sdk/bind_mobile":
                if (account == null) return r(500023, "登录已失效", null);
                if (!mobile.matches("\\d+")) return r(500029, "手机号码格式错误", null);
                if (phones.containsKey(account)) return r(500037, "账号已绑定手机", null);
                if (phones.containsValue(mobile)) return r(500038, "手机号已绑定其他账号", null);
                long now = System.currentTimeMillis();
                if (path.endsWith("bind_mobile")) {
                    if (!p.getOrDefault("bind_token", "").equals(smsCodes.get(mobile))) return r(500033, "验证码错误", null);
                    smsCodes.remove(mobile);
                    phones.put(account, mobile);
                    return ok(null);
                }
                Long last = smsTimes.get(mobile);
                if (last != null && now - last < 60_000) return r(500030, "短信发送过于频繁", null);
                String code = String.format("%04d", random.nextInt(10000));
                smsCodes.put(mobile, code);
                smsTimes.put(mobile, now);
                System.out.println("SMS to " + mobile + ": " + code);
                return ok(null);
            case "/sdk/afs_start":
                if (afsOff) return r(500056, "在线打点已关闭", null);
                return ok(map("time", afsInterval, "need_report", 1));
            case "/sdk/active_report":
                if (afsOff) return r(500056, "在线打点已关闭", null);
                heartbeats++;
                return ok(null);
            default:
                return null;
        }
    }

    /** GET or HEAD of the update file; Range bytes=N- gets 206 (416 past the end) unless refused. */
    private void serveUpdate(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), range = ex.getRequestHeaders().getFirst("Range");
        synchronized (this) {
            requests.add(new Request("/update/app.apk", map("method", method, "range", range)));
        }
        Matcher m = RANGE.matcher(range == null ? "" : range);
        int from = m.matches() && !rangeRefused ? Integer.parseInt(m.group(1)) : -1;
        int status = from < 0 ? 200 : from < apk.length ? 206 : 416;
        int n = status == 416 ? 0 : apk.length - Math.max(from, 0);
        if (from >= 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + (n > 0 ? from + "-" + (apk.length - 1) : "*") + "/" + apk.length);
        }
        System.out.println("HJ " + method + " /update/app.apk Range " + range + " -> " + status + " " + n + " bytes");
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        boolean head = "HEAD".equals(method);
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(n));
        }
        ex.sendResponseHeaders(status, head || n == 0 ? -1 : n);
        if (!head && n > 0) {
            ex.getResponseBody().write(apk, apk.length - n, n);
        }
        ex.close();
    }

    private static boolean sameAmount(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private String hex() {
        return String.format("%016x", random.nextLong());
    }

    private static Set<String> codes(String... codes) {
        return Arrays.stream(codes).map(String::trim).filter(c -> !c.isEmpty()).collect(Collectors.toSet());
    }

    private static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            @SuppressWarnings("unchecked") V v = (V) kv[i + 1];
            m.put((String) kv[i], v);
        }
        return m;
    }

    private static Map<String, Object> r(int retCode, String retMsg, Object data) {
        return map("retCode", retCode, "retMsg", retMsg, "data", data);
    }

    private static Map<String, Object> ok(Object data) {
        return r(0, "success", data);
    }

    public synchronized void setUpdate(int needUpdate) { update = needUpdate; }
    public synchronized void setActivation(boolean on, String... acceptedCodes) {
        activation = on;
        if (acceptedCodes.length > 0) activationCodes = codes(acceptedCodes);
    }
    public synchronized void setLoginClosed(boolean closed) { loginClosed = closed; }
    public synchronized void setPayClosed(boolean closed) { payClosed = closed; }
    public synchronized void setRealNameNeeded(boolean needed) { realName = needed; }
    public synchronized void setAfsInterval(int seconds) { afsInterval = seconds; }
    public synchronized void setAfsOff(boolean off) { afsOff = off; }
    /** The popups answered for a location: a JSON list of {id, title, content, image_url, link_url}. */
    public synchronized void setPopups(String location, String json) { popups.put(location, json); }
    /** Range requests get 200 and the whole file. */
    public void setRangeRefused(boolean refused) { rangeRefused = refused; }
    /** Only a test's own call makes the test pay check answer paid. */
    public synchronized void setTestPayPaid(boolean paid) { testPayPaid = paid; }
    /** Forgets every preid issued (later requests with one get 500011). */
    public synchronized void expirePreids() { preids.clear(); }
    /** Forgets every login token issued (later orders with one get 500023). */
    public synchronized void expireLoginTokens() { tokens.clear(); }

    public synchronized List<Request> requests() { return new ArrayList<>(requests); }
    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }
    public synchronized int heartbeats() { return heartbeats; }
    public byte[] updateFile() { return apk.clone(); }
}
