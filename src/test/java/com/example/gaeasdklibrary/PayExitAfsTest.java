/*
 * Tests MainActivity's pay, exit, role submission, heartbeat (AFS), toast and user-center calls,
 * checking Unity messages and the requests servers.hj() records. Most tests begin with loggedIn,
 * which launches, clears the popups and logs alice in. A pay is checked for init, then login, then
 * amount before any request reaches /sdk/order, and the server's order answers decide what
 * follows. The heartbeat tests run on real time: await and idle keep calling settle in a loop
 * because the beats come from their own timer.
 */
package com.example.gaeasdklibrary;

import android.os.Looper;

import com.google.gson.Gson;
import com.soltaza.HJApi;
import com.soltaza.wrapper.imp.HJWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Pay, exit, role data, AFS, toast and user center, started from MainActivity. */
public class PayExitAfsTest extends SdkTestBase {

    private static String pay(String amount) {
        // Only moneyAmount changes, and it goes into the JSON as a bare number.
        return "{\"moneyAmount\":" + amount + ",\"productId\":\"p1\",\"productName\":\"Gem\",\"gameOrder\":\"g1\","
                + "\"currency\":\"CNY\",\"roleId\":\"r1\",\"serverId\":\"s1\",\"roleLevel\":\"5\"}";
    }

    private void loggedIn() throws Exception {
        launch();
        closePopups();
        login("alice");
    }

    private void pay(String amount, int code, String msg) throws Exception {
        activity.pay(pay(amount));
        settle();
        // The result is read from the latest Unity message once the call has settled.
        assertEquals(code, lastMessage().getInt("code"));
        assertEquals(msg, lastMessage().getString("msg"));
    }

    private long count(String path) {
        return servers.hj().requests().stream().filter(r -> r.path().equals(path)).count();
    }

    private Map<String, String> last(String path) {
        // reduce keeps the last matching request; get throws if there was none.
        return servers.hj().requests().stream().filter(r -> r.path().equals(path)).reduce((a, b) -> b).get().params();
    }

    private void await(BooleanSupplier done) throws Exception {
        // Waits at most 15 seconds of real time, settling between checks.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle();
        }
    }

    /** Lets real time pass with the SDK running (the heartbeats run on their own timer). */
    private void idle(long millis) throws Exception {
        // Unlike the looper's idleFor, which only moves the looper clock, this lets real time pass
        // so the heartbeat timer can fire.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) settle();
    }

    private void dialogShows(String text) {
        assertTrue(UnityExample.describe(topDialog()), UnityExample.describe(topDialog()).contains(text));
    }

    @Test
    public void payOrdersRoundedAmountThenTheTestPayCheckDecides() throws Exception {
        loggedIn();
        // 6.456 is ordered as 6.46. Without a paid test order the answer is 11; once
        // setTestPayPaid is on it is 10, and orderID matches the hj_order_id sent to
        // /callback/test/index.
        pay("6.456", 11, "购买失败");
        assertEquals("6.46", last("/sdk/order").get("amount"));
        JSONObject order = new JSONObject(lastMessage().getString("data"));
        assertEquals(6.46, order.getDouble("amount"), 0);
        assertEquals("g1", order.getString("cpOrderId"));
        servers.hj().setTestPayPaid(true);
        pay("6.456", 10, "购买成功");
        order = new JSONObject(lastMessage().getString("data"));
        assertEquals(last("/callback/test/index").get("hj_order_id"), order.getString("orderID"));
    }

    @Test
    public void payWhileAnOrderLoadsKeepsThatOrder() throws Exception {
        loggedIn();
        activity.pay(pay("6.456"));
        long end = System.currentTimeMillis() + 15000;
        // Main-looper tasks run one at a time until the first order is loading, so the second pay
        // comes in mid-request; sleeping 5 ms when idle lets background work post its next task.
        while (!HJApi.IsLoading()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        activity.pay(pay("1"));
        // The second pay is answered at once, and the result that follows still carries the first
        // order's 6.46, not 1.
        assertEquals("正在购买", lastMessage().getString("msg"));
        settle();
        assertEquals(11, lastMessage().getInt("code"));
        assertEquals(6.46, new JSONObject(lastMessage().getString("data")).getDouble("amount"), 0);
    }

    @Test
    public void payChecksInitThenLoginThenAmount() throws Exception {
        System.setProperty("hj.server", "http://127.0.0.1:1");
        launch();
        assertEquals(-1, lastMessage().getInt("code"));
        pay("6.456", -2, "购买失败");
        System.setProperty("hj.server", servers.hjBaseUrl());
        // The 3-second init retry runs against the working server and sends 0.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        settle();
        assertEquals(0, lastMessage().getInt("code"));
        pay("0", -2, "您还没有登录，请先登录");
        closePopups();
        login("alice");
        pay("0", -2, "购买失败");
        // None of the refused pays reached /sdk/order.
        assertEquals(0, count("/sdk/order"));
    }

    @Test
    public void orderAnswersOfTheServer() throws Exception {
        loggedIn();
        int sent = codes().size();
        servers.hj().setPayClosed(true);
        activity.pay(pay("1"));
        settle();
        // Closed pay and the real-name requirement each show a dialog and send Unity no code, as
        // the unchanged count shows.
        dialogShows("支付维护中");
        click("确定");
        servers.hj().setPayClosed(false);
        servers.hj().setRealNameNeeded(true);
        activity.pay(pay("1"));
        settle();
        dialogShows("请先完成实名认证后再支付");
        click("确定");
        assertEquals(sent, codes().size());
        servers.hj().setRealNameNeeded(false);
        servers.hj().expireLoginTokens();
        activity.pay(pay("1"));
        settle();
        // Expired login tokens make pay send 4, and expired preids make it send 43.
        assertEquals(4, lastMessage().getInt("code"));
        servers.hj().expirePreids();
        activity.pay(pay("1"));
        settle();
        assertEquals(43, lastMessage().getInt("code"));
    }

    @Test
    public void loginRoleBringsLoginAfterPopupAndNamesThePayServer() throws Exception {
        loggedIn();
        activity.submitRoleData("loginRole", "{\"zoneId\":\"s1\",\"zoneName\":\"One\",\"roleId\":\"r1\",\"roleName\":\"Hero\"}");
        settle();
        // loginRole asks for the login_after popup, and its zoneName becomes serverName in
        // mHjPayInfo for the next pay; Gson serialization is how the field is read.
        assertEquals("login_after", last("/app/sdk/pop_window").get("location"));
        dialogShows("每日签到");
        activity.pay(pay("1"));
        settle();
        assertTrue(new Gson().toJson(HJWrapper.getInstance().mHjPayInfo).contains("\"serverName\":\"One\""));
    }

    @Test
    public void exitDialogFromTheCallAndTheBackKey() throws Exception {
        launch();
        closePopups();
        activity.hjExitGame();
        settle();
        click("退出游戏");
        // 退出游戏 in the hjExitGame dialog sends 7; the back key opens a confirm dialog whose 返回游戏
        // sends 9 and leaves the activity running.
        assertEquals(7, lastMessage().getInt("code"));
        UnityExample.back(activity);
        settle();
        dialogShows("确定要退出游戏吗？");
        click("返回游戏");
        assertEquals(9, lastMessage().getInt("code"));
        assertFalse(activity.isFinishing());
        try {
            activity.sysExiyGame();
            fail("no exit");
        } catch (ExitCalled expected) {
        }
    }

    @Test
    public void afsBeatsAtTheServersIntervalPausesResumesAndStops() throws Exception {
        loggedIn();
        servers.hj().setAfsInterval(1);
        long start = System.currentTimeMillis();
        activity.afsStart("{\"a\":1}");
        await(() -> servers.hj().heartbeats() >= 2);
        int beats = servers.hj().heartbeats();
        // Example: two beats need at least 2000 ms since afsStart, so beats come no faster than
        // the 1-second interval.
        assertTrue(beats * 1000L <= System.currentTimeMillis() - start);
        assertEquals("{\"a\":1}", last("/sdk/afs_start").get("afs_ext"));
        // Pausing and stopping the activity must halt the beats, and restarting and resuming must
        // bring them back.
        controller.pause().stop();
        long paused = assertNoMoreBeats();
        controller.restart().resume();
        await(() -> count("/sdk/active_report") > paused);
        // With AFS switched off on the server, one more report comes and then the beats stop.
        servers.hj().setAfsOff(true);
        long before = count("/sdk/active_report");
        await(() -> count("/sdk/active_report") > before);
        assertNoMoreBeats();
    }

    @Test
    public void afsEndsWithTheSessionOnLogout() throws Exception {
        loggedIn();
        servers.hj().setAfsInterval(1);
        activity.afsStart("{\"a\":1}");
        await(() -> servers.hj().heartbeats() >= 1);
        activity.logout();
        // Logout stops the heartbeats and sends 4.
        assertNoMoreBeats();
        assertEquals(4, lastMessage().getInt("code"));
    }

    /** No heartbeat comes for 2.5 intervals once the SDK is quiet; the count so far. */
    private long assertNoMoreBeats() throws Exception {
        // Settling first counts any beat already under way before the snapshot; 2500 ms is 2.5 of
        // the 1-second intervals.
        settle();
        long beats = count("/sdk/active_report");
        idle(2500);
        assertEquals(beats, count("/sdk/active_report"));
        return beats;
    }

    @Test
    public void toastAndNoUserCenter() throws Exception {
        launch();
        activity.ShowToast("hi");
        settle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // Toast text reaches the platform toast, and hasGAEAUserCenter reports false.
        assertFalse(activity.hasGAEAUserCenter());
    }
}
