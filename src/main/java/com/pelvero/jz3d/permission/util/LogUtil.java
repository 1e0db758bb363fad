package com.pelvero.jz3d.permission.util;

import android.util.Log;

/**
 * Log lines of the permission handling.
 */
public class LogUtil {

    private static final String TAG = "Permission";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
