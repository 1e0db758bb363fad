/*
 * Declares the device queries and actions the native layer provides, with I_init taking an
 * Activity. They cover app version, network, SIM, battery, free disk space, device identifiers,
 * screen brightness and orientation, logging, opening URLs, the clipboard, the OS version, notch
 * detection and size per vendor, disk cleaning and OBB paths.
 */
package com.pelvero.jz3d.sdk.api;

import android.app.Activity;

public interface INativeApi {

    void I_init(Activity activity);

    String getVersionName();

    String getVersionCode();

    int getNetworkType();

    int getNetworkStatus();

    int getSIMOperator();

    float getBatteryLevel();

    int getBatteryState();

    long  getFreeDiskSpace( String direction);

    String getDeviceId();

    String getDeviceModel();

    String getDeviceIMEI();

    String getMacAddress();

    String getDeviceUID();

    String getPackageName();

    float getScreenBrightness();

    void setScreenBrightness( float _value);

    int getOridnal_PORTRAIT();

    int getOridnal_RIGHT();

    int getOridnal_DOWN();

    int getScreenOri();

    void logToNative( String _msg,  int  _level);

    void openURL( String _url);

    void copyToClipboard( String _copyText);

    String getClipboardString();

    String getOSVersion();

    boolean hasNotchAtXiaoMi();

    /**
     * Each vendor has a boolean detection method and an int[] size method; this interface fixes
     * neither the array length nor the units.
     */
    int[] getXiaomiNotchSize();

    boolean hasNotchAtOPPO();

    int[] getOppoNotchSize();

    boolean hasNotchAtVivo();

    boolean hasNotchAtLenovo();

    int[] getLenovoNotchSize();

    int[] getVivoNotchSize();


    boolean hasNotchAtHuawei();

    int[] getNotchSizeAtHuawei();


    void goToCleanDisk();
    
    String getObbPath(String obbFileName);
}
