/*
 * Reads device facts as single values: identifiers and build strings from Settings.Secure and
 * Build, memory and storage sizes, the default browser, sensor and microphone support, and the
 * full screen size. Each lookup goes through the context held by AppManager and queries the system
 * afresh. Nothing is cached, so values such as available memory or screen width can differ between
 * calls.
 */
package com.velvonex.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.velvonex.mvvm.base.AppManager;

/**
 * Values of the device, read from the application context. Memory and disk sizes are in bytes.
 */
public class DeviceUtil {

    /**
     * Every getter fetches the context through here at call time; none of them stores it.
     */
    private static Context context() {
        return AppManager.getIns().getContext();
    }

    /**
     * From Android 8 on, this id differs per app signing key and per user of the device.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    public static String getFinger() {
        return Build.FINGERPRINT;
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }

    public static String getRadio() {
        return Build.getRadioVersion();
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    /**
     * Fills a fresh MemoryInfo, so getTotalMemory and getAvailMemory each read their own snapshot.
     */
    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory() {
        return memoryInfo().totalMem;
    }

    public static long getAvailMemory() {
        return memoryInfo().availMem;
    }

    /**
     * StatFs on the data directory measures internal storage in bytes; a new StatFs per call
     * reflects current free space.
     */
    public static long getTotalInternalMemory() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getAvailableInternalMemory() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static String getDefaultInputMethod() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /**
     * The package that opens web links by default, or "" when none is set.
     */
    public static String getDefaultBrowser() {
        // A bare https link stands for any web page; the package of the activity that resolves it
        // is taken as the browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
        ResolveInfo info = context().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? "" : info.activityInfo.packageName;
    }

    /**
     * A missing SensorManager counts the same as a missing sensor.
     */
    private static boolean hasSensor(int type) {
        SensorManager sensorManager = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(type) != null;
    }

    public static boolean isSupportMagnetic() {
        return hasSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public static boolean isSupportGyroscope() {
        return hasSensor(Sensor.TYPE_GYROSCOPE);
    }

    public static boolean isSupportMicrophone() {
        return context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    /**
     * getRealMetrics covers the whole display, including the areas under the system bars.
     */
    private static DisplayMetrics realMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * Full screen size in pixels in the current orientation.
     */
    public static int getScreenWidth() {
        // Width and height swap when the device turns: a 1080x2400 screen gives 1080 wide in
        // portrait and 2400 wide in landscape.
        return realMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return realMetrics().heightPixels;
    }
}
