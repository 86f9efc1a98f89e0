/*
 * Thin layer that forwards every call to android.util.Log. It has full-name level methods plus
 * short aliases.
 */
package com.qiniu.droid.rtc.util;

import android.util.Log;

/** The engine's log helper: every level goes to logcat. */
public class Logger {
    public static void verbose(String tag, String msg) { Log.v(tag, msg); }
    public static void debug(String tag, String msg) { Log.d(tag, msg); }
    public static void info(String tag, String msg) { Log.i(tag, msg); }
    public static void warn(String tag, String msg) { Log.w(tag, msg); }
    public static void error(String tag, String msg) { Log.e(tag, msg); }
    /**
     * log and d both go to debug, and i, w and e forward to their full-name methods, so a change
     * to a full-name method reaches its aliases too.
     */
    public static void log(String tag, String msg) { debug(tag, msg); }
    public static void d(String tag, String msg) { debug(tag, msg); }
    public static void i(String tag, String msg) { info(tag, msg); }
    public static void w(String tag, String msg) { warn(tag, msg); }
    public static void e(String tag, String msg) { error(tag, msg); }
}
