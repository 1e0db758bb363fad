/*
 * Produces a device identifier and reads device facts: MAC address, Android ID, permission state
 * and screen diagonal. getDeviceId is the main path. It returns a value cached in private
 * SharedPreferences, or else tries the Android ID, then a pseudo ID from build fields, then the
 * MAC address, then a random UUID. The first non-empty one is prefixed with its source and stored.
 * The MAC helpers pick a lookup by API level and mostly fall back to the default MAC constant when
 * a lookup fails.
 */
package com.pelvero.jz3d.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtil {
    private static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";//mac地址默认值
    private static final String DEVICE_SP_KEY = "jy_device_storage_data_key";
    private static final String DEVICE_SP_NAME = "jy_device_storage_data";

    /**
     * 获取设备Id，首次生成后缓存
     *
     * @param context
     *            应用的上下文
     */

    public static String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(DEVICE_SP_NAME, Context.MODE_PRIVATE);
        // Once stored, the cached value wins on every later call, so the random parts below stay
        // fixed while the stored data exists.
        if (sharedPreferences.contains(DEVICE_SP_KEY)) {
            return sharedPreferences.getString(DEVICE_SP_KEY, "");
        }
        String deviceId = "";
        try {
            if (TextUtils.isEmpty(deviceId)) {
                String androidId = getAndroidId(context);
                if (!TextUtils.isEmpty(androidId)) {
                    // Appends a random double from 0 up to 10000, so each time the cache is empty
                    // a new ID is made. For example, Android ID abc with 1234.5 gives
                    // androidid_abc1234.5.
                    deviceId = "androidid_" + androidId + ((Math.random()) * 10000);
                }
            }
            // Each later step runs only while deviceId is still empty, so a non-empty Android ID
            // ends the chain here.
            if (TextUtils.isEmpty(deviceId)) {
                String imei = getIMEI(context);
                if (!TextUtils.isEmpty(imei)) {
                    deviceId = "imei_" + imei;
                }
            }
            if (TextUtils.isEmpty(deviceId)) {
                String macAddress = getMacAddress(context);
                if (!TextUtils.isEmpty(macAddress)) {
                    deviceId = "mac_" + macAddress.replace(":", "_");
                }
            }
        } catch (Exception e) {
            Log.e("unity", e.getMessage());
        }
        // 如果上面都为空，则使用系统生成的UUID
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "uuid_" + getUUID();
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(DEVICE_SP_KEY, deviceId);
        editor.apply();
        return deviceId;
    }

    /**
     * 由硬件信息和序列号拼凑出的伪设备号
     *
     * @return UUID形式的设备号，失败时为空字符串
     */
    public static String getIMEI(Context context) {
        String imei = "";
        // Builds 50 followed by twelve digits, each the length of one Build field modulo 10. For
        // example, a 7-letter BOARD adds 7, giving a 14-character string that is the same on every
        // call.
        try {
            // 获取设备号，而且不会生成新的
            String m_szDevIDShort = "50"
                    + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                    + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
                    + Build.HOST.length() % 10 + Build.ID.length() % 10
                    + Build.MANUFACTURER.length() % 10
                    + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                    + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                    + Build.USER.length() % 10;

            String serial;
            try {
                // SERIAL is read by reflection, and any failure falls back to the literal serial
                // so an ID is still produced.
                serial = Build.class.getField("SERIAL").get(null).toString();

                // 使用硬件信息拼凑出来的UUID
                UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
                // Each hashCode is an int widened to long, so the high 32 bits of each UUID half
                // are all zeros or all ones by sign. The result has UUID form but is
                // deterministic.
                imei = deviceUuid.toString();
            } catch (Exception exception) {
                serial = "serial";
                // 使用硬件信息拼凑出来的UUID
                UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
                imei = deviceUuid.toString();
            }
        } catch (Exception e) {
            LogUtil.LOGE(e.toString());
        }
        return imei;
    }


    /**
     * 获取mac地址
     *
     * @param context 包含上下文的对象
     * @return mac地址
     */
    public static String getMacAddress(Context context) {
        String macAddress = DEFAULT_MAC_ADDRESS;
        if (Build.VERSION.SDK_INT < 23) {
            /**
             * android6.0版本以前，在WIFI可用情况下，WifiMananger.getConnectionInfo().getMacAddress()直接返回wlan0地址
             * android6.0版本以后，只有在WIFi连接的情况下，且SDK小于24时，WifiManager.getConnectionInfo().getMacAddress()才会返回wlan0地址，否则都是返回02：00：00：00：00：00
             * 所以，要在API23到24之间动态获取wlan0地址
             */
            macAddress = getMacDefault(context);
        } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 24) {
            // Only API 23 reaches here, since the first branch takes everything below it.
            macAddress = getMacFromFile();
        } else if (Build.VERSION.SDK_INT >= 24) {
            macAddress = getMacFromHardware();
        }
        return macAddress;
    }

    /**
     * 获取UUID
     *
     * @return UUID的字符串
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 获取Android_id
     *
     * @param context 包含Android_id的context
     * @return Android_id的字符串
     */
    public static String getAndroidId(Context context) {
        // A null result is normalized to the empty string, which getDeviceId treats as absent.
        String android_id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(android_id)) {
            return "";
        } else {
            return android_id;
        }
    }

    /**
     * 检查Android系统权限是否存在。仅在API23以上会真正检查
     *
     * @param context        上下文
     * @param permissionName 需要检查的权限名称
     * @return 是否有权限
     */
    public static int checkAndroidPermission(Context context, String permissionName) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, so callers compare
            // with those constants.
            return context.checkSelfPermission(permissionName);
        } else {
            return PackageManager.PERMISSION_GRANTED;
        }
    }

    public static double getScreenInches(Context context) {    //获取屏幕英寸
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        double diagonalPixels;
        display.getMetrics(displayMetrics);
        display.getRealMetrics(realDisplayMetrics);
        // Pixels divided by dots per inch give inches per side. For example, 1080 by 2400 at 400
        // dpi gives 2.7 and 6.0, a diagonal of about 6.58.
        diagonalPixels = Math.sqrt(Math.pow(realDisplayMetrics.widthPixels / realDisplayMetrics.xdpi, 2) + Math.pow(realDisplayMetrics.heightPixels / realDisplayMetrics.ydpi, 2));
        return diagonalPixels;
    }

    /**
     * 获取mac地址 API23以下
     *
     * @param ctx 包含上下文的对象
     * @return mac地址
     */
    private static String getMacDefault(Context ctx) {
        if (null == ctx) {
            return DEFAULT_MAC_ADDRESS;
        }
        WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null == wifi) {
            return DEFAULT_MAC_ADDRESS;
        }
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == info) {
            // Returns null here, not the default, when the connection info is missing or its
            // lookup threw.
            return null;
        }
        String mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            // English locale keeps the upper-casing of hex letters the same under any default
            // locale.
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * 获取mac地址 API23 直接从文件中读取wlan0地址
     *
     * @return mac地址
     */
    private static String getMacFromFile() {
        String macStr = DEFAULT_MAC_ADDRESS;
        try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            // Only the first line is read. An empty file gives null, and an IOException keeps the
            // default.
            macStr = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return macStr;
    }

    /**
     * 获取mac地址 API24以上 通过NetworkInterface查找wlan0地址
     *
     * @return mac地址
     */
    private static String getMacFromHardware() {
        try {
            // 把当前机器上的访问网络接口的存入 Enumeration集合中
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface netWork = interfaces.nextElement();
                // Only the interface named wlan0 is examined, case-insensitively. If none exists,
                // the loop ends and the default is returned.
                if (!netWork.getName().equalsIgnoreCase("wlan0")) continue;
                // 如果存在硬件地址并可以使用给定的当前权限访问，则返回该硬件地址（通常是 MAC）。
                byte[] by = netWork.getHardwareAddress();
                if (by == null) {
                    // A wlan0 without an accessible hardware address yields an empty string, not
                    // the default.
                    return "";
                } else {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : by) {
                        // %02X prints each byte as two uppercase hex digits and treats negative
                        // bytes as unsigned, so -1 becomes FF.
                        builder.append(String.format("%02X:", b));
                    }
                    if (builder.length() > 0) {
                        // Removes the trailing colon, so bytes 0x0A and 0xFF give 0A:FF.
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_MAC_ADDRESS;
    }
}
