/*
 * Thin wrappers over android.util.Log that fix the tag and pass each message through
 * String.valueOf.
 */
package com.soltaza.wrapper.util;

import android.util.Log;

/**
 * The HJ SDK's log, under the tag "HJSDK".
 */
public class HJLog {
    private static final String TAG = "HJSDK";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void exception(Exception e) {
        // The exception's own toString is the message, with the stack trace attached.
        Log.e(TAG, String.valueOf(e), e);
    }
}
