/*
 * Drives MainActivity's account flows through the login dialog, reading results from the codes
 * sent to Unity, the latest Unity message and the requests logged by servers.hj(). Tests type an
 * account name into the top dialog and confirm with the platform OK label; alice comes back as
 * user 10001 and bob as 10002. After switchAccount the same account logs in without the agreement
 * links. A login as bob after logout brings the agreement dialog, whose links open
 * GaeaGameBBSActivity with isAgreement set. Server switches set before start() or the login
 * control activation, closed login, empty answers and expired preids.
 */
package com.example.gaeasdklibrary;

import android.content.Intent;
import android.os.Looper;

import com.example.standin.HJServerStandIn;
import com.soltaza.wrapper.imp.HJWrapper;
import com.soltaza.wrapper.util.GaeaGameBBSActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Login through the account dialog, activation, privacy agreement, switch account, logout. */
public class LoginTest extends SdkTestBase {

    private void start() throws Exception {
        launch();
        closePopups();
    }

    private JSONObject user() throws Exception {
        return new JSONObject(lastMessage().getString("data"));
    }

    private String top() {
        // An empty string when no dialog is open lets contains checks fail with a message instead
        // of a NullPointerException.
        return topDialog() == null ? "" : UnityExample.describe(topDialog());
    }

    private void ok() throws Exception {
        // The label comes from android.R.string.ok, so the click matches the platform's text for
        // OK.
        click(activity.getString(android.R.string.ok));
    }

    private long activeRequests() {
        // Only /sdk/active requests count, so this tells whether an activation code reached the
        // server.
        return servers.hj().requests().stream().filter(r -> r.path().equals("/sdk/active")).count();
    }

    @Test
    public void loginThroughMainActivity() throws Exception {
        start();
        activity.login();
        settle();
        assertTrue(top(), top().contains("请输入账号"));
        type("alice");
        ok();
        // Code 0 is from init and 1 from the login.
        assertEquals(List.of(0, 1), codes());
        assertEquals("10001", user().getString("user_id"));
        assertTrue(user().getString("login_token").matches("[0-9a-f]{32}"));
        // The last request carries the typed name as cp_login_token.
        assertEquals("alice", servers.hj().requests().get(servers.hj().requests().size() - 1).params().get("cp_login_token"));
    }

    @Test
    public void activationCodes() throws Exception {
        // Activation is on with abcd as the valid code. The code abc is refused before any request
        // is sent, abce reaches the server and is refused, and abcd logs in.
        servers.hj().setActivation(true, "abcd");
        start();
        login("alice");
        type("abc");
        ok();
        assertEquals(0, activeRequests());
        assertEquals("您输入的资格码无效", ShadowToast.getTextOfLatestToast());
        assertTrue(top(), top().contains("请输入您的资格码"));
        type("abce");
        ok();
        assertEquals(1, activeRequests());
        assertEquals("资格码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(top(), top().contains("请输入您的资格码"));
        type("abcd");
        ok();
        assertEquals(List.of(0, 1), codes());
        List<HJServerStandIn.Request> sent = servers.hj().requests();
        // The login_token sent with the activation request equals the one handed to Unity.
        assertEquals(sent.get(sent.size() - 1).params().get("login_token"), user().getString("login_token"));
    }

    @Test
    public void accountsOnOneDevice() throws Exception {
        start();
        login("alice");
        activity.switchAccount();
        settle();
        // switchAccount sends 4 and reopens the account dialog.
        assertEquals(List.of(0, 1, 4), codes());
        assertTrue(top(), top().contains("请输入账号"));
        type("alice");
        ok();
        assertFalse(top(), top().contains("《用户协议》"));
        assertEquals(List.of(0, 1, 4, 1), codes());

        activity.logout();
        settle();
        activity.pay("{\"moneyAmount\":6,\"productId\":\"p1\",\"gameOrder\":\"g1\"}");
        settle();
        assertEquals(4, codes().get(4).intValue());
        // After logout, pay answers -2 with the not-logged-in message.
        assertEquals(-2, lastMessage().getInt("code"));
        assertEquals("您还没有登录，请先登录", lastMessage().getString("msg"));

        login("bob");
        assertEquals(6, codes().size());
        String[] urls = {HJWrapper.getInstance().mHJInitInfo.getAgreement_url1(), HJWrapper.getInstance().mHJInitInfo.getAgreement_url2()};
        String[] links = {"《用户协议》", "《隐私政策》"};
        // Each link click starts one page activity, taken off the queue before the next click,
        // with the matching agreement URL from mHJInitInfo.
        for (int i = 0; i < 2; i++) {
            click(links[i]);
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(GaeaGameBBSActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("url_bbs"));
            assertTrue(page.getBooleanExtra("isAgreement", false));
        }
        click("同意");
        assertEquals(1, lastMessage().getInt("code"));
        assertEquals("10002", user().getString("user_id"));

        activity.logout();
        settle();
        login("alice");
        // Refusing the agreement brings a choice whose 退出 ends the process, and ExitCalled stands
        // for that; code 4 is the last message.
        click("拒绝");
        try {
            click("退出");
            fail("no exit");
        } catch (ExitCalled expected) {
        }
        assertEquals(4, lastMessage().getInt("code"));
    }

    @Test
    public void loginClosed() throws Exception {
        servers.hj().setLoginClosed(true);
        start();
        login("alice");
        // Closed login shows a dialog with title and message and sends 2; after 确定 the account
        // dialog can still be opened.
        assertTrue(top(), top().contains("登录已关闭 登录维护中，请稍后再试"));
        assertEquals(List.of(0, 2), codes());
        click("确定");
        activity.login();
        settle();
        assertTrue(top(), top().contains("请输入账号"));
    }

    @Test
    public void successWithoutUserDataFails() throws Exception {
        start();
        // The empty answer is set after start(), so init succeeded; only the login gets retCode 0
        // without user data, and it sends 2.
        System.setProperty("hj.server", answering("{\"retCode\":0}"));
        login("alice");
        assertEquals(List.of(0, 2), codes());
    }

    @Test
    public void beforeInitThenExpiredPreid() throws Exception {
        // Port 1 is unreachable, so init sends -1 and a login before init sends 2.
        System.setProperty("hj.server", "http://127.0.0.1:1");
        launch();
        activity.login();
        settle();
        assertEquals(List.of(-1, 2), codes());
        System.setProperty("hj.server", servers.hjBaseUrl());
        // The 3-second retry then inits against the working server; the expired preid makes the
        // next login send 43.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        settle();
        closePopups();
        servers.hj().expirePreids();
        login("alice");
        assertEquals(List.of(-1, 2, 0, 43), codes());
    }
}
