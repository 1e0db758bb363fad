/*
 * Formats a message with String.format and writes it to the Android log under one fixed tag, at
 * error, debug, warning or info level.
 */
package com.pelvero.jz3d.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "Unity:java-JY";

    public static void LOGE(String fmt, Object... args) {
        // fmt is a format pattern, so a literal percent sign must be written as %%.
        final String msg = String.format(fmt, args);
        Log.e(TAG, msg);
    }

    public static void LOGD(String fmt, Object... args) {
        final String msg = String.format(fmt, args);
        Log.d(TAG, msg);
    }

    public static void LOGW(String fmt, Object... args) {
        final String msg = String.format(fmt, args);
        Log.w(TAG, msg);
    }

    public static void LOGI(String fmt, Object... args) {
        final String msg = String.format(fmt, args);
        Log.i(TAG, msg);
    }
}
