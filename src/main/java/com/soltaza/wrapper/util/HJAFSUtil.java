/*
 * One singleton runs at most one AFS session at a time. init ends any earlier session, stores the
 * user, role and ext, makes a fresh main-looper handler and sends the start request. That
 * handler's messages then choose between heartbeats, a retry after a minute, or ending the
 * session. onStart and onStop pause and resume the heartbeats with the app, and a start answer
 * that arrives while the app is in the background waits for onStart. Every state change runs under
 * the instance lock, and each message is checked against the current handler.
 */
package com.soltaza.wrapper.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.soltaza.HJApi;
import com.soltaza.thread.HJAFSInitThread;
import com.soltaza.thread.HJAFSThread;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJRoleInfo;
import com.soltaza.wrapper.bean.HJUserInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The AFS session: afs_start (HJAFSInitThread), then an active_report heartbeat (HJAFSThread) at
 * the interval the server gives, until the server closes it. Each session has its own handler, so
 * messages of an ended session are ignored.
 */
public class HJAFSUtil {
    private static final long INIT_AGAIN_DELAY = 60 * 1000;
    private static HJAFSUtil instance;

    private HJInitInfo initInfo;
    private HJUserInfo userInfo;
    private HJRoleInfo roleInfo;
    private String ext;
    private Handler handler;      // the current session's handler, null when none
    private Timer timer;          // runs the heartbeats, null when not running
    private long intervalSeconds;
    private boolean paused;       // heartbeats stopped by onStop, to resume on onStart
    private boolean stopped;      // the app is in the background

    private HJAFSUtil() {
    }

    public static synchronized HJAFSUtil getInstance() {
        if (instance == null) {
            instance = new HJAFSUtil();
        }
        return instance;
    }

    public synchronized void init(HJInitInfo initInfo, HJUserInfo userInfo, HJRoleInfo roleInfo, String ext) {
        // Ending the old session first drops its handler, so late answers from that session fail
        // the handler check and cannot start heartbeats for this one.
        onDestroy();
        this.initInfo = initInfo;
        this.userInfo = userInfo;
        this.roleInfo = roleInfo;
        this.ext = ext;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onSessionMessage(this, msg);
            }
        };
        startInit();
    }

    private void startInit() {
        // With no role the start request goes out with a null server id.
        String serverId = roleInfo == null ? null : roleInfo.getZoneId();
        new Thread(new HJAFSInitThread(userInfo.getHjPackageId(), userInfo.getPreid(), userInfo.getToken(),
                initInfo.getHjPublicKey(), serverId, ext, handler)).start();
    }

    private synchronized void onSessionMessage(final Handler from, Message msg) {
        // init and onDestroy replace or clear handler, so only the current session's handler
        // passes this check.
        if (from != handler) {
            HJLog.d("AFS: message of an ended session ignored: " + msg.what);
            return;
        }
        switch (msg.what) {
            case HJApi.AFS_INIT_SUCCESS:
                // The start answer carries the interval in seconds as a Number; 0 or less means no
                // heartbeats, so the session ends.
                intervalSeconds = ((Number) msg.obj).longValue();
                HJLog.d("AFS started, interval " + intervalSeconds + " s");
                if (intervalSeconds <= 0) {
                    onDestroy();
                } else if (stopped) {
                    // Started while in the background: there is no timer yet, so the session is
                    // marked paused and onStart begins the beats.
                    paused = true;
                } else {
                    startBeats();
                }
                break;
            case HJApi.AFS_INIT_AGAIN:
                // The retry is posted on the session's own handler, so onDestroy's
                // removeCallbacksAndMessages drops it, and the check inside skips it if the
                // session was replaced in the meantime.
                from.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (HJAFSUtil.this) {
                            if (from == handler) {
                                startInit();
                            }
                        }
                    }
                }, INIT_AGAIN_DELAY);
                break;
            case HJApi.AFS_CLOSED:
            case HJApi.AFS_INIT_FAILED:
                HJLog.d("AFS ended: " + msg.what);
                onDestroy();
                break;
            default:
                break;
        }
    }

    private void startBeats() {
        stopBeats();
        // One HJAFSThread is built with the ids and token current at this moment, and it runs
        // again on the timer's thread at every tick.
        final HJAFSThread beat = new HJAFSThread(userInfo.getHjPackageId(), userInfo.getPreid(),
                userInfo.getToken(), initInfo.getHjPublicKey(), handler);
        long period = intervalSeconds * 1000;
        // A daemon timer, so it never keeps the process alive; the first beat comes one period
        // after starting, e.g. an interval of 30 gives a period of 30000 ms with beats at 30 s, 60
        // s and so on.
        timer = new Timer("HJAFS", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                beat.run();
            }
        }, period, period);
    }

    private void stopBeats() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Resumes the heartbeats paused by onStop. */
    public synchronized void onStart() {
        stopped = false;
        // paused is still false while the start answer is pending, so nothing starts here;
        // AFS_INIT_SUCCESS then reads stopped, now false, and starts the beats itself.
        if (paused && handler != null) {
            paused = false;
            startBeats();
        }
    }

    /** Pauses the heartbeats while the app is in the background. */
    public synchronized void onStop() {
        stopped = true;
        if (timer != null) {
            stopBeats();
            // paused is set only when beats were running, so onStart restarts only what onStop
            // stopped.
            paused = true;
        }
    }

    /** Ends the session: heartbeats, pending retries and its messages. */
    public synchronized void onDestroy() {
        // stopped is left alone because it follows the app's foreground state, which outlives any
        // one session.
        stopBeats();
        paused = false;
        intervalSeconds = 0;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        initInfo = null;
        userInfo = null;
        roleInfo = null;
        ext = null;
    }
}
