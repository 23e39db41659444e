/*
 * Robolectric tests of the GATA SDK. Each SDK call is made from a separate thread named UnityMain
 * through unity(), and the tests then read the reports the SDK sent to the collector in
 * servers.gata(). await blocks for up to 10 s for a report of one type, all lists every report of
 * a type collected so far in arrival order, and one insists on exactly one. Tests call settle()
 * before counting with all or one. Each test starts the activity with launch() before calling the
 * SDK, except where it checks a call made before initialization.
 */
package com.example.gaeasdklibrary;

import android.Manifest;
import android.provider.Settings;

import com.example.standin.GATACollector;
import com.example.standin.SdkServers;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.quadatix.android.gatasdkbase.GATAAgent;
import com.quadatix.android.gatasdkbase.util.GATAStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * GATA: init and lifecycle reports, account and role, events, device identity and the library
 * calls, called from a thread of Unity's own as the engine calls them.
 */
public class GATATest extends SdkTestBase {

    /**
     * Like Runnable but allowed to throw, so SDK calls with checked exceptions fit in lambdas.
     */
    interface Call {
        void run() throws Exception;
    }

    private static void unity(Call call) throws Exception {
        // The FutureTask captures the call's outcome so the test thread can wait for it.
        FutureTask<Void> task = new FutureTask<>(() -> {
            call.run();
            return null;
        });
        new Thread(task, "UnityMain").start();
        try {
            // A call that takes longer than 10 s fails the test with TimeoutException.
            task.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Unwrapping rethrows the call's own exception, so assertThrows sees the SDK's
            // exception type and message.
            throw (Exception) e.getCause();
        }
    }

    private static String thrown(Class<? extends Exception> type, Call call) {
        return assertThrows(type, () -> unity(call)).getMessage();
    }

    private static JSONObject await(GATACollector collector, String type) throws Exception {
        GATACollector.Report r = collector.await(type, 10000);
        // A report that never arrives fails with "no <type> report" instead of giving a null body.
        assertNotNull("no " + type + " report", r);
        return new JSONObject(r.body());
    }

    private JSONObject await(String type) throws Exception {
        return await(servers.gata(), type);
    }

    private List<JSONObject> all(String type) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (GATACollector.Report r : servers.gata().reports()) {
            if (r.type().equals(type)) out.add(new JSONObject(r.body()));
        }
        return out;
    }

    /** The only report of the type, once the SDK is quiet. */
    private JSONObject one(String type) throws Exception {
        List<JSONObject> found = all(type);
        assertEquals(type, 1, found.size());
        return found.get(0);
    }

    @Test
    public void initReportsLaunchThenActivationAndNoCallBeforeIt() throws Exception {
        assertEquals("No initialization method is called", thrown(RuntimeException.class, () -> GATAAgent.gaeaLogin("g1")));
        launch();
        JSONObject startup = await("startup");
        assertEquals("10001", startup.getString("app_id"));
        assertEquals("test", startup.getString("channel"));
        assertEquals("1.0", startup.getString("version_name"));
        await("activate");
        List<String> types = new ArrayList<>();
        servers.gata().reports().forEach(r -> types.add(r.type()));
        // startup must come before activate in the collected order; the awaits above make sure
        // both indexes exist.
        assertTrue(types.toString(), types.indexOf("startup") < types.indexOf("activate"));
    }

    @Test
    public void accountAndRoleCallsReportTheirValues() throws Exception {
        launch();
        unity(() -> activity.gaeaLogin("g1"));
        unity(() -> activity.roleCreate("a1", "s1"));
        unity(() -> activity.roleLogin("a1", "s1", 5));
        unity(() -> activity.setLevel(6));
        unity(() -> activity.roleLogout());
        // An empty id is rejected as if it were null, and after this failure one() below still
        // finds a single gaea_login.
        assertEquals("gaeaId is null", thrown(NullPointerException.class, () -> activity.gaeaLogin("")));
        await("role_logout");
        settle();
        assertEquals("g1", one("gaea_login").getString("gaea_id"));
        JSONObject created = one("role_create");
        assertEquals(Arrays.asList("a1", "s1"), Arrays.asList(created.getString("account"), created.getString("server")));
        JSONObject login = one("role_login");
        assertEquals(Arrays.asList("a1", "s1", 5), Arrays.asList(login.get("account"), login.get("server"), login.get("level")));
        assertEquals(6, one("role_level").getInt("level"));
        JSONObject logout = one("role_logout");
        // The logout carries level 6 from setLevel, not the 5 given to roleLogin.
        assertEquals(Arrays.asList("a1", 6), Arrays.asList(logout.get("account"), logout.get("level")));
    }

    @Test
    public void eventsCarryNameParamsOrValue() throws Exception {
        launch();
        unity(() -> activity.setEvent("open"));
        unity(() -> activity.setEvent("buy", true, "{\"item\":\"sword\"}"));
        unity(() -> activity.setEvent("lv", false, "7"));
        // An empty value is refused, so only the three calls above produce events.
        assertEquals("value is null", thrown(NullPointerException.class, () -> activity.setEvent("lv", false, "")));
        settle();
        List<JSONObject> events = all("event");
        assertEquals(3, events.size());
        assertEquals("open", events.get(0).getString("event_id"));
        assertEquals("buy", events.get(1).getString("event_id"));
        // The params string is sent as a parsed object, while the value "7" stays a string.
        assertEquals("sword", events.get(1).getJSONObject("params").getString("item"));
        assertEquals("lv", events.get(2).getString("event_id"));
        assertEquals("7", events.get(2).getString("value"));
    }

    private JSONObject deviceIdentity() throws Exception {
        // A one-element array carries the result out of the lambda, which cannot assign to a
        // local.
        String[] out = new String[1];
        unity(() -> out[0] = activity.getDeviceIdentity());
        return new JSONObject(out[0]);
    }

    @Test
    public void deviceIdentityHasFourKeysAndTheAdId() throws Exception {
        launch();
        JSONObject id = deviceIdentity();
        assertEquals(4, id.length());
        JSONObject startup = await("startup");
        // The same device id appears in getDeviceIdentity and in the startup report.
        assertEquals(startup.getString("device_id"), id.getString("deviceId"));
        assertFalse(id.getString("deviceId").isEmpty());
        String adId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        // deviceId2 is the advertising id from Play services, which the startup report also
        // carries as device.ad_id.
        assertEquals(adId, id.getString("deviceId2"));
        assertEquals(adId, startup.getJSONObject("device").getString("ad_id"));
        assertEquals("test", id.getString("channel"));
    }

    @Test
    public void androidIdSwitchFallsBackToTheStoredId() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        launch();
        assertEquals("a1b2c3d4e5f60718", deviceIdentity().getString("deviceId"));
        unity(() -> GATAAgent.setCollectAndroidID(false));
        // With Android id collection switched off, deviceId falls back to the stored UUID, which
        // differs from the Android id set above.
        assertEquals(GATAStorage.getUuid(activity), deviceIdentity().getString("deviceId"));
        assertNotEquals("a1b2c3d4e5f60718", GATAStorage.getUuid(activity));
    }

    @Test
    public void deviceInfoSwitchDropsAndBringsBackTheDeviceBlock() throws Exception {
        launch();
        unity(() -> GATAAgent.setCollectDeviceInfo(false));
        unity(() -> GATAAgent.setEvent("off"));
        unity(() -> GATAAgent.setCollectDeviceInfo(true));
        unity(() -> GATAAgent.setEvent("on"));
        settle();
        List<JSONObject> events = all("event");
        // The first event, sent while collection was off, has no device block; the second has it
        // again, with Robolectric's model.
        assertFalse(events.get(0).has("device"));
        assertEquals("robolectric", events.get(1).getJSONObject("device").getString("model"));
    }

    @Test
    public void locationOnlyWhenAllowed() throws Exception {
        // The permission and a last position are set before launch so the SDK can read them once
        // location is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        UnityExample.location(RuntimeEnvironment.getApplication(), 31.23, 121.47);
        launch();
        unity(() -> GATAAgent.setEvent("noloc"));
        unity(() -> GATAAgent.setCanLocation(true));
        unity(() -> GATAAgent.roleLogin("a1", "s1", 5));
        unity(() -> GATAAgent.setEvent("withloc"));
        settle();
        List<JSONObject> events = all("event");
        // Before setCanLocation(true) no location is sent, even with the permission granted.
        assertFalse(events.get(0).has("location"));
        JSONObject location = events.get(1).getJSONObject("location");
        assertEquals(31.23, location.getDouble("lat"), 1e-9);
        assertEquals(121.47, location.getDouble("lng"), 1e-9);
    }

    @Test
    public void networkCheckReportsWhatAnswered() throws Exception {
        launch();
        String up = "127.0.0.1:" + servers.port();
        // The first address is the test server's own port; port 1 on loopback is expected to
        // refuse.
        unity(() -> GATAAgent.checkNetworkStatus(Arrays.asList(up, "127.0.0.1:1")));
        JSONArray results = await("network").getJSONArray("results");
        // Results keep the order in which the addresses were given.
        assertEquals(up, results.getJSONObject(0).getString("address"));
        assertTrue(results.getJSONObject(0).getBoolean("reachable"));
        assertEquals("127.0.0.1:1", results.getJSONObject(1).getString("address"));
        assertFalse(results.getJSONObject(1).getBoolean("reachable"));
    }

    @Test
    public void pushTokenOnceAndReceiptToTheStoredHost() throws Exception {
        launch();
        unity(() -> GATAAgent.registDeviceToken("tok"));
        // The same token registered twice gives a single push_token report.
        unity(() -> GATAAgent.registDeviceToken("tok"));
        unity(() -> GATAAgent.openPushMessage("{\"id\":\"m1\"}"));
        assertEquals("m1", await("push_open").getJSONObject("message").getString("id"));
        settle();
        assertEquals("tok", one("push_token").getString("token"));
        SdkServers other = SdkServers.start(0);
        try {
            // Saving another server's base URL under GATA_CHINA redirects the receipt: it reaches
            // the second server, and none reaches the first.
            GATAStorage.saveEndpoint(activity, other.gataBaseUrl(), "GATA_CHINA");
            unity(() -> GATAAgent.receivePushMessage("{\"id\":\"m2\"}"));
            assertEquals("m2", await(other.gata(), "push_receive").getJSONObject("message").getString("id"));
            assertTrue(all("push_receive").isEmpty());
        } finally {
            other.stop();
        }
    }

    @Test
    public void endEventReportsTheTimeSinceBegin() throws Exception {
        launch();
        long t0 = System.currentTimeMillis();
        unity(() -> GATAAgent.beginEvent("t1"));
        long t1 = System.currentTimeMillis();
        settle();
        HashMap<String, String> params = new HashMap<>(Collections.singletonMap("k", "v"));
        long t2 = System.currentTimeMillis();
        unity(() -> GATAAgent.endEvent("t1", params));
        long t3 = System.currentTimeMillis();
        JSONObject d = await("event_duration");
        assertEquals("t1", d.getString("event_id"));
        assertEquals("v", d.getJSONObject("params").getString("k"));
        long ms = d.getLong("duration");
        // begin ran somewhere in [t0, t1] and end in [t2, t3], so the duration lies between t2 -
        // t1 and t3 - t0; e.g. t0=0, t1=5, t2=100, t3=104 allows 95 to 104 ms.
        assertTrue(ms + " ms", ms >= t2 - t1 && ms <= t3 - t0);
    }

    @Test
    public void lifecycleReportsActivationOnceAndRoleLogoutOnDestroy() throws Exception {
        launch();
        await("activate");
        controller.pause().stop();
        await("background");
        controller.restart().resume();
        settle();
        // There are two foreground reports, one at launch and one after restart, yet activation is
        // reported only once.
        assertEquals(2, all("foreground").size());
        one("activate");
        unity(() -> activity.roleLogin("a1", "s1", 5));
        controller.pause().stop().destroy();
        // Destroying the activity while a role is logged in reports that role's logout.
        assertEquals("a1", await("role_logout").getString("account"));
    }

    @Test
    public void crashIsReportedAndHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = Collections.synchronizedList(new ArrayList<>());
        // Installed before launch so it is already the default handler when the SDK starts; the
        // test then checks whether the crash is passed on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            launch();
            unity(() -> GATAAgent.setError("u1"));
            RuntimeException boom = new RuntimeException("boom");
            Thread crashing = new Thread(() -> {
                throw boom;
            });
            crashing.start();
            crashing.join(10000);
            JSONObject crash = await("crash");
            // The crash report carries the uuid set through setError.
            assertEquals("u1", crash.getString("uuid"));
            assertTrue(crash.getString("message").contains("boom"));
            // The very same exception object reaches the earlier handler exactly once.
            assertEquals(Collections.singletonList(boom), handedOn);
        } finally {
            // Restoring the earlier handler keeps this test's recorder out of the other tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
