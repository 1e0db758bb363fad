package com.velvonex.sdk.utils;

/**
 * The SDK's log: every line goes to logcat under one tag, or under the tag given.
 */
public class Log {
    private static final String TAG = "VelvoNexSDK";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
