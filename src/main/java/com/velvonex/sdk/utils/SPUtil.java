package com.velvonex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvonex.mvvm.base.AppManager;

/**
 * The SDK's settings, kept in one SharedPreferences file of the application context.
 */
public class SPUtil {
    private static final String SP_NAME = "velvonex_sdk";

    private static SharedPreferences sp() {
        return AppManager.getIns().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * 0 when the key was never written.
     */
    public static int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /**
     * An empty string when the key was never written.
     */
    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
