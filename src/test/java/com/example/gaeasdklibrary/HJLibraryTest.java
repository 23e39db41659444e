/*
 * Exercises the HJWrapper singleton's game-facing calls after a launch, closed popups and a login
 * as alice. It checks the codes and messages Unity receives and the requests that servers.hj()
 * records. The after helper notes how long codes() is before its calls and returns only the newer
 * entries, so each assertion sees just what its own calls produced. The page helper invokes a page
 * call, takes the GaeaGameBBSActivity intent it started, builds that activity and checks its
 * WebView loaded the same URL. checkSign then rebuilds the MD5 sign from that URL's query. The BBS
 * and customer-service pages start no activity until a role has been submitted, which is why tests
 * call submitRole first.
 */
package com.example.gaeasdklibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.soltaza.wrapper.imp.HJWrapper;
import com.soltaza.wrapper.util.GaeaGameBBSActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HJ library calls on HJWrapper.getInstance(), after MainActivity started and a login. */
public class HJLibraryTest extends SdkTestBase {
    /**
     * Two distinct numbers: PHONE is bound to alice in eachSmsRetCodeMapped, and OTHER is then
     * tried for an account that already has a phone, before bob meets PHONE as bound elsewhere.
     */
    private static final String PHONE = "8613800000000", OTHER = "8613900000000";
    /**
     * Only roleName is filled in through %s; zone s1 and role r1 stay fixed, which is what the URL
     * patterns in forumCustomServiceAndFeedbackPages expect (roleId=r1, server_id=s1).
     */
    private static final String ROLE = "{\"zoneId\":\"s1\",\"zoneName\":\"One\",\"roleId\":\"r1\",\"roleName\":\"%s\"}";
    /**
     * Taken in loggedIn after the login, so every test starts from a logged-in wrapper.
     */
    private HJWrapper sdk;

    @Before
    public void loggedIn() throws Exception {
        launch();
        closePopups();
        login("alice");
        sdk = HJWrapper.getInstance();
    }

    /** Runs each call as the game would, waiting after each; the codes Unity got meanwhile. */
    private List<Integer> after(Runnable... calls) throws Exception {
        // Example: if codes() held [0, 1] and the calls then add 23, seen is 2 and the result is
        // [23].
        int seen = codes().size();
        for (Runnable call : calls) {
            call.run();
            // Settling after each call lets its answer arrive before the next call runs, so the
            // returned codes line up with the calls in order.
            settle();
        }
        return codes().subList(seen, codes().size());
    }

    private List<String> mobilesSent() {
        // Both SMS and bind requests are kept in request order, so the list pairs one mobile value
        // with each such call that reached the server.
        return servers.hj().requests().stream().filter(r -> r.path().matches("/app/sdk/(send_token|bind_mobile)"))
                .map(r -> r.params().get("mobile")).collect(Collectors.toList());
    }

    @Test
    public void phoneBinding() throws Exception {
        assertEquals(List.of(23), after(sdk::getAreaCodes));
        // The answer's data is a JSON array in string form; the server returns three areas with
        // code 86 first.
        JSONArray areas = new JSONArray(lastMessage().getString("data"));
        assertEquals(3, areas.length());
        assertEquals("86", areas.getJSONObject(0).getString("code"));
        // The leading '+' is stripped before sending, so the server stores the SMS code under
        // PHONE, and smsCode(PHONE) reads it back for the bind.
        assertEquals(List.of(25), after(() -> sdk.getVerificationCode("+" + PHONE)));
        String sms = servers.hj().smsCode(PHONE);
        assertEquals(List.of(31), after(() -> sdk.bindMobile(PHONE, sms)));
    }

    @Test
    public void activePopupsShowOneAfterAnother() throws Exception {
        // Two popups for the gamein location; the second shows only once the first is closed, and
        // none is left after it.
        servers.hj().setPopups("gamein", "[{\"id\":7,\"title\":\"A\",\"content\":\"a\"},{\"id\":8,\"title\":\"B\",\"content\":\"b\"}]");
        sdk.showActivePop("gamein");
        settle();
        assertTrue(UnityExample.describe(topDialog()).contains("A / a"));
        click("关闭");
        assertTrue(UnityExample.describe(topDialog()).contains("B / b"));
        click("关闭");
        assertNull(topDialog());
    }

    /** Calls the page, checks GaeaGameBBSActivity was started and loads the URL; the URL. */
    private String page(Consumer<Activity> call) throws Exception {
        // Any of sdk::hjBBS, sdk::hjCustomService or sdk::hjFeedback fits, since each takes the
        // test's activity.
        call.accept(activity);
        settle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GaeaGameBBSActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url_bbs");
        // setup() runs the activity through its start-up, so its WebView has loaded the URL from
        // the url_bbs extra before the check below.
        Activity shown = Robolectric.buildActivity(GaeaGameBBSActivity.class, started).setup().get();
        // The WebView id is resolved by name at runtime through getIdentifier.
        WebView web = shown.findViewById(shown.getResources().getIdentifier("wv_zixun", "id", shown.getPackageName()));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        return url;
    }

    private void submitRole(String roleName) throws Exception {
        activity.submitRoleData("loginRole", String.format(ROLE, roleName));
        settle();
        // Submitting loginRole can open a popup (PayExitAfsTest sees one), so it is closed before
        // page() or any dialog check.
        closePopups();
    }

    @Test
    public void forumCustomServiceAndFeedbackPages() throws Exception {
        submitRole("Hero");
        assertTrue(sdk.hasBBS());
        // The customer-service URL has a "#/" route before its query, which checkSign removes;
        // user_id 10001 in the feedback URL is alice's id.
        assertTrue(page(sdk::hjBBS).matches("https://forum\\.sdkvendor\\.example/forum/game-in\\?.*roleId=r1&.*sign=\\w{32}"));
        assertTrue(page(sdk::hjCustomService).matches("https://gkf\\.sdkvendor\\.example/#/game-in\\?.*server_id=s1&.*sign=\\w{32}"));
        assertTrue(page(sdk::hjFeedback).matches("https://kf\\.sdkvendor\\.example/index\\.php\\?r=ticket/before-game-ticket&.*user_id=10001&sign=\\w{32}"));
    }

    @Test
    public void pagesWaitForTheRole() throws Exception {
        sdk.hjBBS(activity);
        sdk.hjCustomService(activity);
        settle();
        // With no role submitted, neither call starts an activity, so nothing is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void antiAddictionAndRealNameAnswers() throws Exception {
        // Code -2 answers the anti-addiction query and 42 answers the real-name call, in call
        // order.
        assertEquals(List.of(-2, 42), after(() -> sdk.antiAddictionQuery(activity), () -> sdk.hjRealNameAuthenrication(activity)));
    }

    @Test
    public void plusRule() throws Exception {
        // Only a leading '+' strips them all; any other '+' goes as typed (and the stand-in refuses it).
        assertEquals(List.of(25, 27, 34), after(() -> sdk.getVerificationCode("+44+123"),
                () -> sdk.getVerificationCode("44+123"), () -> sdk.bindMobile("+44123", "x")));
        // mobilesSent only lists what reached the server, so the three values match the three
        // calls in order.
        assertEquals(List.of("44123", "44+123", "44123"), mobilesSent());
    }

    @Test
    public void eachSmsRetCodeMapped() throws Exception {
        // 500029, 500030, 500033, 500037 for alice; 31 binds PHONE, so alice then has a phone.
        assertEquals(List.of(27, 33, 25, 28, 34, 31, 29, 35), after(() -> sdk.getVerificationCode("12ab"),
                () -> sdk.bindMobile("12ab", "1"), () -> sdk.getVerificationCode(PHONE), () -> sdk.getVerificationCode(PHONE),
                () -> sdk.bindMobile(PHONE, "x"), () -> sdk.bindMobile(PHONE, servers.hj().smsCode(PHONE)),
                () -> sdk.getVerificationCode(OTHER), () -> sdk.bindMobile(OTHER, "1")));
        activity.logout();
        settle();
        login("bob");
        // bob is new on this device and gets the agreement dialog, which must be accepted before
        // he is logged in.
        click("同意");
        // 500038: PHONE is bound to another account; any other retCode: 26 and 32.
        assertEquals(List.of(30, 36), after(() -> sdk.getVerificationCode(PHONE), () -> sdk.bindMobile(PHONE, "1")));
        // Expiring the login tokens is how this test reaches the fallback branch of both calls.
        servers.hj().expireLoginTokens();
        assertEquals(List.of(26, 32), after(() -> sdk.getVerificationCode(OTHER), () -> sdk.bindMobile(OTHER, "1")));
    }

    @Test
    public void signedQueryVerifiesWithTheConfigKeys() throws Exception {
        JSONObject config;
        // Keys and ids come from the app's own hj_config.json asset, the same file the SDK signs
        // with.
        try (InputStream in = activity.getAssets().open("hj_config.json")) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The space, '&', '=', '+' and non-ASCII characters check that the sign is taken over
        // decoded values and that the name comes back unchanged.
        String name = "勇者 & Co=1+";
        submitRole(name);
        // The BBS and customer-service pages use different keys and different parameter names
        // (roleName/gameId against role/gameid).
        Map<String, String> bbs = checkSign(page(sdk::hjBBS), config.getString("hj_bbs_key"));
        assertEquals(name, bbs.get("roleName"));
        assertEquals(config.getString("hj_bbs_id"), bbs.get("gameId"));
        Map<String, String> kf = checkSign(page(sdk::hjCustomService), config.getString("hj_custom_key"));
        assertEquals(name, kf.get("role"));
        assertEquals(config.getString("hj_custom_id"), kf.get("gameid"));
    }

    /** Recomputes the sign from the URL's params: MD5 of "k=v&..." sorted by key, then the key. */
    private static Map<String, String> checkSign(String url, String key) throws Exception {
        Uri uri = Uri.parse(url.replace("#/", ""));
        // TreeMap keeps the keys in String order, which gives the sorted order the sign is built
        // in; getQueryParameter yields decoded values.
        Map<String, String> params = new TreeMap<>();
        for (String name : uri.getQueryParameterNames()) params.put(name, uri.getQueryParameter(name));
        // sign is taken out before joining, since it is not part of its own input.
        String sign = params.remove("sign");
        List<String> pairs = new ArrayList<>();
        params.forEach((k, v) -> pairs.add(k + "=" + v));
        // Example: params {b=2, a=1} with key K hash the string "a=1&b=2K".
        byte[] md5 = MessageDigest.getInstance("MD5").digest((String.join("&", pairs) + key).getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the digest as positive, and %032x pads leading zeros, so
        // a digest starting with 0x0f still gives 32 hex characters.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
        return params;
    }
}
