// Stand-in for the host app's logger (com.tn.lib.logger.Logger): forwards to android.util.Log.
package com.tn.lib.logger;

import android.util.Log;

/**
 * Static log calls used by AdLogger. {@code writeToFile} is accepted for the callers' sake; this
 * stand-in has no file log, so every message goes to logcat only.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg, boolean writeToFile) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg, boolean writeToFile) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg, boolean writeToFile) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg, boolean writeToFile) {
        Log.e(tag, msg);
    }
}
