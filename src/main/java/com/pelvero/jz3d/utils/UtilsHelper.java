package com.pelvero.jz3d.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import com.pelvero.jz3d.UnityMessageSender;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * Device and app helpers for the game. init must run first (GYBaseActivity.onCreate): every call
 * works on the activity given there.
 */
public class UtilsHelper {

    /** sendHandlerEvent: show the AlertDialog.Builder passed as the event's object. */
    public static final int EVENT_SHOW_DIALOG = 1;

    private static Activity sActivity;
    private static Handler sHandler;

    /** Last battery values seen, -1 until the first battery intent has been read. */
    private static float sBatteryLevel = -1f;
    private static int sBatteryState = -1;

    private static OrientationEventListener sOrientationListener;
    private static int sLastScreenOri;
    private static BatteryChangeReceiver sBatteryReceiver;

    /**
     * How the screen is turned, as sent to the game. The order (and so each ordinal) follows
     * Unity's DeviceOrientation.
     */
    public enum ScreenOrientation {
        DEVICE_ORIENTATION_UNKNOWN,
        DEVICE_ORIENTATION_PORTRAIT,
        DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN,
        DEVICE_ORIENTATION_LANDSCAPE_LEFT,
        DEVICE_ORIENTATION_LANDSCAPE_RIGHT
    }

    public static void init(Activity activity) {
        sActivity = activity;
        sHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == EVENT_SHOW_DIALOG) {
                    ((AlertDialog.Builder) msg.obj).show();
                }
            }
        };
    }

    /**
     * Runs an event on the main thread: what 1 shows the AlertDialog.Builder given as obj.
     */
    public static void sendHandlerEvent(int what, Object obj) {
        sHandler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * The manifest's application meta-data value for key as a string, "" when there is none.
     */
    public static String getMetaDataByKey(String key) {
        try {
            ApplicationInfo info = sActivity.getPackageManager()
                    .getApplicationInfo(sActivity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getBundleId() {
        return sActivity.getPackageName();
    }

    /**
     * Decodes a picture under assets/, null when it cannot be read.
     */
    public static Bitmap file2Bitmap(String assetPath) {
        try (InputStream in = ResourceLoader.openAsset(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            LogUtil.LOGE("file2Bitmap %s: %s", assetPath, e.toString());
            return null;
        }
    }

    /**
     * Watches the device turning and sends the game OnScreenRotated with the getScreenOri ordinal
     * each time the screen ends up turned another way.
     */
    public static void initOrientationListener() {
        if (sOrientationListener != null) {
            return;
        }
        sLastScreenOri = getScreenOri();
        sOrientationListener = new OrientationEventListener(sActivity) {
            @Override
            public void onOrientationChanged(int degrees) {
                int ori = getScreenOri();
                if (ori != sLastScreenOri) {
                    sLastScreenOri = ori;
                    UnityMessageSender.sendToGame("OnScreenRotated", String.valueOf(ori));
                }
            }
        };
        sOrientationListener.enable();
    }

    /**
     * Starts the native listeners: battery level and state changes reach the game through
     * BatteryChangeReceiver.
     */
    public static void initNative() {
        if (sBatteryReceiver == null) {
            sBatteryReceiver = new BatteryChangeReceiver();
            sBatteryReceiver.register(sActivity);
        }
    }

    public static void openURL(String url) {
        try {
            sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtil.LOGE("openURL: no app opens %s", url);
        }
    }

    public static void setClipboardStr(String str) {
        ClipboardManager cm = (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", str));
    }

    /**
     * The clipboard's first item as text, "" when the clipboard is empty.
     */
    public static String getClipboardStr() {
        ClipboardManager cm = (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        return clip.getItemAt(0).coerceToText(sActivity).toString();
    }

    /**
     * The device's ANDROID_ID; without one, the id DeviceUtil keeps for this install.
     */
    public static String getUid() {
        String id = Settings.Secure.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? DeviceUtil.getDeviceId(sActivity) : id;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getMacAddress(Activity activity) {
        return DeviceUtil.getMacAddress(activity);
    }

    // ----------------------------------------------------------------- battery

    /**
     * Battery level from 0 to 1, -1 when the device reports none.
     */
    public static float getBatteryLevel() {
        if (sBatteryLevel < 0) {
            readBatteryIntent();
        }
        return sBatteryLevel;
    }

    /**
     * BatteryManager.BATTERY_STATUS_* (2 charging, 3 discharging, 5 full ...), -1 when unknown.
     */
    public static int getBatteryState() {
        if (sBatteryState < 0) {
            readBatteryIntent();
        }
        return sBatteryState;
    }

    private static void readBatteryIntent() {
        Intent intent = sActivity.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            dealBatteryLevelIntent(intent);
            dealBatteryStateIntent(intent);
        }
    }

    /**
     * Keeps the level of a battery intent; true when it differs from the level kept before.
     */
    public static boolean dealBatteryLevelIntent(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return false;
        }
        float value = level / (float) scale;
        if (value == sBatteryLevel) {
            return false;
        }
        sBatteryLevel = value;
        return true;
    }

    /**
     * Keeps the status of a battery intent; true when it differs from the status kept before.
     */
    public static boolean dealBatteryStateIntent(Intent intent) {
        int state = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        if (state < 0 || state == sBatteryState) {
            return false;
        }
        sBatteryState = state;
        return true;
    }

    // ----------------------------------------------------------------- network

    /**
     * 0 no connection, 1 mobile data, 2 Wi-Fi or another local network (Unity's
     * NetworkReachability order).
     */
    public static int getNetworkStatus() {
        NetworkInfo info = getActiveNetwork(sActivity);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
    }

    /**
     * 0 no connection, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 5G, 6 any other connection.
     */
    public static int getNetworkType(Activity activity) {
        NetworkInfo info = getActiveNetwork(activity);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 6;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 6;
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * The SIM's operator code (MCC and MNC, e.g. 46000 or 310260), 0 without a SIM.
     */
    public static int getSIMOperator() {
        TelephonyManager tm = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            return 0;
        }
        try {
            return Integer.parseInt(operator);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ----------------------------------------------------------------- screen

    /**
     * Ordinal of the ScreenOrientation the screen is shown in, from the display rotation (on a
     * device whose natural orientation is landscape, rotation 0 is landscape).
     */
    public static int getScreenOri() {
        int rotation = sActivity.getWindowManager().getDefaultDisplay().getRotation();
        boolean landscape = sActivity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        boolean upright = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
        int quarterTurns = (rotation + (upright == landscape ? 1 : 0)) % 4;
        ScreenOrientation[] byTurns = {
                ScreenOrientation.DEVICE_ORIENTATION_PORTRAIT,
                ScreenOrientation.DEVICE_ORIENTATION_LANDSCAPE_LEFT,
                ScreenOrientation.DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN,
                ScreenOrientation.DEVICE_ORIENTATION_LANDSCAPE_RIGHT};
        return byTurns[quarterTurns].ordinal();
    }

    /**
     * Sets this window's brightness, 0 to 1 (a negative value follows the system setting again).
     */
    public static void setScreenBrightness(final float brightness) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = sActivity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.screenBrightness = brightness;
                window.setAttributes(lp);
            }
        });
    }

    /**
     * This window's brightness, 0 to 1; the system brightness when the window sets none.
     */
    public static float getScreenBrightness() {
        float brightness = sActivity.getWindow().getAttributes().screenBrightness;
        if (brightness >= 0) {
            return brightness;
        }
        int system = Settings.System.getInt(sActivity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
        return system / 255f;
    }

    // ----------------------------------------------------------------- notch (vendor APIs)

    public static boolean hasNotchAtHuawei(Activity activity) {
        Object ret = callStatic(activity, "com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen");
        return Boolean.TRUE.equals(ret);
    }

    /** {width, height} of the notch in pixels. */
    public static int[] getNotchSizeAtHuawei(Activity activity) {
        Object ret = callStatic(activity, "com.huawei.android.util.HwNotchSizeUtil", "getNotchSize");
        return ret instanceof int[] ? (int[]) ret : new int[]{0, 0};
    }

    public static boolean hasNotchAtOPPO(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /** OPPO publishes one notch size for all its notched models. */
    public static int[] getOppoNotchSize(Activity activity) {
        return new int[]{324, 80};
    }

    public static boolean hasNotchAtVivo(Activity activity) {
        try {
            Class<?> ftFeature = activity.getClassLoader().loadClass("android.util.FtFeature");
            Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
            return Boolean.TRUE.equals(isFeatureSupport.invoke(ftFeature, 0x00000020));
        } catch (Exception e) {
            return false;
        }
    }

    /** vivo publishes one notch size, 100 x 27 dp. */
    public static int[] getVivoNotchSize(Activity activity) {
        return new int[]{dp2px(activity, 100), dp2px(activity, 27)};
    }

    public static boolean hasNotchAtXiaoMi(Activity activity) {
        try {
            Class<?> properties = activity.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = properties.getMethod("getInt", String.class, int.class);
            return Integer.valueOf(1).equals(getInt.invoke(properties, "ro.miui.notch", 0));
        } catch (Exception e) {
            return false;
        }
    }

    public static int[] getXiaomiNotchSize(Activity activity) {
        return new int[]{systemDimen(activity, "notch_width"), systemDimen(activity, "notch_height")};
    }

    public static boolean hasNotchAtLenovo(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("config_screen_has_notch", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int[] getLenovoNotchSize(Activity activity) {
        return new int[]{systemDimen(activity, "notch_w"), systemDimen(activity, "notch_h")};
    }

    /** Calls a public static no-argument method of a vendor class; null when there is none. */
    private static Object callStatic(Context context, String className, String methodName) {
        try {
            Class<?> clazz = context.getClassLoader().loadClass(className);
            return clazz.getMethod(methodName).invoke(clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** A dimension of the system ("android") resources in pixels, 0 when it does not exist. */
    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
