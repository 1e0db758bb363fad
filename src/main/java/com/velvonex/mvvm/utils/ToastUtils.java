/*
 * Shows toasts on AppManager's context; resource ids are turned into text first, and every call
 * ends in show, which displays the toast at once on the main thread or posts it there from any
 * other thread.
 */
package com.velvonex.mvvm.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velvonex.mvvm.base.AppManager;

/**
 * Toasts on the application context; callable from any thread (the toast is shown on the main
 * thread).
 */
public class ToastUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showShort(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        show(AppManager.getIns().getContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        show(AppManager.getIns().getContext().getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(final String message, final int duration) {
        // A thread with no looper gets null here and so takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppManager.getIns().getContext(), message, duration).show();
        } else {
            // The lambda captures message and duration, so the toast still shows them after the
            // caller has returned.
            sMainHandler.post(() -> Toast.makeText(AppManager.getIns().getContext(), message, duration).show());
        }
    }
}
