/*
 * Routes all of the app's logging to android.util.Log under one tag, so a single log filter shows
 * its lines, with a flag shared by all threads gating the quieter levels.
 */
package com.talmelio.android.util;

import android.util.Log;

/** The app's log, a thin layer over android.util.Log. Debug, verbose, trace and notice lines show only in debug mode. */
public class Logger {

    private static final String TAG = "Arcade";

    /**
     * Volatile, so a change made on one thread is seen by log calls on any other without locking;
     * off by default.
     */
    private static volatile boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void verbose(String msg) {
        // String.valueOf logs a null message as the text "null" instead of passing null on to Log.
        if (debugEnabled) Log.v(TAG, String.valueOf(msg));
    }

    public static void verbose(String msg, Throwable t) {
        if (debugEnabled) Log.v(TAG, String.valueOf(msg), t);
    }

    public static void trace(String msg) {
        // Writes at debug priority, exactly as debug does.
        if (debugEnabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        if (debugEnabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg, Throwable t) {
        if (debugEnabled) Log.d(TAG, String.valueOf(msg), t);
    }

    /** A line that stands out in the log of a debug build. */
    public static void notice(String msg) {
        // Uses warning priority so the line stands out; the concatenation already turns a null
        // message into "null".
        if (debugEnabled) Log.w(TAG, "*** " + msg + " ***");
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String msg, Throwable t) {
        Log.i(TAG, String.valueOf(msg), t);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(String msg, Throwable t) {
        Log.w(TAG, String.valueOf(msg), t);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
