/*
 * Names callbacks by string. The account events are init, login, logout, purchase, user center,
 * exit and extra API. The device events are rotation, accelerometer, gyroscope, push, network,
 * battery, camera, album and screen capture, voice recording and playback, disk cleaning, pay type
 * and forced update. The class is final and holds only string constants, so it serves purely as a
 * table of names. No two fields share a value, so each text maps to exactly one entry.
 */
package com.pelvero.jz3d.sdk.api;

public final class NativeApiName {
    // ====================================================================================
    public static final String OnInit = "OnInit";
    /**
     * Apart from OnPurchased and OnExtraCallback, each value here is spelled exactly like its
     * field name.
     */
    public static final String OnLogin = "OnLogin";
    public static final String OnLogout = "OnLogout";
    /**
     * The value differs from the field name: OnPurchased holds "OnPurchase", and any comparison by
     * text sees the value, not the field name.
     */
    public static final String OnPurchased = "OnPurchase";
    public static final String OnHasUserCenter = "OnHasUserCenter";
    public static final String OnOpenUserCenter = "OnOpenUserCenter";
    public static final String OnExitNoUI = "OnExitNoUI";
    /**
     * Likewise, OnExtraCallback holds "OnExtraAPI" rather than its own name.
     */
    public static final String OnExtraCallback = "OnExtraAPI";
    // ====================================================================================
    // 本地Native API
    // C++设置全局监听
    public static final String OnScreenRotated = "OnScreenRotated";
    /**
     * String comparison is case-sensitive, so "CallBack" here and "Callback" in the push and
     * disk-cleaning names must stay exactly as written.
     */
    public static final String OnAccelerometerCallBack = "OnAccelerometerCallBack";
    public static final String OnGyroscopeCallBack = "OnGyroscopeCallBack";

    public static final String OnPushNotifedCallback = "OnPushNotifedCallback";

    // 监听网络类回调
    public static final String OnNetworkChanged = "OnNetworkChanged";

    // 监听系统类
    public static final String OnBatteryLevelChanged = "OnBatteryLevelChanged";
    public static final String OnBatteryStateChanged = "OnBatteryStateChanged";

    //相机、图库回调
    public static final String OnOpenCameraResult = "OnOpenCameraResult";
    public static final String OnOpenAlbumResult = "OnOpenAlbumResult";
    public static final String OnCaptureScreenResult = "OnCaptureScreenResult";

    // 录音::对方语音传递给UE
    public static final String OnRealStartRecordCallBack = "OnRealStartRecordCallBack";
    // 录音::本地开始录音
    public static final String OnStartRecordCallBack = "OnStartRecordCallBack";
    // 录音::本地结束录音
    public static final String OnStopRecordCallBack = "OnStopRecordCallBack";
    // 录音::播放录音
    public static final String OnStartPlayRecordCallBack = "OnStartPlayRecordCallBack";
    // 录音::播放录音结束
    public static final String OnStopPlayRecordCallBack = "OnStopPlayRecordCallBack";

    public static final String OnCleanDiskCallback = "OnCleanDiskCallback";

    public static final String QuickFixClient = "QuickFixClient";

    public static final String OnGetPayType = "OnGetPayType";

    public static final String OnForceUpdate = "OnForceUpdate";
}
