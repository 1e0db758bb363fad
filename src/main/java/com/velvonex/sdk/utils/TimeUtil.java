package com.velvonex.sdk.utils;

/**
 * Time helpers.
 */
public class TimeUtil {
    private static long lastClickTime;

    /**
     * Seconds since the epoch, e.g. "1700000000".
     */
    public static String unixTimeString() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * True when called again within interval milliseconds of the last accepted call; an accepted
     * call (false) starts the interval anew.
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
