package com.elmetra.gps.util;

import android.util.Log;

/**
 * Log shorthand for the circle and picture code.
 */
public class CLog {

    /**
     * Plain pass-throughs to android.util.Log, with no prefix or filtering.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
