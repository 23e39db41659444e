/*
 * Drives the app under Robolectric as a scripted session. run sets up a phone-like environment,
 * starts SdkServers, points the hj.server and gata.server system properties at it, launches
 * MainActivity, then reads standard input one command per line. step either acts on the topmost
 * window, which top finds, or calls a method by reflection through call on a separate thread.
 * After each command, settle runs the main looper until SDK traffic stops, and report prints new
 * log lines, toasts and the top window. showStartedActivities and top share windows and
 * controllers: both add windows, and top uses controllers to destroy activities that are
 * finishing.
 */
package com.example.gaeasdklibrary;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.standin.SdkServers;
import com.google.gson.Gson;
import com.quadatix.android.gatasdkbase.GATAAgent;
import com.soltaza.wrapper.imp.HJWrapper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example: plays Unity's part (and the touch screen's). It starts the stand-in servers of
 * stubs/, points hj.server and gata.server at them, starts MainActivity under Robolectric and then
 * runs one line of standard input at a time:
 * METHOD ARGS (MainActivity, or HJWrapper.METHOD / GATAAgent.METHOD), click TEXT, type TEXT,
 * back, home, resume, location LAT LNG, wait SECONDS, quit; the end of input ends it as quit does.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /**
     * Runs this class as a JUnit test, so the RunWith runner builds the Android environment
     * in-process. It prints the trace of each failure and exits 0 on success and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityExample.class);
        result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Every Activity and shown Dialog in the order it appeared; entries are never removed. top
     * scans it from the end, so the newest live window wins.
     */
    private final List<Object> windows = new ArrayList<>();
    /**
     * Holds the controller of each Activity built here, so top can take a finishing activity
     * through pause, stop and destroy.
     */
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    /**
     * Counts of toasts and HJSDK log entries already printed, so report and showToast print only
     * the new ones.
     */
    private int toastsSeen, logsSeen;
    private SdkServers servers;
    /**
     * Set only after a normal quit, so the shutdown hook prints nothing then; volatile because the
     * hook reads it on its own thread.
     */
    private volatile boolean finished;

    @Test
    public void run() throws Exception {
        // As on a phone: external storage mounted (the update download needs it), an Android ID,
        // and the manifest's location permission granted by the user.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e3a4b70");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Listens on the port given by the standin.port system property, or on 0 when that
        // property is unset.
        servers = SdkServers.start(Integer.getInteger("standin.port", 0));
        // A hj.server given on start (e.g. a closed port, for a server that is down) is kept.
        System.setProperty("hj.server", System.getProperty("hj.server", servers.hjBaseUrl()));
        // Unlike hj.server, gata.server is always replaced; GATAConstant.setCountry reads it to
        // choose the report endpoint.
        System.setProperty("gata.server", servers.gataBaseUrl());
        System.out.println("stand-in servers at " + servers.hjBaseUrl());
        // Where the SDK ends the process itself, show what it did last.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (finished) return;
            showStartedActivities(false);
            showToast();
            System.out.println("process ended");
        }));
        // setup() takes MainActivity through create, start and resume and makes it visible.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.put(main.get(), main);
        windows.add(main.get());
        // Settles before the first report, so start-up requests and launched activities finish
        // before the first window is described.
        settle();
        report(null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        while (true) {
            String line = in.readLine();
            // A null line means end of input; it falls through to the quit branch below.
            if (line != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
            }
            if (line == null || line.equals("quit")) {
                // Only main is torn down; other activities held in controllers are left as they
                // are.
                main.pause().stop().destroy();
                settle();
                report(null);
                break;
            }
            // report prints the returned value only when it is not null.
            Object returned = step(main, line);
            settle();
            report(returned);
        }
        finished = true;
        servers.stop();
    }

    private Object step(ActivityController<MainActivity> main, String line) throws Exception {
        // The first word is the command and rest keeps the remainder; any word not listed below is
        // taken as a method name for call, so "login" calls MainActivity.login.
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "click": click(top(), rest); return null;
            case "type": type(top(), rest); return null;
            case "back": back(top()); return null;
            case "location": {
                String[] latLng = rest.split("\\s+");
                // For example, "location 31.2 121.5" calls location(main, 31.2, 121.5).
                location(main.get(), Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
                return null;
            }
            // home and resume act on main only, whatever window is on top.
            case "home": main.pause().stop(); return null;
            case "resume": main.restart().resume(); return null;
            case "wait":
                // Each round advances the main looper's clock by 100 ms and sleeps 100 ms of real
                // time, so "wait 1.5" runs 15 rounds and both timed main-looper tasks and
                // background threads move on.
                for (int i = 0; i < Double.parseDouble(rest) * 10; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                    Thread.sleep(100);
                }
                return null;
            default: return call(main.get(), words[0], rest);
        }
    }

    /** Calls the method on Unity's own thread, as the engine would, and waits for it. */
    private Object call(MainActivity activity, String name, String rest) throws Exception {
        // Defaults to an instance method of MainActivity. A HJWrapper. prefix targets the
        // singleton's instance methods, and a GATAAgent. prefix allows only static methods, marked
        // by a null target.
        Object target = activity;
        Class<?> type = MainActivity.class;
        if (name.startsWith("HJWrapper.")) {
            target = HJWrapper.getInstance();
            type = HJWrapper.class;
        } else if (name.startsWith("GATAAgent.")) {
            target = null;
            type = GATAAgent.class;
        }
        // A name without a dot gives indexOf -1, so substring(0) keeps the whole name.
        String methodName = name.substring(name.indexOf('.') + 1);
        List<String> args = tokens(rest);
        for (Method m : type.getMethods()) {
            // Overloads are chosen by name, by static or instance kind, and by count; the first
            // match in getMethods order, which is not fixed, is used.
            if (!m.getName().equals(methodName) || (target == null) != Modifier.isStatic(m.getModifiers())) continue;
            Class<?>[] params = m.getParameterTypes();
            // Activity parameters are filled with the activity, not from input, so they are left
            // out of the count; pay(Activity, String) takes one word.
            long given = java.util.Arrays.stream(params).filter(p -> !Activity.class.isAssignableFrom(p)).count();
            if (given != args.size()) continue;
            Object[] values = new Object[params.length];
            for (int i = 0, a = 0; i < params.length; i++) {
                values[i] = Activity.class.isAssignableFrom(params[i]) ? activity : convert(params[i], args.get(a++));
            }
            // A one-element array lets the lambda hand its result back to this thread.
            Object[] outcome = new Object[1];
            final Object on = target;
            Thread unity = new Thread(() -> {
                try {
                    outcome[0] = m.invoke(on, values);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // Unwraps the reflection wrapper, so the exception thrown inside the method is
                    // reported.
                    outcome[0] = "threw " + e.getCause();
                } catch (Exception e) {
                    outcome[0] = "threw " + e;
                }
            }, "UnityMain");
            unity.start();
            // Waits at most 10 seconds; if the method is still running, outcome holds whatever it
            // has then.
            unity.join(10000);
            // A void method that did not throw gives null, so nothing is printed. Otherwise the
            // value or the "threw" text is printed, and a null from a non-void method prints as
            // "null".
            return m.getReturnType() == void.class && outcome[0] == null ? null : String.valueOf(outcome[0]);
        }
        return "no method " + name + " taking " + args.size() + " arguments";
    }

    private static List<String> tokens(String rest) {
        // Splits on whitespace, but a token starting with { or [ takes the whole rest, so JSON
        // with spaces stays one argument. The token "" becomes an empty string: 'a "" {"k": 1}'
        // gives a, the empty string, and {"k": 1}.
        List<String> out = new ArrayList<>();
        String r = rest.trim();
        while (!r.isEmpty()) {
            if (r.startsWith("{") || r.startsWith("[")) {
                out.add(r);
                break;
            }
            String[] w = r.split("\\s+", 2);
            out.add(w[0].equals("\"\"") ? "" : w[0]);
            r = w.length > 1 ? w[1].trim() : "";
        }
        return out;
    }

    private static Object convert(Class<?> type, String value) {
        // Parses int, long and boolean; Boolean.parseBoolean gives false for anything but "true"
        // in any case. Map and List parameters get Gson's HashMap or ArrayList, and any other type
        // gets the raw string.
        if (type == int.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        if (Map.class.isAssignableFrom(type)) return new Gson().fromJson(value, HashMap.class);
        if (List.class.isAssignableFrom(type)) return new Gson().fromJson(value, ArrayList.class);
        return value;
    }

    private void settle() throws InterruptedException {
        // The activities the SDK started are then built as windows, but that launch is settled
        // only on the next call.
        settle(servers);
        showStartedActivities(true);
    }

    /** Runs the main looper until the SDK is quiet: no task due, no SDK worker, no new request. */
    static void settle(SdkServers servers) throws InterruptedException {
        // Needs six rounds of 40 ms in a row with an idle looper, no thread in SDK code and
        // unchanged request counts, or stops after 20 s. requests starts at -1, so the first round
        // never counts as quiet.
        int quiet = 0;
        long deadline = System.currentTimeMillis() + 20000;
        int requests = -1;
        while (quiet < 6 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
            int now = servers.hj().requests().size() + servers.gata().reports().size();
            boolean workers = Thread.getAllStackTraces().values().stream().anyMatch(UnityExample::inSdk);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && !workers && now == requests ? quiet + 1 : 0;
            requests = now;
        }
    }

    private static boolean inSdk(StackTraceElement[] stack) {
        // True when any frame belongs to a class under com.soltaza. or com.quadatix.
        return java.util.Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith("com.soltaza.")
                || f.getClassName().startsWith("com.quadatix."));
    }

    /** Prints each activity started; with launch, plays the system's part for the SDK's own. */
    private void showStartedActivities(boolean launch) {
        Intent intent;
        // Drains every started intent and prints each one. With launch set, an intent naming a
        // component is built and set up with that intent and becomes a window. Intents without a
        // component are only printed, and the shutdown hook passes false, so it builds nothing.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started activity: " + intent.getAction() + " " + intent.getData()
                    + (intent.getType() != null ? " type " + intent.getType() : "")
                    + (intent.getComponent() != null ? " " + intent.getComponent().getClassName() : "")
                    + " extras " + intent.getExtras());
            if (!launch || intent.getComponent() == null) continue;
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
                controllers.put(c.get(), c);
                windows.add(c.get());
            } catch (ClassNotFoundException e) {
                // The named component class is not on the classpath.
                System.out.println("no such activity here");
            }
        }
    }

    /** Gives the phone this last known position, from its network location provider. */
    static void location(Context context, double lat, double lng) {
        // Enables the network provider and makes this fix, stamped with the current time, its last
        // known location.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    private Object top() {
        // First records dialogs shown since the last call, then walks windows from newest to
        // oldest, returning the first showing dialog or live activity.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!windows.contains(d)) windows.add(d);
        }
        for (int i = windows.size() - 1; i >= 0; i--) {
            Object w = windows.get(i);
            if (w instanceof Dialog && ((Dialog) w).isShowing()) return w;
            if (w instanceof Activity) {
                Activity a = (Activity) w;
                if (!a.isFinishing() && !a.isDestroyed()) return w;
                // A finishing activity that is not yet destroyed is destroyed through its
                // controller, as the system would do. This is why every activity added must be in
                // controllers.
                if (!a.isDestroyed()) controllers.get(a).pause().stop().destroy();
            }
        }
        // Falls back to the first window, which is MainActivity.
        return windows.get(0);
    }

    static View root(Object window) {
        // A window is either a Dialog or an Activity; anything else fails the cast.
        return window instanceof Dialog ? ((Dialog) window).getWindow().getDecorView()
                : ((Activity) window).getWindow().getDecorView();
    }

    private static void views(View v, List<View> out) {
        // Depth-first with the parent before its children; a view that is not VISIBLE is skipped
        // with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static void click(Object window, String text) {
        // Clicks the first view, in view order, whose text equals the given text; a view without a
        // text is matched on its content description. Otherwise it looks for a clickable span
        // whose covered text equals it, so "click Agree" can hit a link inside a longer sentence.
        List<View> all = new ArrayList<>();
        views(root(window), all);
        for (View v : all) {
            CharSequence shown = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
            if (shown == null) continue;
            if (text.equals(shown.toString()) || text.equals(String.valueOf(v.getContentDescription()))) {
                v.performClick();
                return;
            }
            if (shown instanceof Spanned) {
                Spanned s = (Spanned) shown;
                for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                    if (text.equals(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString())) {
                        span.onClick(v);
                        return;
                    }
                }
            }
        }
        System.out.println("nothing shows " + text);
    }

    static void type(Object window, String text) {
        // Fills the first empty EditText in view order, so repeated type commands fill the fields
        // from top to bottom.
        List<View> all = new ArrayList<>();
        views(root(window), all);
        for (View v : all) {
            if (v instanceof EditText && ((EditText) v).getText().length() == 0) {
                ((EditText) v).setText(text);
                return;
            }
        }
        System.out.println("no empty text field");
    }

    static void back(Object window) {
        // Sends a full press, down then up, as a real key would.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (window instanceof Dialog) {
            ((Dialog) window).dispatchKeyEvent(down);
            ((Dialog) window).dispatchKeyEvent(up);
        } else {
            ((Activity) window).dispatchKeyEvent(down);
            ((Activity) window).dispatchKeyEvent(up);
        }
    }

    private void report(Object returned) {
        // The call also destroys finishing activities through top, so the window described is one
        // that is still live.
        if (returned != null) System.out.println("returned: " + returned);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HJSDK");
        // logsSeen also moves past entries below INFO, so filtered entries are not looked at
        // again.
        for (; logsSeen < logs.size(); logsSeen++) {
            if (logs.get(logsSeen).type >= Log.INFO) System.out.println("HJLog: " + logs.get(logsSeen).msg);
        }
        showToast();
        System.out.println("window on top: " + describe(top()));
    }

    private void showToast() {
        // Only the latest toast's text is printed, even if several were shown since the last
        // check.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The window's class, then its texts, [buttons], <text fields|hints> and progress. */
    static String describe(Object top) {
        // Yields a line such as "MainActivity | Welcome [Login] <|Account>". EditText is tested
        // first because it is also a TextView. An empty TextView falls through, and is shown by
        // its content description only if it is clickable and has one.
        StringBuilder shown = new StringBuilder(top.getClass().getSimpleName() + " |");
        List<View> all = new ArrayList<>();
        views(root(top), all);
        for (View v : all) {
            if (v instanceof EditText) {
                shown.append(" <").append(((EditText) v).getText()).append("|").append(((EditText) v).getHint()).append(">");
            } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                boolean button = v instanceof Button || v.hasOnClickListeners();
                shown.append(button ? " [" : " ").append(((TextView) v).getText().toString().replace("\n", " / ")).append(button ? "]" : "");
            } else if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
                shown.append(" progress ").append(((ProgressBar) v).getProgress()).append("%");
            } else if (v.hasOnClickListeners() && v.getContentDescription() != null) {
                shown.append(" [").append(v.getContentDescription()).append("]");
            }
        }
        return shown.toString();
    }
}
