/*
 * Gives each Robolectric test a fresh SDK, local servers and helpers for driving the app the way
 * Unity would. startServers runs before each test: it arms the exit trap, resets the SDK's static
 * state by reflection, clears recorded Unity messages, starts the local servers on a free port and
 * sets the hj.server and gata.server properties to them. A test then calls launch, and after that
 * uses the dialog, click and message helpers. Each helper that acts on the app calls settle to
 * wait for the SDK. stopServers undoes the per-test parts afterwards.
 */
package com.example.gaeasdklibrary;

import android.app.Dialog;

import com.example.standin.SdkServers;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Starts the stand-in servers, points the SDK at them and starts MainActivity as Unity does.
 * Robolectric keeps the SDK's static state between tests, so each test begins with the SDK's
 * singletons and flags as a fresh process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServers servers;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /**
     * Servers made by answering(String); they are kept here so stopServers can stop them. JUnit
     * makes a new instance for each test, so this list starts empty each time.
     */
    private final List<HttpServer> answering = new ArrayList<>();

    /** While a test runs, System.exit throws this instead of ending the test JVM. */
    public static class ExitCalled extends SecurityException {
        ExitCalled(int status) {
            super("System.exit(" + status + ")");
        }
    }

    /**
     * Written on the test thread and read in checkExit on whatever thread calls System.exit, hence
     * volatile. It is true only between startServers and stopServers, so an exit outside a test
     * still ends the JVM.
     */
    private static volatile boolean trapExit;

    static {
        // The empty checkPermission allows every other permission, so exit is the only thing this
        // manager changes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops System.exit from ending the JVM; the exception travels up
                // the caller's stack instead.
                if (trapExit) throw new ExitCalled(status);
            }
        });
    }

    @Before
    public void startServers() throws Exception {
        trapExit = true;
        // Runs before any SDK code starts in this test, so the init that launch triggers meets the
        // reset state.
        resetSdkState();
        UnityPlayer.clear();
        // Port 0 picks a free port. The two properties below contain that port, so they can only
        // be set after start.
        servers = SdkServers.start(0);
        System.setProperty("hj.server", servers.hjBaseUrl());
        System.setProperty("gata.server", servers.gataBaseUrl());
    }

    @After
    public void stopServers() {
        // Disarmed first, so an exit during shutdown is not turned into an exception.
        trapExit = false;
        servers.stop();
        answering.forEach(s -> s.stop(0));
    }

    /** A server on this machine that gives every request this answer; its base URL. */
    protected String answering(String body) throws IOException {
        // Port 0 picks a free port and a backlog of 0 uses the system default. The "/" context
        // matches every path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For an empty body the length is 0, which HttpServer treats as chunked encoding with
            // no data.
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        answering.add(server);
        // The URL has no trailing slash; callers append their own path.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts MainActivity (onCreate runs hjInit and gataInit) and waits until the SDK is quiet. */
    protected MainActivity launch() throws Exception {
        // setup() takes the activity through create, start and resume until it is visible, so its
        // onCreate has already run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    protected void settle() throws InterruptedException {
        UnityExample.settle(servers);
    }

    /** The codes Unity got, in order. */
    protected List<Integer> codes() {
        // optInt gives 0 for a message with no numeric code. A message that is not JSON fails in
        // message().
        return UnityPlayer.messages().stream().map(m -> message(m).optInt("code")).collect(Collectors.toList());
    }

    protected JSONObject lastMessage() {
        List<UnityPlayer.Message> all = UnityPlayer.messages();
        // With no messages this calls get(-1) and throws IndexOutOfBoundsException.
        return message(all.get(all.size() - 1));
    }

    private static JSONObject message(UnityPlayer.Message m) {
        try {
            return new JSONObject(m.msg());
        } catch (Exception e) {
            // Carries the raw text so that a failing test shows what Unity actually received.
            throw new AssertionError(m.msg(), e);
        }
    }

    /** The dialog on top, or null when none shows. */
    protected static Dialog topDialog() {
        // The shown list can still hold dialogs that were dismissed, so it is walked from the
        // newest and the first one still showing wins.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    protected void click(String text) throws Exception {
        // Clicks inside the top dialog if one shows, otherwise in the activity, then settles so
        // any requests the click started can finish.
        UnityExample.click(topDialog() != null ? topDialog() : activity, text);
        settle();
    }

    protected void type(String text) {
        UnityExample.type(topDialog(), text);
    }

    /** Closes the popups that init shows, so that later dialogs are on top. */
    protected void closePopups() throws Exception {
        // Clicks the close button of each top dialog that has one. The loop ends when no dialog
        // shows or the top dialog has no such button.
        while (topDialog() != null && UnityExample.describe(topDialog()).contains("[关闭]")) {
            click("关闭");
        }
    }

    /** Logs in through the test channel's account dialog. */
    protected void login(String account) throws Exception {
        // The order matters: login opens the account dialog, settle lets it show, the text goes
        // into it, and the OK label is resolved through the activity so it matches the platform's
        // button text.
        activity.login();
        settle();
        type(account);
        click(activity.getString(android.R.string.ok));
    }

    private static void resetSdkState() throws Exception {
        File root = new File("target/classes");
        // Paths are relative to the working directory, so tests must run where target/classes
        // exists; otherwise Files.walk throws. For example, com/soltaza/HJApi.class becomes
        // com.soltaza.HJApi.
        for (String pkg : new String[]{"com/soltaza", "com/quadatix"}) {
            try (var files = java.nio.file.Files.walk(new File(root, pkg).toPath())) {
                for (var path : (Iterable<java.nio.file.Path>) files::iterator) {
                    String name = root.toPath().relativize(path).toString();
                    if (name.endsWith(".class")) resetSingletons(name.substring(0, name.length() - 6).replace('/', '.'));
                }
            }
        }
        set("com.quadatix.android.gatasdkbase.GATAAgent", "mContext", null);
        // Fields are set by name, so a name that the class does not declare makes getDeclaredField
        // throw and fails every test's setup.
        for (String flag : new String[]{"isAFSStart", "isPopupLogin", "isPopupActive"}) {
            set("com.soltaza.HJApi", flag, true);
        }
        set("com.soltaza.HJApi", "isDownloadApk", false);
        set("com.soltaza.HJApi", "loadingDialog", null);
        set("com.soltaza.HJApi", "activeDialog", null);
        for (String cached : new String[]{"appId", "channel", "versionName"}) {
            set("com.quadatix.android.gatasdkbase.util.game.GATAGameInfo", cached, null);
        }
        set("com.quadatix.android.gatasdkbase.util.system.GATADevice", "adId", null);
        set("com.quadatix.android.gatasdkbase.util.system.GATADevice", "isGetDevice", true);
        set("com.quadatix.android.gatasdkbase.util.system.GATADevice", "isGetAndroidId", true);
        set("com.quadatix.android.gatasdkbase.util.system.location.LocationCollector", "canLocation", false);
    }

    /** A lazily made singleton is dropped; a final one gets the fields of a new instance. */
    private static void resetSingletons(String className) throws Exception {
        // Passing false skips static initialisers while scanning. A class is initialised only when
        // one of its fields is read or written below.
        Class<?> c = Class.forName(className, false, SdkTestBase.class.getClassLoader());
        if (c.isEnum()) return;
        for (Field f : c.getDeclaredFields()) {
            // Only static fields whose type is exactly this class count as singleton holders;
            // fields typed as a supertype or interface are left alone.
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != c) continue;
            f.setAccessible(true);
            if (!Modifier.isFinal(f.getModifiers())) {
                // The field is set to null, which leaves the class's own code to create a new
                // instance when it next finds null.
                f.set(null, null);
                continue;
            }
            // A static final field cannot be reassigned, so the existing object instead receives
            // every instance field of a new one. This needs a no-argument constructor, and running
            // it may cause side effects.
            Constructor<?> make = c.getDeclaredConstructor();
            make.setAccessible(true);
            Object fresh = make.newInstance();
            Object instance = f.get(null);
            // The walk goes up to, but not including, Object, so inherited instance fields are
            // reset too. Static fields are skipped because they belong to the class, not the
            // object.
            for (Class<?> k = c; k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) continue;
                    field.setAccessible(true);
                    field.set(instance, field.get(fresh));
                }
            }
        }
    }

    private static void set(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
